/*
 * Hosts the screen for closing one work order with an optional reply. It binds the title, the
 * content box and the selectable user line, and hands every click and activity result to a
 * CompleteLogic built during onCreate. The logic updates the view back through the protected
 * onShow and progress-dialog methods.
 */
package com.lanvelin.order.reply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

public class CompleteActivity extends MyActivity {

	private CompleteLogic mLogic;

	private TextView title_text, user_text;

	private EditText content_edit;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_accept);

		// init has to follow setContentView because it looks up views in that layout, and the
		// logic it creates writes into those views at once in onInitData.
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered in the logic's onInitData, so this call relies on init having
		// completed in onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		user_text = (TextView) findViewById(R.id.user_text);

		CompleteListener listener = new CompleteListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		user_text.setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		mLogic = new CompleteLogic(this);
		mLogic.onInitData();
	}

	protected void onShowTitle(String title){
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

	class CompleteListener implements View.OnClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			// The soft keyboard is hidden before any click is dispatched, including the back
			// button.
			AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), v);
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				mLogic.onSubmit(content_edit.getText().toString().trim());
				break;
			case R.id.user_text:
				mLogic.onGotUser();
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog. The receiver stays registered, so a response that
			// arrives later is still handled by the logic.
			mProgressDialog.cancelDialog();
		}

	}
}
