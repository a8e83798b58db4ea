/*
 * Forwards JSON client broadcasts to OrderEditLogic, calling onRevUpdateLanveLinInfo for type 174
 * and onRevCreateLanveLinReply for type 178, and ignoring all other types.
 */
package com.lanvelin.order.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderEditReceiver extends BroadcastReceiver{

	private OrderEditLogic mLogic;
	
	public OrderEditReceiver(OrderEditLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context content, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			switch(intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)){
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
