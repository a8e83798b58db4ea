/*
 * Forwards the app's broadcasts to GroupNewsLogic. JSON client broadcasts are dispatched by their
 * type code to the matching handler. File broadcasts report a finished download with its row id
 * and audio length. It keeps no state beyond the logic it calls.
 */
package com.quadalix.cn.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupNewsReceiver extends BroadcastReceiver{
	
	private GroupNewsLogic mLogic;

	public GroupNewsReceiver(GroupNewsLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			
			// A missing type extra reads as 0 and matches no case, so the broadcast is ignored; a
			// missing RowId reads as 0.
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 114:	
				mLogic.onRevGroupChatInfoChanged(intent.getStringExtra("org.talbenor.data.JsonClient.json"), 
						intent.getLongExtra("org.talbenor.data.JsonClient.RowId", 0));
				break;
			case 126:
				mLogic.onRevKickOutGroupChanged(intent.getStringExtra("org.talbenor.data.JsonClient.json"), 
						intent.getLongExtra("org.talbenor.data.JsonClient.RowId", 0));
				break;
			case 127:
				mLogic.onRevGetHandleGroupChatLogList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 120:
				mLogic.onRevSendGroupChatMessage(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 122:
				mLogic.onRevGetOfflineGroupMessageList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 124:
				mLogic.updateTitle(intent.getStringExtra("org.talbenor.data.JsonClient.json"), intent.getLongExtra("org.talbenor.data.JsonClient.RowId", 0));
				
				break;
			}
		}else if ("org.talbenor.data.File.Action".equals(intent.getAction())) {
			// Both extras default to 0 when absent.
			int time = intent.getIntExtra("org.talbenor.data.JsonClient.audiotime", 0);
			long _id = intent.getLongExtra("org.talbenor.data.JsonClient.RowId", 0);
			mLogic.onRevDownFile(_id, time);
		}
	}
	

}
