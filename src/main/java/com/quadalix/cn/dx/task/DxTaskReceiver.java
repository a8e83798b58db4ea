/*
 * Turns JSON client broadcasts into calls on DxTaskLogic. Only the JsonClient action is handled,
 * and its integer type extra picks which handler receives the JSON string extra.
 */
package com.quadalix.cn.dx.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DxTaskReceiver extends BroadcastReceiver {

	private DxTaskLogic mLogic;

	public DxTaskReceiver(DxTaskLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			// A missing type reads as 0 and, like any unlisted type, is ignored. Type 501 passes
			// no JSON to its handler.
			switch(type){
			case 506:
				mLogic.onRevPritaBexGetTaskIdList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 507:
				mLogic.onRevPritaBexGetTaskInfoByIdList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 501:
				mLogic.onRevPritaBexGetTaskTemplateInfo();
				break;
			case 512:
				mLogic.onRevPritaBexOnlineReceiveTaskReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 504:
				mLogic.onRevPritaBexOnlineReceiveTask(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
