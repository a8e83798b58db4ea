/*
 * Forwards JSON client broadcasts to OrderTrendLogic. Only type 189 is handled: its JSON payload
 * goes to onRevGetLanveLinProgressMadeList, and other types are ignored.
 */
package com.lanvelin.order.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderTrendReceiver extends BroadcastReceiver {
	private OrderTrendLogic mLogic;
	
	public OrderTrendReceiver(OrderTrendLogic logic) {
		mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			// A missing type extra reads as 0 and falls through to default.
			switch (type) {
				case 189:
					{
						String jsonData = intent.getStringExtra("org.talbenor.data.JsonClient.json");
						mLogic.onRevGetLanveLinProgressMadeList(jsonData);
					}
					break;
					
					
				default:
					break;
			}
		}
	}
	
}
