/*
 * Routes JsonClient broadcasts to the report logic. Only intents with the matching action are
 * handled, and the integer type extra picks which handler gets the JSON string extra.
 */
package com.lanvelin.order.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderReportReceiver extends BroadcastReceiver {

	private OrderReportLogic mLogic;

	public OrderReportReceiver(OrderReportLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0 and is ignored, like every type other than 188 and
			// 189.
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type",0)) {
			case 188:
				mLogic.onRevGetLanveLinManageDepartment(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 189:
				mLogic.onRevGetLanveLinProgressMadeList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}
}
