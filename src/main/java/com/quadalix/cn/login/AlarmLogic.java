/*
 * Reacts to alarm, network and clock events by keeping the push service running and the app's TCP
 * connection alive. AlarmReceiver forwards each event to the single process-wide instance. That
 * instance reads login and experience state from SystemConfig and queues data or start requests on
 * the application's TCP manager. In experience mode it sends an Experience broadcast instead of
 * starting TCP.
 */
package com.quadalix.cn.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.quadalix.net.Heartbeat;
import com.pritabex.riguankong.cn.push.PushService;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.SystemConfig;

public class AlarmLogic {
	
	/**
	 * Created on the first getInstance call and kept for the process; the context passed to later
	 * calls is ignored.
	 */
	private static AlarmLogic mAlarmLogic  = null;
	
	private TeamApplication mApp;
	private LoginJsonManager mLoginJsonManager;
	private AlarmReceiver receiver;
	
	private AlarmLogic(Context mContext) {
		// Only the application context is kept, so the singleton holds no activity.
		this.mApp = (TeamApplication)mContext.getApplicationContext();
		this.mLoginJsonManager = new LoginJsonManager(mApp.getClientAPI());
	}

	public static AlarmLogic getInstance(Context mContext) {
		if(mAlarmLogic == null){
			mAlarmLogic = new AlarmLogic(mContext);
		}
		return mAlarmLogic;
	}

	/**
	 * Unregisters any earlier receiver first, so repeated calls leave exactly one registered.
	 */
	public synchronized void onRegisterReceiver(){
		onUnregisterReceiver();
		IntentFilter mFilter = new IntentFilter("android.intent.action.TIME_TICK");
        mFilter.addAction("android.intent.action.TIME_SET");
        mFilter.addAction("android.intent.action.DATE_CHANGED");
        mFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
		receiver = new AlarmReceiver();
		mApp.registerReceiver(receiver, mFilter);
	}
	
	public synchronized void onUnregisterReceiver(){
		if(receiver != null){
			mApp.unregisterReceiver(receiver);
			receiver = null;
		}
	}

    /**
     * Returns true only when this call started PushService; false means the class-name check found
     * it already running.
     */
    public boolean onStartPush(){
        boolean isStart = false;
        AndroidSystem mAndroidSystem = AndroidSystem.getInstance();
        if(!mAndroidSystem.isServiceStarted(mApp, "com.pritabex.riguankong.cn.push.PushService")){
        	isStart = true;
            mApp.startService(new Intent(mApp, PushService.class));
        }
        return isStart;
    }

	public void onSendHeartbeat(){
		// A heartbeat size above 3 (4 or more) restarts the state connection instead of sending.
		// Otherwise a heartbeat is queued at most every 25 s: with the last one at t, a call at
		// t+30 s sends and stores the new time, and a call at t+10 s does nothing.
		if(Heartbeat.getInstance(mApp).getHeartbeatSize() > 3){
			onStartStateTcp();
		}else {
			if(System.currentTimeMillis() - Heartbeat.getInstance(mApp).getHeartbeatTime() > 25000){
				Heartbeat.getInstance(mApp).setHeartbeat(System.currentTimeMillis());
				byte[] bmp = mLoginJsonManager.getHeartbeat();
				mApp.getTcpManager().onAddSendData(false, bmp);
			}
		}
	}

	protected void onLoginPush(){
		// Logs in to the push connection with the stored credentials; nothing happens without a
		// saved login or with an empty password, and connection errors are only printed.
		LoginItem mItem = mApp.getSQLiteHelper().queryLoginInfo(mApp);
    	if(mItem != null && !TextUtils.isEmpty(mItem.getPassword())){
			try{
				mApp.getConnection().getNotificationService().connectLogin(mItem.getTeam_id(), mItem.getUser_id(), mItem.getPassword(), mItem.getTime());
			}catch(Exception e){
				e.printStackTrace();
			}
    	}
	}

	protected void onNetworkInfoState(){
		ConnectivityManager connect = (ConnectivityManager)mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Devices without wifi or mobile radio return no NetworkInfo for that type
		NetworkInfo wifiInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo gprsInfo = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo.State gprs = gprsInfo != null ? gprsInfo.getState() : null;
		// Counts as online when wifi is connected, or when wifi is known, not connected, and
		// mobile is connected. The second branch needs both states known, neither connected and a
		// logged-in user. If the wifi NetworkInfo is missing, neither branch runs.
		if(((wifi != null && gprs != null && NetworkInfo.State.CONNECTED != wifi  && NetworkInfo.State.CONNECTED == gprs)
				||(wifi != null && NetworkInfo.State.CONNECTED == wifi))){
			// A service that was just started skips the login here; one that was already running
			// is asked to log in again.
			if(!onStartPush()){
				onLoginPush();
			}
			onStartStateTcp();
		}else if(wifi != null && gprs != null &&
				 (!(NetworkInfo.State.CONNECTED == wifi)) && 
				 (!(NetworkInfo.State.CONNECTED == gprs)) &&
				  SystemConfig.getIntence(mApp).isLogin()){
            if(!SystemConfig.getIntence(mApp).isExperience()){
				  mApp.getTcpManager().onStartRestartThread();
            }else {
            	Intent intent = new Intent("org.talbenor.data.Experience.Action");
				mApp.sendBroadcast(intent);
            }
		}
	}
	
	protected void onTimeChanged(){
		// Queued with flag true, unlike the heartbeat, which is queued with false.
		byte[] bmp = mLoginJsonManager.getSyStemTime();
		mApp.getTcpManager().onAddSendData(true, bmp);
	}
	
	protected void onStartStateTcp(){
		if(SystemConfig.getIntence(mApp).isLogin()){
			if(!SystemConfig.getIntence(mApp).isExperience()){
				mApp.getTcpManager().onStartStateTcp();
			}else {
				Intent intent = new Intent("org.talbenor.data.Experience.Action");
				mApp.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Unlike onStartStateTcp, this starts the state connection even in experience mode, as long as
	 * the user is logged in.
	 */
	protected void onStartRestart(){
        if(SystemConfig.getIntence(mApp).isLogin()){
			mApp.getTcpManager().onStartStateTcp();
        }
	}
	
}
