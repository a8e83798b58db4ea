/*
 * Routes JSON replies from the client broadcast to FacSelectLogic by a numeric type code; unknown
 * types do nothing.
 */
package com.lanvelin.order.fac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FacSelectReceiver extends BroadcastReceiver {

	private FacSelectLogic mLogic;
	
	public FacSelectReceiver(FacSelectLogic logic){
		mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// 169: facility class reply, 170: facility list reply
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 169:
				mLogic.onRevGetLanveLinFacilityClass(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 170:
				mLogic.onRevGetLanveLinFacilityList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}
