/*
 * Routes JsonClient broadcasts to EmpInfoLogic by type: 108 goes to employee-info handling and 141
 * to delete handling. A missing type reads as 0 and is ignored, as are other types and actions.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmpInfoReceiver extends BroadcastReceiver {

	private EmpInfoLogic mLogic;
	
	public EmpInfoReceiver(EmpInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
			switch (type) {
			case 108:
				mLogic.onRevEmployeInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 141:
				mLogic.onRevDeleteEmployee(json);
				break;
		
			default:
				break;
			}
		}
	}

}
