/*
 * Help screen that shows the help entries supplied by SetHelpAdapter, with a back button that
 * closes it.
 */
package com.quadalix.cn.help;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class SetHelpActivity extends MyActivity {

	private ListView help_list;
	private SetHelpAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		init();
	}

	private void init() {
		SetHelpListener listener = new SetHelpListener();
		findViewById(R.id.back_image).setOnClickListener(listener);

		help_list = (ListView) findViewById(R.id.help_list);
		mAdapter = new SetHelpAdapter(this);
		// A transparent selector removes the default highlight on tapped rows.
		help_list.setSelector(new ColorDrawable(0));
		help_list.setAdapter(mAdapter);
	}

	class SetHelpListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

	}
}
