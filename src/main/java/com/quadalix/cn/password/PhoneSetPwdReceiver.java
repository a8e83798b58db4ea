/*
 * Forwards JSON replies on the client action to PhoneSetPwdLogic; only type 14, the reset reply,
 * is handled and any other type is ignored.
 */
package com.quadalix.cn.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneSetPwdReceiver extends BroadcastReceiver {

	private PhoneSetPwdLogic mLogic;
	
	public PhoneSetPwdReceiver(PhoneSetPwdLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if("org.talbenor.data.JsonClient.Action".equals(intent.getAction()))
		{
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch(type)
			{
			case 14:
				mLogic.onRevResetUserPassword(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			}
		}
	}

}
