/*
 * Routes JSON client broadcasts to HeaderLogic by message type: 177 goes to the order-info
 * handler, 178 to reply creation and 184 to the status update.
 */
package com.lanvelin.order.reply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeaderReceiver extends BroadcastReceiver{
	
	private HeaderLogic mLogic;
	
	public HeaderReceiver(HeaderLogic logic){
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.talbenor.data.JsonClient.Action".equals(action)){
			// A missing type reads as 0 and, like any unlisted type, is ignored.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch(type){
			case 177:
				mLogic.onRevGetLanveLinInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 178:
				mLogic.onRevCreateLanveLinReply(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 184:
				mLogic.onRevUpdateLanveLinHandleStatus(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
