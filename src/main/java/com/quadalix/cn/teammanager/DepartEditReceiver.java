/*
 * Forwards in-app JsonClient broadcasts of type 139 to DepartEditLogic.onRevUpdateDepartment along
 * with their json extra. Any other type is dropped, including a missing one, which reads as 0.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DepartEditReceiver extends BroadcastReceiver{

	private DepartEditLogic mLogic;

	public DepartEditReceiver(DepartEditLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
				case 139:
					mLogic.onRevUpdateDepartment(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
					break;
				default:
					break;
			}

		}

	}

}
