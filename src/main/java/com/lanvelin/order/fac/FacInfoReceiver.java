/*
 * Forwards JSON answers of type 171 on the JsonClient action to
 * FacInfoLogic.onRevGetLanveLinFacilityInfo and ignores all other types.
 */
package com.lanvelin.order.fac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FacInfoReceiver extends BroadcastReceiver {
	
	private FacInfoLogic mLogic;
	
	public FacInfoReceiver(FacInfoLogic logic){
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction())){
		
			// A missing type reads as 0 and matches no case.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			String json = intent.getStringExtra("org.talbenor.data.JsonClient.json");
			
			switch (type) {
			case 171:{
				mLogic.onRevGetLanveLinFacilityInfo(json);
				break;}
				
			}
		}
	}

}
