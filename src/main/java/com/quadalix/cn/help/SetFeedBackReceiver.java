/*
 * Forwards type-102 JsonClient broadcasts, with their json extra, to
 * SetFeedBackLogic.onRevProblemReport; other actions and types are ignored.
 */
package com.quadalix.cn.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetFeedBackReceiver extends BroadcastReceiver {

	private SetFeedBackLogic mLogic;

	public SetFeedBackReceiver(SetFeedBackLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			// 102: problem report response
			case 102:
				String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mLogic.onRevProblemReport(json);
				break;
			default:
				break;
			}
		}
	}

}
