/*
 * Lifecycle hooks shared by plain-Activity screens: onCreate registers the activity with the
 * application's ExitOrAnnul stack and onDestroy removes it, so each push has a matching pop.
 * onResume clears the push notification when SystemInfo reports the app brought forward, and the
 * start and finish overrides add the slide animations.
 */
package com.quadalix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.pritabex.riguankong.cn.push.PushNotification;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

/**
 * Base of most screens, as MyFragmentActivity for a plain Activity (so request codes above 16 bits
 * stay usable): ExitOrAnnul tracking, a tinted status bar, notification cancel on resume and the
 * slide transitions. A restored instance closes at once.
 */
public class MyActivity extends Activity {

	private TeamApplication mApp;
	private SystemInfo mSystemInfo;
	private PushNotification mPushNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (TeamApplication) getApplication();
		mApp.getExitOrAnnul().push(this);
		mSystemInfo = new SystemInfo();
		mPushNotification = new PushNotification(this);
		// Tints with the default title colour; a subclass can call onSetStatusBar again with
		// another colour resource.
		onSetStatusBar(R.color.activity_title_bg);
	}

	/**
	 * Tints the status bar with the colour resource (API 19 and up).
	 */
	public void onSetStatusBar(int res) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			// One SystemBarTintManager is kept and reused, because each new one adds another
			// overlay view to the window's decor view.
			if (mTintManager == null) {
				mTintManager = new SystemBarTintManager(this);
			}
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setStatusBarTintResource(res);
		}
	}

	private SystemBarTintManager mTintManager;

	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// The OR sets only this flag and the AND with its complement clears only this flag,
		// leaving the window's other flags as they were.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSystemInfo.isApplicationBrought(this)) {
			// The notification is cleared only when isApplicationBrought returns true.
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
		// overridePendingTransition must follow the start or finish call directly to apply to that
		// transition.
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
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// An instance recreated from saved state closes right after restoring, so that screen is
		// never rebuilt from a saved Bundle.
		finish();
	}
}
