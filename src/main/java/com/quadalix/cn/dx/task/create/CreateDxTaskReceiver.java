/*
 * Passes create-task replies from the JSON client broadcast to CreateDxTaskLogic. Only type 503 is
 * handled, and its json extra goes to onRevPritaBexCreateTask. Any other type, or a missing type
 * read as 0, is ignored.
 */
package com.quadalix.cn.dx.task.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateDxTaskReceiver extends BroadcastReceiver {

	private CreateDxTaskLogic mLogic;

	public CreateDxTaskReceiver(CreateDxTaskLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch(type){
			case 503:
				String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mLogic.onRevPritaBexCreateTask(json);
				break;
			default:
				break;
			}
		}
	}
}
