/*
 * Forwards JsonClient broadcasts of type 511, with their JSON payload, to DxTaskReplyLogic. Any
 * other type, or a missing type read as 0, is ignored.
 */
package com.quadalix.cn.dx.task.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DxTaskReplyReceiver extends BroadcastReceiver{
	
	private DxTaskReplyLogic mLogic;
	
	public DxTaskReplyReceiver(DxTaskReplyLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {	
			case 511:	
				mLogic.onRevPritaBexCreateTaskReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}
	
}
