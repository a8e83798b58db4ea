/*
 * Listens for JSON client broadcasts and passes the JSON of modify-task and task-reply responses
 * to the owning DxTaskModifyLogic. Other actions and types are ignored.
 */
package com.quadalix.cn.dx.task.modify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DxTaskModifyReceiver extends BroadcastReceiver {
	
	private DxTaskModifyLogic mLogic;

	public DxTaskModifyReceiver(DxTaskModifyLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// 508: modify-task response, 511: task reply response
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 508:
				mLogic.onRevPritaBexModifyTask(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 511:
				mLogic.onRevPritaBexCreateTaskReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
