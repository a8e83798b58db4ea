/*
 * Forwards the JsonClient broadcast to OrderUnderLogic when its operation type is 182, which
 * reloads orders after a list request. Any other type, including a missing one read as 0, is
 * ignored.
 */
package com.lanvelin.order.under;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderUnderReceiver extends BroadcastReceiver {

	private OrderUnderLogic mLogic;
	
	public OrderUnderReceiver(OrderUnderLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			int oprate = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (oprate) {
			case 182:
				mLogic.onRevGetLanveLinInfoList();
				break;

			default:
				break;
			}
		}
	}

}
