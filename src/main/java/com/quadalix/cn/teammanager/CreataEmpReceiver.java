/*
 * Delivers the server's JSON reply to a create-employee request to CreataEmpLogic. Other actions
 * and types are ignored, and a missing type extra reads as 0 and matches nothing.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CreataEmpReceiver extends BroadcastReceiver {

	private CreataEmpLogic logic;

	protected CreataEmpReceiver(CreataEmpLogic logic) {
		this.logic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
				// reply to the create-employee request
				case 138:
					logic.onRevCreateEmployee(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
					break;
			}
		}
	}

}
