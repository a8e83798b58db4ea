/*
 * Runs a background thread that polls a native push library and turns each message into a
 * notification, and restarts itself whenever it is destroyed. Login details come either from the
 * saved login at creation or from bound clients through connectLogin; stopLogin ends polling and
 * clears the notification. Starts and stops are serialized on the service monitor: each start
 * first stops and joins any running PushThread, and the volatile isStop flag tells the loop to
 * exit.
 */
package com.pritabex.riguankong.cn.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quadalix.cn.login.AlarmLogic;
import com.quadalix.cn.login.LoginItem;
import com.clientlib.pushjni.TeamPushAPI;

import org.talbenor.data.DataClient;
import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

public class PushService extends Service {

	public static final int StartPush = 1;

	public static final String START_TYPE_STRING = "Type";

	private PushNotification mPushNotification;

	private PushServiceImpl mPushServiceImpl;

	private PushThread mPushThread;

	private TeamPushAPI mPushAPI;

	private TeamApplication mApp;

	private volatile boolean isStop;

	private BroadcastReceiver mTimeTickReceiver;
	
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		super.onCreate();
		mPushAPI = new TeamPushAPI();
		mPushServiceImpl = new PushServiceImpl();
		mApp = (TeamApplication) getApplication();
		mPushNotification = new PushNotification(this);
		// Push starts at creation only if a saved login with a non-empty password exists;
		// otherwise the service waits for connectLogin.
		LoginItem item = mApp.getSQLiteHelper().queryLoginInfo(mApp);
		if (item != null && !TextUtils.isEmpty(item.getPassword())) {
			onStartPush(item.getTeam_id(), item.getUser_id(),
					item.getPassword(), item.getTime());
			setAlarmTime();
		}
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,  
                PushService.class.getName());  
		// A partial wake lock keeps the CPU running while the service lives; onDestroy releases
		// it.
		wakeLock.acquire();
	}
	
	private void setAlarmTime(){
    	AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent =  new Intent("alarm.team.push.action");
		PendingIntent sender = PendingIntent.getBroadcast(PushService.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// The alarm repeats every 10000 ms, starting 10 s from now. FLAG_CANCEL_CURRENT replaces
		// any earlier PendingIntent for the same action.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+10000, 10000, sender);
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		// The receiver is registered on the application context, so it must also be unregistered
		// there, as onDestroy does.
		mApp.registerReceiver(mTimeTickReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context mContext, Intent intent) {
				// ACTION_TIME_TICK arrives once a minute, so this start call and the restart
				// broadcast repeat at that rate.
				if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
					AlarmLogic.getInstance(mContext).onStartPush();
					intent = new Intent("alarm.team.restart.action");
					intent.putExtra("push", true);
					mApp.sendBroadcast(intent);
				}
			}
		}, filter);
    }

	@Override
	public IBinder onBind(Intent intent) {
		return mPushServiceImpl;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The value 1 equals Service.START_STICKY, which asks the system to recreate the service
		// after killing it.
		return StartPush;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		// Starting the service again from onDestroy brings up a fresh instance.
		startService(new Intent(PushService.this, PushService.class));
		// Ends this instance's loop but leaves its notification, which only a logout clears.
		new Thread() {
			// onStopPush joins the polling thread, which can block until the loop next checks
			// isStop, so it runs apart from teardown.
			public void run() {
				onStopPush();
			};
		}.start();
		if (mTimeTickReceiver != null) {
			mApp.unregisterReceiver(mTimeTickReceiver);
			mTimeTickReceiver = null;
		}
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}

	public class PushServiceImpl extends INotificationService.Stub {

		@Override
		public void connectLogin(int TeamId, int userId, String passwd,
				int time) throws RemoteException {
			onStartPush(TeamId, userId, passwd, time);
		}

		@Override
		public void stopLogin() throws RemoteException {
			// This runs on a new thread because onStopPush waits on join, which would otherwise
			// hold up the binder call.
			new Thread() {
				public void run() {
					onStopPush();
					mPushNotification.cancelNoty();
				};
			}.start();
		}
	}

	public void onStartPush(final int TeamId, final int userId, final String passwd,
			final int time) {
		new Thread() {
			public void run() {
				// mPushThread is only assigned under this monitor, after onStopPush has joined the
				// previous thread, so at most one PushThread polls at a time.
				synchronized (PushService.this) {
					onStopPush();
					mPushNotification.cancelNoty();
					isStop = false;
					mPushThread = new PushThread(TeamId, userId, passwd, time);
					mPushThread.start();
				}
			}
		}.start();
	}

	private synchronized void onStopPush() {
		isStop = true;
		if (mPushThread != null) {
			mPushThread.interrupt();
			try {
				mPushThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPushThread = null;
		}
	}

	class PushThread extends Thread {

		private int TeamId;
		private int userId;
		private String passwd;
		private int time;

		public PushThread(int TeamId, int userId, String passwd, int time) {
			this.TeamId = TeamId;
			this.userId = userId;
			this.passwd = passwd;
			this.time = time;
		}

		@Override
		public void run() {
			super.run();
			// If initialisation fails, the loop is skipped, but onDeinitLib still runs afterwards.
			boolean InitLib = mPushAPI.onInitLib(userId, passwd, 1006, 0, time,
					DataClient.performNSLookup(), 56800);
			while (InitLib && !isStop) {
				String pushMsg = mPushAPI.onGetPushMsg();
				// An empty poll sleeps 10 s before trying again. An interrupt from onStopPush ends
				// that sleep early, so the loop then sees isStop and exits.
				if (!TextUtils.isEmpty(pushMsg)) {
					boolean isMsgPush = UserConfig.getInstance(mApp.getBaseContext(), TeamId, userId).getMsgPush();
					if (isMsgPush) {
						UserConfig.getInstance(mApp.getBaseContext(), TeamId, userId).msgTipsShake();
						UserConfig.getInstance(mApp.getBaseContext(), TeamId, userId).msgTipsSound();
						mPushNotification.pushinfoNotify(mApp, pushMsg);
					}
				} else {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			mPushAPI.onDeinitLib();
		}
	}
}
