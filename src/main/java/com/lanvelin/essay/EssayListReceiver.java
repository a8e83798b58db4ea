/*
 * Passes JsonClient broadcasts whose type extra is 192, the type used by the essay-list request,
 * on to the logic together with their JSON text.
 */
package com.lanvelin.essay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EssayListReceiver extends BroadcastReceiver {
	
	private EssayListLogic mLogic;
	
	public EssayListReceiver(EssayListLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			
			// A missing type reads as 0 and is ignored.
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case 192:
				//获取文章列表
				mLogic.onRevGetEssayList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
			
		}
		
	}
	
	

}
