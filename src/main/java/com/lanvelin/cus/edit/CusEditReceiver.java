/*
 * Listens for JsonClient broadcasts and passes the JSON of type 196 replies to CusEditLogic; other
 * types fall through the switch untouched.
 */
package com.lanvelin.cus.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CusEditReceiver extends BroadcastReceiver {

	private CusEditLogic mLogic;
	
	public CusEditReceiver(CusEditLogic logic){
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which matches no case.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch(type){
			// update customer info response
			case 196:
				mLogic.onRevUpdateCustomerInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));break;
			}
		}
	}

}
