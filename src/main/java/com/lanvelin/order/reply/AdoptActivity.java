/*
 * Hosts the adopt screen with the same layout resource and view wiring as the accept screen. One
 * AdoptListener handles the clicks, the progress cancel and both prompt buttons, while AdoptLogic
 * does the work and calls back into the onShow and onCancel methods. AdoptLogic is created and
 * given onInitData at the end of init, after the views and dialogs exist. onDestroy calls its
 * onUnRegisterReceiver before the activity is torn down.
 */
package com.lanvelin.order.reply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

public class AdoptActivity extends MyActivity {

	private TextView title_text, user_text;
	private EditText content_edit;

	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;

	private AdoptLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_accept);

		init();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both activity results go to AdoptLogic unchanged, with their request code and result
		// code.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@SuppressWarnings("ResourceType")
	private void init(){

		title_text = (TextView) findViewById(R.id.title_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		user_text = (TextView) findViewById(R.id.user_text);

		AdoptListener mListener = new AdoptListener();

		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.submit_text).setOnClickListener(mListener);
		user_text.setOnClickListener(mListener);

		mProgressDialog = new ProgressDialog(this, mListener);
		mPromptDialog = new PromptDialog(this, mListener);

		// Built last in init, so the views and dialogs it may call back into are already set.
		mLogic = new AdoptLogic(this);
		mLogic.onInitData();

	}

	protected void onShowTitle(String title) {
		title_text.setText(title);
	}

	protected void onShowSelectedUser(String name){
		user_text.setText(name);
	}

	protected void onShowContent(String content){
		content_edit.setText(content);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected void onShowDialog(){
		// The prompt text is fixed here; the right button leads to AdoptLogic.onGotEdit.
		mPromptDialog.showDialog("", "下一流程未设置负责人", R.string.cancel_text, R.string.got_set_prompt);
	}

	class AdoptListener implements View.OnClickListener, ProgressDialog.CancelListener, PromptDialog.OnPromptListener {

		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click, before the branch runs.
			AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), v);
			switch(v.getId()){
				case R.id.back_image:
					finish();
					break;
				case R.id.submit_text:
					// The content is trimmed before it reaches AdoptLogic.onSubmit.
					mLogic.onSubmit(content_edit.getText().toString().trim());
					break;
				case R.id.user_text:
					mLogic.onGotUser();
					break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only dismisses the dialog; nothing here tells AdoptLogic to stop waiting.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			// The left button only closes the prompt.
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			mLogic.onGotEdit();
		}

	}

}
