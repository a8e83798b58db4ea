/*
 * Base for plain-Activity screens whose layout fills the space under a translucent status bar.
 * onCreate registers the activity with the application's ExitOrAnnul stack and onDestroy removes
 * it, and it builds the ActivityLogic that onInitStatus calls into. onResume clears the push
 * notification when the app has been brought forward, and the overrides add the slide animations.
 */
package com.quadalix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pritabex.riguankong.cn.push.PushNotification;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

/**
 * Like MyTransFragmentActivity for a plain Activity: a translucent status bar whose space the
 * layout's status_bar_image takes (onInitStatus, after setContentView), ExitOrAnnul tracking,
 * notification cancel on resume, and the slide transitions. A restored instance closes.
 */
public class MyTranslucentActivity extends Activity {

	private TeamApplication mApp;
	private PushNotification mPushNotification;
	private SystemInfo mSystemInfo;
	private ActivityLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (TeamApplication) getApplication();
		mApp.getExitOrAnnul().push(this);
		mSystemInfo = new SystemInfo();
		mPushNotification = new PushNotification(this);
		// Created here, so onInitStatus must run only after super.onCreate, or mLogic is still
		// null.
		mLogic = new ActivityLogic(this);
	}

	public void onInitStatus() {
		// Meant to be called after setContentView, once the layout holding the status bar view
		// exists.
		mLogic.onInitStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSystemInfo.isApplicationBrought(this)) {
			mPushNotification.cancelNoty();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApp.getExitOrAnnul().pop(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void finish() {
		super.finish();
		// The reverse slide, so the screen leaves toward the right.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A screen recreated from saved state closes at once instead of being rebuilt.
		finish();
	}
}
