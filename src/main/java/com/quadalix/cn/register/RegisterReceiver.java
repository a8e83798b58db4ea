/*
 * Forwards JsonClient broadcasts for the code-request and code-verify replies to RegisterLogic,
 * each with its JSON payload. Other types are ignored, such as the registration reply that
 * RegisterInfoReceiver handles.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisterReceiver extends BroadcastReceiver {

	private RegisterLogic mLogic;
	
	public RegisterReceiver(RegisterLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which matches neither case.
			switch (intent.getIntExtra("org.talbenor.data.JsonClient.type", 0)) {
			case RegisterPackage.JC_rev_get_verify_code:
				mLogic.onRevGetMobilephoneVerifyCode(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case RegisterPackage.JC_rev_verify_code:
				mLogic.onRevVerifyMobilePhoneVerifyCode(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}
	
}
