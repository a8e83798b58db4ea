/*
 * Listens for the JSON client broadcast and passes the JSON payload of type 140 messages to
 * EmpEditLogic.onRevUpdateEmployee. Every other type is ignored, including a missing type, which
 * is read as 0.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmpEditReceiver extends BroadcastReceiver{
	
	private EmpEditLogic mLogic;
	
	protected EmpEditReceiver(EmpEditLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.talbenor.data.JsonClient.Action".equals(action)){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			String json = null;
			switch (type) {
			case 140:
				json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mLogic.onRevUpdateEmployee(json);
				break;
			default:
				break;
			}
		}
	}

}
