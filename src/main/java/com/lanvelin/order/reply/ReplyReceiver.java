/*
 * Forwards JSON client broadcasts of type 178 to ReplyLogic's reply handler. Any other type,
 * including a missing one read as 0, is ignored.
 */
package com.lanvelin.order.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReplyReceiver extends BroadcastReceiver{
	
	private ReplyLogic mLogic;
	
	public ReplyReceiver(ReplyLogic logic){
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.talbenor.data.JsonClient.Action".equals(action)){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch(type){
			case 178:
				mLogic.onRevCreateLanveLinReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
