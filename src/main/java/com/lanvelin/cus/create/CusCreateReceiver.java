/*
 * Forwards the JSON client broadcast to CusCreateLogic: only type 195 is handled, its json extra
 * going to onRevCreateCustomer.
 */
package com.lanvelin.cus.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CusCreateReceiver extends BroadcastReceiver {
	
	private CusCreateLogic mLogic;
	
	public CusCreateReceiver(CusCreateLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0 and is ignored like any other type.
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 195:
				mLogic.onRevCreateCustomer(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}
	
	

}
