/*
 * Listens for JSON client broadcasts and routes them by the integer type extra: type 165 goes to
 * the class handler and type 166 to the customer-list handler. Any other type, or a missing type
 * (which reads as 0), is ignored.
 */
package com.lanvelin.cus.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CusSelectReceiver extends BroadcastReceiver {

	private CusSelectLogic mLogic;
	
	public CusSelectReceiver(CusSelectLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			case 165:
				mLogic.onRevGetLanveLinCustomerClass(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 166:
				mLogic.onRevGetLanveLinCustomerList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}
