/*
 * Shows a list of essay classes with a back button, and hands data work to EssayClassLogic. The
 * logic is created in init before the adapter, which needs it. The receiver it registers is
 * released in onDestroy, and activity results are forwarded to it.
 */
package com.lanvelin.essay;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class EssayClassActivity extends MyActivity {

	private ListView data_list;
	private TextView title_text;
	
	private EssayClassLogic mLogic;
	private EssayClassAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.white);
		setContentView(R.layout.activity_essay_class);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver is released while the activity is
		// still valid.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector, so tapped rows get no highlight.
		data_list.setSelector(new ColorDrawable(0));
		EssayClassListener listener = new EssayClassListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		mLogic = new EssayClassLogic(this);
		mAdapter = new EssayClassAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		// Runs after the adapter is attached, so any onNotifyDataSetChanged call it triggers finds
		// mAdapter set.
		mLogic.onInitData();
	}
	
	class EssayClassListener implements View.OnClickListener{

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
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
}
