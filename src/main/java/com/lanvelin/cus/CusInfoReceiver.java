/*
 * Routes JSON-client broadcasts to CusInfoLogic by their integer type extra: 167 goes to the
 * customer-info handler, 165 to the class handler and 186 to the order-list handler.
 */
package com.lanvelin.cus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CusInfoReceiver extends BroadcastReceiver{

	private CusInfoLogic mLogic;

	public CusInfoReceiver(CusInfoLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra reads as 0, which, like any other unlisted type, is ignored.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			case 167:
				mLogic.onRevGetLanveLinCustomerInfo(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 165:
				mLogic.onRevGetLanveLinCustomerClass(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 186:
				mLogic.onRevGetCustomerLanveLinInfoList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}
}
