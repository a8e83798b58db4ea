/*
 * Forwards JSON client broadcasts to GroupActivity: types 114, 116, 117 and 126 go to
 * onRevGroupChatInfoChanged, and type 124 goes to onRevOnlineGroupChatNameChanged. Any other type,
 * including the default 0 for a missing extra, is ignored.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupReceiver extends BroadcastReceiver {
	
	private GroupActivity mGroup;
	
	public GroupReceiver(GroupActivity mGroup) {
		this.mGroup = mGroup;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			case 114:
			case 116:
			case 117:
			case 126:
				mGroup.onRevGroupChatInfoChanged(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
				
			case 124:
				mGroup.onRevOnlineGroupChatNameChanged(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}

	}
}
