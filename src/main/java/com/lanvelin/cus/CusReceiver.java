/*
 * Relays JSON replies broadcast under the JsonClient action to CusLogic: type 165 goes to
 * onRevGetLanveLinCustomerClass and type 166 goes to onRevGetLanveLinCustomerList.
 */
package com.lanvelin.cus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CusReceiver extends BroadcastReceiver
{
	private CusLogic	mLogic;

	public CusReceiver(CusLogic mLogic)
	{
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction()))
		{
			// A missing type extra reads as 0, which falls to the default branch and is ignored.
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type)
			{
			case 165:
				mLogic.onRevGetLanveLinCustomerClass(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;
			case 166:
				mLogic.onRevGetLanveLinCustomerList(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}
}
