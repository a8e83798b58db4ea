/*
 * Routes JSON client broadcasts to TitleEditLogic by their type extra: 174 goes to the update
 * handler and 178 to the reply handler, while other types, or a missing type read as 0, are
 * ignored.
 */
package com.lanvelin.order.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TitleEditReceiver extends BroadcastReceiver {
	
	private TitleEditLogic mLogic;
	
	public TitleEditReceiver(TitleEditLogic logic) {
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			case 174: 
				mLogic.onRevUpdateLanveLinInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 178:
				mLogic.onRevCreateLanveLinReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}

	}

}
