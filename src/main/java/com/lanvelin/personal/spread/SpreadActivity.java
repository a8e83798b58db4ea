/*
 * Promotion screen whose button hands a fixed web address to the system with a VIEW intent, so
 * whichever app handles that address opens it; the back image finishes the activity.
 */
package com.lanvelin.personal.spread;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class SpreadActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spread);
		init();
	}

	private void init() {
		SpreadListener listener = new SpreadListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.spread_text).setOnClickListener(listener);
	}

	class SpreadListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.spread_text:
				onGotSpread();
				break;

			default:
				break;
			}
		}

	}

	protected void onGotSpread() {

		Intent intent = new Intent();

        // This action string equals Intent.ACTION_VIEW; with no component set, the system picks
        // the target from the http data uri.
        intent.setAction("android.intent.action.VIEW");

        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.quadalix.service";

        Uri uri = Uri.parse(url);

        intent.setData(uri);

        startActivity(intent);
	}

}
