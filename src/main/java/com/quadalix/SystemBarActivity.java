package com.quadalix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

/**
 * Base of the login and sign-up screens: a plain Activity with the title colour behind a
 * translucent status bar and the slide transitions of the app. It does not join the ExitOrAnnul
 * stack (LoginActivity puts itself there).
 */
public class SystemBarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AndroidSystem.getInstance().isKitkat()) {
			AndroidSystem.getInstance().setTranslucentStatus(this);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.activity_title_bg);
		}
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
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
