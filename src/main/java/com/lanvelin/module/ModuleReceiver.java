/*
 * Passes the app's JSON client broadcasts on to ModuleLogic; only a type extra of 162 or 163
 * triggers a template reload, and a missing type reads as 0 and is ignored.
 */
package com.lanvelin.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ModuleReceiver extends BroadcastReceiver {

	private ModuleLogic mLogic;
	
	public ModuleReceiver(ModuleLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch(type){
			case 162:
			case 163:
				mLogic.onRevGetLanveLinTemplate(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}
