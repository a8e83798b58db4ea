/*
 * Stand-in for the UMeng common SDK's configuration entry (analytics). The analytics SDK is not
 * available here and the app needs nothing from it, so init does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

	public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
	}
}
