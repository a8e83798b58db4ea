/*
 * Forwards JSON answers broadcast on the JsonClient action to UserEditLogic: type 174 goes to
 * onRevUpdateLanveLinInfo and type 178 goes to onRevCreateLanveLinReply.
 */
package com.lanvelin.order.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserEditReceiver extends BroadcastReceiver {
	
	private UserEditLogic mLogic;
	
	public UserEditReceiver(UserEditLogic logic){
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			
			// A missing type reads as 0, which matches no case, so that broadcast is ignored.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
			
			switch (type) {
			case 174:
				mLogic.onRevUpdateLanveLinInfo(json);
				break;
			case 178:
				mLogic.onRevCreateLanveLinReply(json);
				break;

			}
		
		}
		
	}

}
