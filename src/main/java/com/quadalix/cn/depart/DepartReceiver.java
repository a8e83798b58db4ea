/*
 * Forwards this app's data broadcasts to DepartLogic on the main thread. A JsonClient action is
 * dispatched on its type extra: 104 passes the json extra to onRevTeamOrganization, 105 and 106
 * call their handlers, and other or missing types are ignored. Create_Updata triggers a full
 * rebuild.
 */
package com.quadalix.cn.depart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DepartReceiver extends BroadcastReceiver {

	private DepartLogic mLogic;
	
	public DepartReceiver(DepartLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 104:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 105:
				mLogic.onRevTeamEmployeeList();
				break;
			case 106:
				mLogic.onRevGetMiscInfo();
				break;
			default:
				break;
			}
		}else if("org.talbenor.data.Create_Updata".equals(intent.getAction())){
			mLogic.onUpdataTeam();
		}
	}
}
