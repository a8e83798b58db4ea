/*
 * Forwards JsonClient broadcasts to DxTaskReceiptLogic by their integer type. Type 509 goes to the
 * feedback handler and type 511 to the reply handler, each with the JSON payload. Other types are
 * ignored, and so is a missing type, which reads as 0.
 */
package com.quadalix.cn.dx.task.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DxTaskReceiptReceiver extends BroadcastReceiver {
	
	private DxTaskReceiptLogic mLogic;

	public DxTaskReceiptReceiver(DxTaskReceiptLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {	
			case 509:
				mLogic.onRevPritaBexCreateTaskFeekback(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;	
			case 511:
				mLogic.onRevPritaBexCreateTaskReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}
