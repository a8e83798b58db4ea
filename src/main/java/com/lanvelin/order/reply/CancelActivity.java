/*
 * Screen that lets the user submit a status change with action value 5 for an order, together with
 * a reply. It binds the title, content and recipient views and routes clicks and picker results to
 * CancelLogic. CancelLogic calls back into the show methods here to update views and the progress
 * dialog.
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

public class CancelActivity extends MyActivity {

	private TextView title_text, user_text;
	private EditText content_edit;
	
	private ProgressDialog mProgressDialog;
	
	private CancelLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity_order_accept layout; init looks up its views, so the layout must be
		// set first.
		this.setContentView(R.layout.activity_order_accept);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregister before super so the logic stops receiving broadcasts once the screen is gone.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		user_text = (TextView) findViewById(R.id.user_text);
	
		AcceptListener listener = new AcceptListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		user_text.setOnClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		
		// Created only after the views are bound, because onInitData immediately calls
		// onShowTitle, onShowContent and onShowSelectedUser.
		mLogic = new CancelLogic(this);
		mLogic.onInitData();
	}
	
	protected void onShowTitle(String title) {
		title_text.setText(title);
	}
	
	protected void onShowSelectedUser(String selected) {
		user_text.setText(selected);
	}
	
	protected void onShowContent(String content) {
		content_edit.setText(content);
	}
	
	protected void onShowProgressDialog() {
		this.mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		this.mProgressDialog.cancelDialog();
	}
	
	class AcceptListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			// Hides the keyboard on every click before acting.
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
			// Only dismisses the dialog; a request already sent is left as it is.
			mProgressDialog.cancelDialog();
		}
	}

}
