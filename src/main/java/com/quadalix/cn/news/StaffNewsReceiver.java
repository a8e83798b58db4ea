/*
 * Routes this app's broadcasts to StaffNewsLogic: JsonClient types 110 and 112 go to the
 * send-result and offline-list handlers. Other types are ignored. File actions pass a row id and
 * audio time, each defaulting to 0, to onRevDownFile.
 */
package com.quadalix.cn.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StaffNewsReceiver extends BroadcastReceiver{
	
	private StaffNewsLogic mLogic;
	
	public StaffNewsReceiver(StaffNewsLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if("org.talbenor.data.JsonClient.Action".equals(action)){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch(type){
			case 110:
				String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mLogic.onRevSendChatMessage(json);
				break;
			case 112:
				String msgJson = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				mLogic.onRevGetOfflineMessageList(msgJson);
				break;
			}
		}else if("org.talbenor.data.File.Action".equals(action)){
			// The file action reads its extras under JsonClient key names, so senders must use
			// those keys.
			int time = intent.getIntExtra("org.talbenor.data.JsonClient.audiotime", 0);
			long _id = intent.getLongExtra("org.talbenor.data.JsonClient.RowId", 0);
			mLogic.onRevDownFile(_id, time);
		}
	}
}
