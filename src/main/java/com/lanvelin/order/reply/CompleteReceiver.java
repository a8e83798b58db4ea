/*
 * Forwards JSON-client broadcasts to a CompleteLogic, choosing the handler by the integer type
 * extra. Types 175, 177 and 178 go to the status-update, info and reply-create handlers, and any
 * other type is dropped.
 */
package com.lanvelin.order.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CompleteReceiver extends BroadcastReceiver {

	private CompleteLogic mLogic;

	public CompleteReceiver(CompleteLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra reads as 0, which matches no case, so the broadcast is ignored.
			switch(intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)){
			case 175:
				mLogic.onRevUpdateLanveLinStatus(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 177:
				mLogic.onRevGetLanveLinInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 178:
				mLogic.onRevCreateLanveLinReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
