/*
 * Wraps the Tencent QQ SDK and Android's send intent for sharing outside the app. One lazily
 * created instance holds the Tencent object. onShareTencent builds the share bundle for the SDK.
 * onShareText sends plain text through getAllSysApps, which picks the QQ handler from the
 * activities that can receive it.
 */
package com.lanvelin.tencent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.json.JSONObject;

public class TencentApi {

	private Tencent mTencent;

	private static TencentApi mApi;

	private TencentApi(Context mContext) {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
	}

	/**
	 * The first caller's context creates the instance; later calls return that instance and ignore
	 * their own context argument.
	 */
	public static TencentApi getInstance(Context mContext) {
		if (mApi == null) {
			mApi = new TencentApi(mContext);
		}
		return mApi;
	}

	public void onShareTencent(Activity mActivity, String title, String summary, String imageUrl, String target_uri,IUiListener listener ) {
		final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        // Image, summary and target URL are added only when non-empty, while the title is always
        // put, even when it is null.
        if(!TextUtils.isEmpty(imageUrl)){
        	params.putString("imageUrl", imageUrl);
        }
        if(!TextUtils.isEmpty(summary)){
        	params.putString("summary",summary);
        }
        params.putString("appName", "我加工单");
        if(!TextUtils.isEmpty(target_uri)){
        	params.putString("targetUrl",target_uri);
        }
		mTencent.shareToQQ(mActivity, params, listener);
	}
	
	public void onShareText(Activity mActivity, String text){
		Intent mIntent = new Intent();
		mIntent.setAction(Intent.ACTION_SEND);
		mIntent.putExtra(Intent.EXTRA_TEXT, text);
		mIntent.setType("text/plain");
		// Only an activity from the QQ package is used; when none is found, nothing is started and
		// the text is silently dropped.
		ResolveInfo mInfo = getAllSysApps(mActivity, mIntent);
		if(mInfo != null){
			Intent j_intent = new Intent();
			String packageName = mInfo.activityInfo.packageName;
			String className = mInfo.activityInfo.name;
			ComponentName cn = new ComponentName(packageName, className);
			j_intent.setComponent(cn);
			j_intent.setAction(Intent.ACTION_SEND);
			j_intent.putExtra(Intent.EXTRA_TEXT, text);
			j_intent.setType("text/plain");
			mActivity.startActivity(j_intent);
		}
	}

	public ResolveInfo getAllSysApps(Context mContext, Intent j_intent) {
		final PackageManager mPackageManager = mContext.getPackageManager();
		List<ResolveInfo> mPacs = mPackageManager.queryIntentActivities(
				j_intent, PackageManager.GET_ACTIVITIES);
		ResolveInfo maxInfo = null;
		// Returns the first match in query order, or null when the list is empty or holds no QQ
		// entry.
		for (int i = 0; i < mPacs.size(); i++) {
			ResolveInfo mInfo = mPacs.get(i);
			String packageName = mInfo.activityInfo.packageName;
			if (packageName.equals("com.tencent.mobileqq")) {
				maxInfo = mInfo;
				break;
			}
		}
		return maxInfo;
	}

	
	public void onRevShareComplete(Context mContext, JSONObject mJson){
	
	}

}
