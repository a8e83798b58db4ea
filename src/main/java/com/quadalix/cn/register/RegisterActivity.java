/*
 * Drives the first registration screen, where the user enters a phone number, asks for a
 * verification code and then submits that code. Clicks go to RegisterLogic, which sends the
 * requests and gets the replies through its broadcast receiver. It then calls back into startCount
 * and the progress dialog methods here. A 60-step countdown from CountTime_Thread locks the
 * request button until isOver unlocks it. Once the code is accepted, RegisterInfoActivity is
 * started for a result, and the result code it returns decides whether this screen closes.
 */
package com.quadalix.cn.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import org.talbenor.logic.CountTime_Thread;

public class RegisterActivity extends SystemBarActivity {

	private TextView ok_text;
	private TextView get_verify_code_text;
	private EditText phone_edit;
	private EditText verify_edit;
	
	private RegisterLogic mLogic;
	private ProgressDialog mProgressDialog;
	private CountTime_Thread time_Thread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}
	
	/**
	 * Results come from the RegisterInfoActivity that RegisterLogic started, or are forwarded
	 * through it. SEND_REGIST_SUCCESS closes this screen. SEND_LOGIN_INFO is passed on to this
	 * screen's own caller before closing. Any other code leaves the screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RegisterPackage.SEND_REGIST_SUCCESS){
			finish();
		}else if(resultCode == RegisterPackage.SEND_LOGIN_INFO){
			setResult(RegisterPackage.SEND_LOGIN_INFO);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no more ticks reach views that are being torn down. The receiver
		// registered in init is released here to match that registration.
		if(time_Thread != null){
			time_Thread.stopCount();
		}
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		verify_edit = (EditText) findViewById(R.id.verify_edit);
		
		get_verify_code_text = (TextView) findViewById(R.id.get_verify_code_text);
		ok_text = (TextView) findViewById(R.id.ok_text);
		
		RegisterListener listener = new RegisterListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		get_verify_code_text.setOnClickListener(listener);
		
		phone_edit.addTextChangedListener(listener);
		verify_edit.addTextChangedListener(listener);
		
		// One listener object handles clicks, text changes, countdown ticks and dialog cancel, so
		// all of these callbacks share this activity's fields. The Handler is created during
		// onCreate, so it is tied to the main thread's looper.
		time_Thread = new CountTime_Thread(new Handler(), listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The logic object must exist before any click or onDestroy, since every click branch and
		// onDestroy call it.
		mLogic = new RegisterLogic(this);
		mLogic.onRegisterReceiver();
	}

	class RegisterListener implements View.OnClickListener, ProgressDialog.CancelListener, CountTime_Thread.CountTime_Thread_CallBack, TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.ok_text:
				// Both values are trimmed before sending; the 11-character phone check is done in
				// RegisterLogic.
				String phone1 = phone_edit.getText().toString().trim();
				String verify = verify_edit.getText().toString().trim();
				mLogic.getVerifyMobilephoneCode(phone1, verify);
				break;
			case R.id.get_verify_code_text:
				// Unlike the submit path, the phone text is passed untrimmed. For example,
				// "13800000000 " is 12 characters long and fails the 11-character check.
				mLogic.onGetMobilephoneVerifyCode(phone_edit.getText().toString());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only dismisses the dialog; a reply that arrives later is still handled by
			// RegisterLogic.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void count(int count) {
			// Runs on each tick with the remaining count, which fills the placeholder of the
			// re-get string; the greyed background is set again on every tick.
			get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, count));
			get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_d_bg));
		}

		@Override
		public void isOver() {
			// When the countdown ends, the normal text, clickability, focusability and background
			// come back.
			onGetVerfyCode();
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit in either field recomputes whether the submit button is enabled.
			onShowBG();
		}
	}
	
	private void onGetVerfyCode(){
		get_verify_code_text.setText(R.string.regist_info_verify_code_get);
		get_verify_code_text.setClickable(true);
		get_verify_code_text.setFocusable(true);
		get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_bg));
	}
	
	/**
	 * Locks the button and shows 60 at once, so the label is right before the first tick arrives.
	 * RegisterLogic calls this only after a successful code request.
	 */
	protected void startCount(){
		get_verify_code_text.setClickable(false);
		get_verify_code_text.setFocusable(false);
		get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, 60));
		get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_d_bg));
		time_Thread.startCount(60);
	}
	
	protected void onShowProgressDialog(int resid){
		mProgressDialog.showDialog("", resid);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	/**
	 * Submit is enabled only when both trimmed fields are non-empty. For example, a filled phone
	 * with a verify field of "  " stays disabled. Until the first edit, the button keeps whatever
	 * state the layout and setOnClickListener gave it.
	 */
	protected void onShowBG(){
		String phone = phone_edit.getText().toString().trim();
		String verify = verify_edit.getText().toString().trim();
		if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(verify)){
			ok_text.setClickable(false);
			ok_text.setBackground(getResources().getDrawable(R.drawable.login_in_d_bg));
		}else{
			ok_text.setClickable(true);
			ok_text.setBackground(getResources().getDrawable(R.drawable.login_in_bg));
		}
	}
}
