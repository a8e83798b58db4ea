/*
 * Passes JsonClient broadcasts of type 120, which are replies to a sent group chat message, to
 * ShareGroupLogic together with their JSON extra; it ignores every other type.
 */
package com.lanvelin.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareGroupReceiver extends BroadcastReceiver {
	private ShareGroupLogic mLogic;
	public ShareGroupReceiver(ShareGroupLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			// A missing type reads as 0 and falls to the default branch.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			// reply to a sent group chat message
			case 120:
				String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mLogic.onRevSendGroupChatMessage(json);
				break;
			default:
				break;
			}
		}
	}
}
