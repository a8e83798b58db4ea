/*
 * Stand-in for the UMeng analytics page counter. The analytics SDK is not available here and the
 * app needs nothing from it, so the calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
