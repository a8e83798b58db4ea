/*
 * Forwards JsonClient broadcasts of the complete-registration type to RegisterInfoLogic. All other
 * types are ignored, including those RegisterReceiver handles.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisterInfoReceiver extends BroadcastReceiver {

	private RegisterInfoLogic mLogic;
	
	public RegisterInfoReceiver(RegisterInfoLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which matches no case.
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case RegisterPackage.JC_rev_complete_regist:
				mLogic.onRevMobileCompleteRegister(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}
	
}
