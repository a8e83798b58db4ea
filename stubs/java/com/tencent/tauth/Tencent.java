/*
 * Stand-in for com.tencent.tauth.Tencent of the Tencent QQ Open SDK, which no registry serves, so
 * the app carries no QQ bridge. Only the members the app calls. A share behaves as the SDK does on
 * a phone without QQ: it says that QQ is not installed and reports an error to the listener;
 * nothing is sent and no share is reported as done.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class Tencent {

	/** The code this stand-in reports: QQ is not installed. */
	private static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final Context mContext;

	private Tencent(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		if (appId == null || context == null) {
			return null;
		}
		return new Tencent(context);
	}

	/**
	 * The params (req_type, title, summary, imageUrl, targetUrl, appName) would go to the QQ app,
	 * which this build has no bridge to.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		String msg = "未安装QQ，无法分享";
		Toast.makeText(activity != null ? activity : mContext, msg, Toast.LENGTH_SHORT).show();
		if (listener != null) {
			listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, msg, params == null ? null : params.getString("targetUrl")));
		}
	}
}
