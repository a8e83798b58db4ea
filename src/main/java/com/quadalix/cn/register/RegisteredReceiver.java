/*
 * Forwards the JSON client's broadcasts to RegisteredLogic. Only type 100 is handled, and its json
 * extra goes to onRevLoginVerify. A missing type defaults to 0 and is ignored like any other
 * unknown type.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisteredReceiver extends BroadcastReceiver {
	
	private RegisteredLogic mLogic;

	public RegisteredReceiver(RegisteredLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			case 100:
				mLogic.onRevLoginVerify(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}	

}
