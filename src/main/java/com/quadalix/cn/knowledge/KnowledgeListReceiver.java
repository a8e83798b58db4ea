/*
 * Routes JSON replies broadcast under one action to KnowledgeListLogic, choosing the onRev handler
 * by an integer type extra and passing it the JSON string extra.
 */
package com.quadalix.cn.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KnowledgeListReceiver extends BroadcastReceiver {

	private KnowledgeListLogic mLogic;
	
	public KnowledgeListReceiver(KnowledgeListLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored, though onRegisterReceiver's filter admits only this one.
		if("org.talbenor.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			// A missing type reads as 0, which matches no case, so the broadcast is dropped; 107
			// carries online change notices, the others folder and file replies.
			switch (type) {
			case 158:
				mLogic.onRevGetKnowledgeFolderList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 159:
				mLogic.onRevGetKnowledgeFolderFileList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 156:
				mLogic.onRevCreateKnowledgeFolder(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 157:
				mLogic.onRevDeleteKnowledgeFolder(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 160:
				mLogic.onRevDeleteKnowledgeFolderFile(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 161:
				mLogic.onRevUploadFileToKnowledgeFolder(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 107:
				mLogic.onRevOnlineInfoChange(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}
	

}
