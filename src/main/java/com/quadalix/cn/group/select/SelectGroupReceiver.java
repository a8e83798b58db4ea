/*
 * Routes JsonClient broadcasts to the SelectGroupActivity it was built with: the type extra
 * chooses the callback and the json extra is passed along. Types 114, 116, 117 and 126 go to
 * onRevGroupChatInfoChanged, and 124 goes to onRevOnlineGroupChatNameChanged. Any other type is
 * ignored, including the default 0 used when the extra is absent.
 */
package com.quadalix.cn.group.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelectGroupReceiver extends BroadcastReceiver {

	private SelectGroupActivity mGroup;

	public SelectGroupReceiver(SelectGroupActivity mGroup) {
		this.mGroup = mGroup;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String json;
		String action = intent.getAction();
		// Repeats the action check that the IntentFilter already applies at registration.
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			// server command types that change the group list
			switch (type) {
			case 114:
				json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mGroup.onRevGroupChatInfoChanged(json);

				break;
			case 116:
				json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mGroup.onRevGroupChatInfoChanged(json);

				break;
			case 117:
				json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mGroup.onRevGroupChatInfoChanged(json);

				break;
			case 126:
				json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mGroup.onRevGroupChatInfoChanged(json);

				break;
			case 124:
				json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mGroup.onRevOnlineGroupChatNameChanged(json);
				break;
			default:
				break;
			}
		}
	}

}
