/*
 * Base activity that pushes itself onto the application's getExitOrAnnul() in onCreate and pops
 * itself off in onDestroy. On each resume it cancels the push notification when SystemInfo reports
 * the application brought. When the system restores an instance from a saved bundle, it closes
 * instead of carrying on with recovered state.
 */
package com.quadalix;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pritabex.riguankong.cn.push.PushNotification;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

public class MyActivity_NoSystemBar extends Activity {


	private TeamApplication mApplication;
	private SystemInfo mSystemInfo;
	private PushNotification mPushNotification;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (TeamApplication) getApplication();
		mApplication.getExitOrAnnul().push(this);
		mSystemInfo = new SystemInfo();
		mPushNotification = new PushNotification(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.getExitOrAnnul().pop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mSystemInfo.isApplicationBrought(this)){
			mPushNotification.cancelNoty();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The application is fetched again before saving; it is the same object onCreate stored.
		mApplication = (TeamApplication) getApplication();
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Finishing straight after the restore means the recreated screen is dropped and the user
		// lands on whatever sits below it.
		finish();
	}
}
