/*
 * Forwards organization-data broadcasts to SelectDidLogic, which rebuilds the department tree from
 * its root.
 */
package com.quadalix.cn.depart.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelectDidReceiver extends BroadcastReceiver {

	private SelectDidLogic mLogic;

	public SelectDidReceiver(SelectDidLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			// Only types 104 and 105 trigger a rebuild. Other types, and a missing type (read as
			// 0), are ignored.
			switch (type) {
			case 104:
			case 105:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}
}
