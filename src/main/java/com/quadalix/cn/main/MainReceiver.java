package com.quadalix.cn.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainReceiver extends BroadcastReceiver {

	private MainLogic mLogic;

	public MainReceiver(MainLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
			case 100:
				mLogic.onRevLoginVerify(type, intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 110:
			case 111:
			case 112:
			case 114:
			case 117:
			case 121:
			case 122:
			case 126:
			case 127:
			case 129:
			case 131:
			case 143:
			case 146:
			case 179:
			case 181:
				mLogic.onRevMsgBroadcast(type, intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 162:
			case 163:
			case 182:
				mLogic.onRevHomeBroadcast(type, intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 106:
				mLogic.onRevGetMiscInfo(type, intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}
}
