package com.quadalix.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Heartbeat of the lasting connection. While registered (after a login), it raises
 * alarm.team.heartbeat.action every 30 s; AlarmReceiver then has AlarmLogic send heartbeat 1
 * (setHeartbeat counts it). Every reply clears the count (clearHeartbeatSize); more than 3
 * unanswered heartbeats make AlarmLogic restart the connection.
 */
public class Heartbeat {

	public static final String ACTION = "alarm.team.heartbeat.action";
	private static final long INTERVAL = 30000;

	private static Heartbeat mHeartbeat = null;

	private Context mContext;
	private Handler mHandler;
	private volatile int heartbeatSize = 0;
	private volatile long heartbeatTime = 0;
	private boolean isRegistered = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(ACTION);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	private Heartbeat(Context mContext) {
		this.mContext = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
		this.mHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized Heartbeat getInstance(Context mContext) {
		if (mHeartbeat == null) {
			mHeartbeat = new Heartbeat(mContext);
		}
		return mHeartbeat;
	}

	public synchronized void onRegisterReceiver() {
		onUnregisterReceiver();
		clearHeartbeatSize();
		isRegistered = true;
		mHandler.postDelayed(tick, INTERVAL);
	}

	public synchronized void onUnregisterReceiver() {
		if (isRegistered) {
			mHandler.removeCallbacks(tick);
			isRegistered = false;
		}
	}

	public void clearHeartbeatSize() {
		heartbeatSize = 0;
	}

	public int getHeartbeatSize() {
		return heartbeatSize;
	}

	public long getHeartbeatTime() {
		return heartbeatTime;
	}

	/**
	 * Records a heartbeat sent at this time.
	 */
	public synchronized void setHeartbeat(long time) {
		heartbeatTime = time;
		heartbeatSize++;
	}
}
