/*
 * Passes the app's JsonClient broadcasts of type 110 to ShareUserLogic.onRevSendChatMessage as
 * JSON text.
 */
package com.lanvelin.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShareUserReceiver extends BroadcastReceiver {

	private ShareUserLogic mLogic;
	
	public ShareUserReceiver(ShareUserLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra reads as 0 and matches no case, so it is ignored.
			switch(intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)){
			case 110:
				mLogic.onRevSendChatMessage(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
