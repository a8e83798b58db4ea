/*
 * Receives JsonClient broadcasts and, by the integer type extra, hands 182 to
 * onRevGetLanveLinInfoList and 188 to onRevGetLanveLinManageDepartment; other types, or a missing
 * extra read as 0, are ignored.
 */
package com.lanvelin.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrderReceiver extends BroadcastReceiver {

	private OrderLogic mLogic;
	
	public OrderReceiver(OrderLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 182:
				mLogic.onRevGetLanveLinInfoList();
				break;
			case 188:
				mLogic.onRevGetLanveLinManageDepartment();
				break;
			}
		}
	}
}
