/*
 * Static explanation screen for team rights, opened from the personal page and from
 * RightsActivity; its only control is the back image, which finishes the activity.
 */
package com.lanvelin.personal.rights;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class RightsPromptActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rights_prompt);
		init();
	}
	
	private void init() {
		RightsPromptListener listener = new RightsPromptListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
	}
	
	class RightsPromptListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;

				default:break;
			}
		}
	}
}
