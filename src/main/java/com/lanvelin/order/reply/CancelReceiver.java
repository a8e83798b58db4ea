/*
 * Routes JsonClient broadcasts to its CancelLogic by type, passing the json extra: 175 goes to
 * onRevUpdateLanveLinStatus, 178 to onRevCreateLanveLinReply, and 177 to onRevGetLanveLinInfo.
 */
package com.lanvelin.order.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelReceiver extends BroadcastReceiver {

	private CancelLogic mLogic;
	public CancelReceiver(CancelLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type reads as 0, matches no case, and is dropped like any other value.
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 175:
				mLogic.onRevUpdateLanveLinStatus(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 178:
				mLogic.onRevCreateLanveLinReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 177:
				mLogic.onRevGetLanveLinInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
