/*
 * Listens for the JsonClient broadcast and forwards the JSON of replies whose type is 189 to
 * OrderUserLogic; other types are ignored.
 */
package com.lanvelin.order.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderUserReceiver extends BroadcastReceiver {

	private OrderUserLogic mLogic;
	
	public OrderUserReceiver(OrderUserLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type defaults to 0, which falls to the ignored default case.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);

			switch(type){
			case 189:
				mLogic.onRevGetLanveLinProgressMadeList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}
}
