/*
 * Forwards broadcasts with the JsonClient action to the owning CreateDailyActivity, choosing the
 * callback by the integer type extra and ignoring other actions and types.
 */
package com.quadalix.cn.report.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateDailyReceiver extends BroadcastReceiver{

	private CreateDailyActivity cActivity;
	
	public CreateDailyReceiver(CreateDailyActivity cActivity){
		
		this.cActivity = cActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
			
			// A missing type extra reads as 0, which matches no case and falls through to default.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			
			switch (type) {
			case 105:
				
				cActivity.onGetTeamEmployeeList();
				
				break;
			case 128:
				
				String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
				
				cActivity.recvSendDailyResult(json);
				
				break;

			default:
				break;
			}
		}
	}

}
