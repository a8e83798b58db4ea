/*
 * Routes in-app JsonClient broadcasts to DepartInfoLogic. Types 104 and 105 reload the department,
 * and 142 delivers the delete reply. Any other type is dropped, including a missing one, which
 * reads as 0.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DepartInfoReceiver extends BroadcastReceiver{

	private DepartInfoLogic mLogic;

	public DepartInfoReceiver(DepartInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
			switch (type) {
			case 104:
			case 105:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 142:
				mLogic.onRevDeleteDepartment(json);
				break;
			}
		}
	}

}
