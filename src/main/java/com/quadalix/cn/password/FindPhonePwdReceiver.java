/*
 * Forwards JSON replies broadcast on the client action to FindPhonePwdLogic, choosing the handler
 * by the type extra: 10 goes to the code-request reply handler, 11 to the verification reply
 * handler.
 */
package com.quadalix.cn.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FindPhonePwdReceiver extends BroadcastReceiver {

	private FindPhonePwdLogic mLogic;
	
	public FindPhonePwdReceiver(FindPhonePwdLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction()))
		{
			// A missing type reads as 0 and, like any other unlisted type, is ignored.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch(type)
			{
			case 10:
				mLogic.onRevGetMobilephoneVerifyCode(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
				
			case 11:
				mLogic.onRevVerifyMobilePhoneVerifyCode(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
