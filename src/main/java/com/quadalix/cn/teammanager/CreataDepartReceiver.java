/*
 * Forwards the server's JSON reply for a department creation to CreataDepartLogic and ignores
 * every other broadcast.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreataDepartReceiver extends BroadcastReceiver {

	private CreataDepartLogic mLogic;

	public CreataDepartReceiver(CreataDepartLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// A broadcast without the type extra reads as 0 and matches no case, so it is dropped.
			int code = 0;
			code = intent.getIntExtra("org.talbenor.data.JsonClient.type",
					0);
			switch (code) {

				// reply to the create-department request
				case 137:
					mLogic.onRevCreateDepartment(intent
							.getStringExtra("org.talbenor.data.JsonClient.json"));
					break;
			}
		}
	}

}
