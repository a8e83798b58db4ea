/*
 * Shows the settings screen and routes its entries. Three entries open other screens, while
 * clearing the cache and signing out each ask for confirmation through one shared prompt dialog.
 * The dialog's tag tells which action was confirmed, and SetLogic does the work. SetLogic then
 * calls back onShowCacheNumber and the progress dialog methods to update the view. init must find
 * the cache size text view before SetLogic.initData writes to it.
 */
package com.quadalix.cn.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.password.SetPasswordActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.lanvelin.R;

/**
 * 设置界面
 *
 */
public class SetActivity extends MyActivity {
	
	private SetLogic mLogic;
	private SetListener listener;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;

	private TextView clear_cache_num_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_set);

		init();
	}

	private void init(){

		clear_cache_num_text = (TextView) findViewById(R.id.clear_cache_num_text);

		// One listener serves clicks, the progress dialog and the prompt dialog.
		listener = new SetListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.msg_notification_text).setOnClickListener(listener);
		findViewById(R.id.change_password_text).setOnClickListener(listener);
		findViewById(R.id.about_text).setOnClickListener(listener);
		findViewById(R.id.clear_cache_layout).setOnClickListener(listener);
		findViewById(R.id.sign_out_text).setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this,listener);
		mPromptDialog = new PromptDialog(this,listener);
		mLogic = new SetLogic(this);
		mLogic.initData();
	}
	
	protected void onShowCacheNumber(String size){
		clear_cache_num_text.setText(size);
	}
	
	/**
	 * SetLogic shows this while the cache is cleared on a background thread, and closes it through
	 * onCancelProgressDialog once the clearing finishes.
	 */
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("",R.string.clear_processing_text);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected void onShowUpdateDialog(){
		mPromptDialog.showDialog("update",R.string.upadte_data_prompt,R.string.cancel_text,R.string.ok_text);
	}
	
	private class SetListener implements View.OnClickListener ,ProgressDialog.CancelListener,PromptDialog.OnPromptListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.msg_notification_text:
				startActivity(new Intent(SetActivity.this, SetMsgWarnActivity.class));
				break;
			case R.id.change_password_text:
				startActivity(new Intent(SetActivity.this,SetPasswordActivity.class));
				break;
			case R.id.about_text:
				startActivity(new Intent(SetActivity.this, AboutActivity.class));
				break;
			case R.id.clear_cache_layout:
				// The "clean" tag routes this confirmation to onClearCache.
				mPromptDialog.showDialog("clean",R.string.clear_data_prompt,R.string.cancel_text,R.string.ok_text);
				break;
			case R.id.sign_out_text:
				// The sign-out prompt uses an empty tag, which onPromptRightListener treats as
				// logout.
				mPromptDialog.showDialog("",R.string.log_out_prompt,R.string.cancel_text,R.string.ok_text);
				break;
			}
		}

		@Override
		public void onCancel(String tag) {

		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			// Any tag other than "clean" leads to logout; the prompt is closed first in both
			// cases.
			if(tag.equals("clean")){
				mLogic.onClearCache();
			}else{
				mLogic.onSetLogout();
			}
		}
	}

}
