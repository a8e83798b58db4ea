/*
 * Passes JSON client broadcasts of type 174 to FacEditLogic with their JSON text. Other types, or
 * a missing type extra (read as 0), are ignored.
 */
package com.lanvelin.order.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FacEditReceiver extends BroadcastReceiver {

	private FacEditLogic mLogic;
	
	public FacEditReceiver(FacEditLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 174:// 修改工单信息
				mLogic.onRevUpdateLanveLinInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
