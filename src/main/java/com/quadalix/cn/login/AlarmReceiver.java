/*
 * Routes alarm, connectivity and clock broadcasts to the matching AlarmLogic method, fetching the
 * shared instance with the receiving context each time. The three clock-change actions all resend
 * the system time, and unmatched actions are ignored.
 */
package com.quadalix.cn.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.talbenor.log.TeamLog;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context mContext, Intent intent) {
		if("alarm.team.restart.action".equals(intent.getAction())){
			// The push extra only adds a log line; the restart runs either way.
			boolean isPush = intent.getBooleanExtra("push", false);
			if(isPush){
				TeamLog.writeFile(mContext, "----------->isPush");
			}
			AlarmLogic.getInstance(mContext).onStartRestart();
		}else if("alarm.team.heartbeat.action".equals(intent.getAction())){
			AlarmLogic.getInstance(mContext).onSendHeartbeat();
		}else if("alarm.team.push.action".equals(intent.getAction())){
			AlarmLogic.getInstance(mContext).onStartPush();
		}else if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())){
			AlarmLogic.getInstance(mContext).onNetworkInfoState();
		}else if("android.intent.action.TIME_SET".equals(intent.getAction())){
			AlarmLogic.getInstance(mContext).onTimeChanged();
		}else if("android.intent.action.DATE_CHANGED".equals(intent.getAction())){
			AlarmLogic.getInstance(mContext).onTimeChanged();
		}else if("android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction())){
			AlarmLogic.getInstance(mContext).onTimeChanged();
		}
	}

}
