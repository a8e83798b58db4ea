/*
 * Forwards JSON replies broadcast under the client action to CreateGroupLogic: type 113 goes to
 * the group-creation handler and 115 to the add-member handler. Other types, including a missing
 * type read as 0, are ignored.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateGroupReceiver extends BroadcastReceiver {

	private CreateGroupLogic mLogic;
	
	public  CreateGroupReceiver(CreateGroupLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {		
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			switch(intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)){
				case 113:
					mLogic.onRevCreateGroupChat(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
					break;
				case 115:
					mLogic.onRevAddMember(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
					break;
			}
		}
	}
}
