/*
 * Passes JSON replies from the client's broadcast action to EssayClassLogic, choosing the handler
 * by the reply type extra.
 */
package com.lanvelin.essay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EssayClassReceiver extends BroadcastReceiver{
	
	private EssayClassLogic mLogic;
	
	public EssayClassReceiver(EssayClassLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// Type 191 carries the class list and 192 an essay list; a missing type reads as 0
			// and, like any other value, is ignored.
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 191:
				mLogic.onRevGetEssayClassList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 192:
				mLogic.onRevGetEssayList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}
