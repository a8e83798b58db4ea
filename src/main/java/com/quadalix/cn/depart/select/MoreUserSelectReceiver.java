/*
 * Forwards the data client's broadcasts to MoreUserSelectLogic, where only the client action with
 * type 104 or 105 triggers onRevTeamOrganization with the attached json.
 */
package com.quadalix.cn.depart.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MoreUserSelectReceiver extends BroadcastReceiver{
	
	private MoreUserSelectLogic mLogic;
	
	public MoreUserSelectReceiver(MoreUserSelectLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra defaults to 0 and falls to the default case, so the broadcast
			// is ignored.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			// organization data updates
			case 104:
			case 105:
				String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mLogic.onRevTeamOrganization(json);
				break;

			default:
				break;
			}
		}
	}

}
