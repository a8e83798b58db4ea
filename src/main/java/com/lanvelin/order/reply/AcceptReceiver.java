/*
 * Forwards JSON broadcasts on the JsonClient action to AcceptLogic, choosing the handler from the
 * integer type extra. Types 175, 177 and 178 go to the status-update, info and reply-creation
 * handlers.
 */
package com.lanvelin.order.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AcceptReceiver extends BroadcastReceiver {

	private AcceptLogic mLogic;

	public AcceptReceiver(AcceptLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){

			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			// A missing type reads as 0 and, like any unlisted type, is ignored.
			switch(type){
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
