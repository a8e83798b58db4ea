/*
 * Forwards the JsonClient reply broadcast to SearchLogic, acting only on operation type 187 and
 * passing its JSON payload on. Any other type, including a missing one read as 0, is ignored.
 */
package com.lanvelin.order.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SearchReceiver extends BroadcastReceiver {

	private SearchLogic mLogic;
	
	public SearchReceiver(SearchLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			int oprate = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (oprate) {
			case 187:
				mLogic.onRevSearchLanveLin(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}

}
