/*
 * Screen for the first step of phone-based password recovery. The user enters an 11-character
 * phone number, asks for a verification code, then submits the phone and the code. It owns the
 * views and UI helpers, while FindPhonePwdLogic does the validation and networking and calls back
 * into startCount, the progress dialog methods and onShowMenu. One inner listener object serves as
 * click handler, text watcher, countdown callback, dialog cancel listener and team-menu listener.
 * Once the next screen reports a successful reset, this screen finishes too.
 */
package com.quadalix.cn.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginMenu;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.CountTime_Thread;

public class FindPhonePwdActivity extends MyActivity{
	
	private EditText phone_edit;
	private EditText verify_edit;
	private TextView get_verify_code_text;
	private TextView next_text;
	
	/**
	 * Gets a Handler made on the UI thread in onCreate and reports to the listener's count and
	 * isOver methods.
	 */
	private CountTime_Thread time_Thread;
	private ProgressDialog mProgressDialog;
	private LoginMenu mLoginMenu;
	private FindPhonePwdLogic mLogic;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_phone_pwd);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The password screen returns this code once the reset succeeded
		if(resultCode == IntentKey.result_code_find_pwd){
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with onRegisterReceiver in init; unregistering a receiver that was never
		// registered throws, so the two calls must stay together.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init()
	{
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		verify_edit = (EditText) findViewById(R.id.verify_edit);
		get_verify_code_text = (TextView) findViewById(R.id.get_verify_code_text);
		next_text = (TextView) findViewById(R.id.next_text);
		
		FindPhonePwdListener listener = new FindPhonePwdListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		next_text.setOnClickListener(listener);
		get_verify_code_text.setOnClickListener(listener);
		phone_edit.addTextChangedListener(listener);
		verify_edit.addTextChangedListener(listener);
		
		time_Thread = new CountTime_Thread(new Handler(), listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLoginMenu = new LoginMenu(this, listener);
		
		// The receiver is registered last, after every view and helper exists, because the replies
		// it forwards reach startCount, the dialog and the menu.
		mLogic = new FindPhonePwdLogic(this);
		mLogic.onRegisterReceiver();
	}
	
	/**
	 * Puts the code button back into its clickable state; isOver calls it when the countdown ends.
	 */
	private void onGetVerfyCode()
	{
		get_verify_code_text.setText(R.string.regist_info_verify_code_get);
		get_verify_code_text.setClickable(true);
		get_verify_code_text.setFocusable(true);
		get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_bg));
	}
	
	/**
	 * The logic calls this after the server accepts a code request. It disables the button so a
	 * second request cannot be sent, and it uses the same 60 for the label and for the countdown
	 * so the two agree.
	 */
	protected void startCount()
	{
		get_verify_code_text.setClickable(false);
		get_verify_code_text.setFocusable(false);
		get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, 60));
		get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_d_bg));
		time_Thread.startCount(60);
	}
	
	protected void onShowProgressDialog(int resid)
	{
		mProgressDialog.showDialog("", resid);
	}
	
	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing()
	{
		return mProgressDialog.isShowing();
	}
	
	protected void onShowMenu(LoginData mLoginData)
	{
		mLoginMenu.onShowMenu(mLoginData);
	}
	
	/**
	 * Enables Next only when both fields hold text after trimming, so a phone of three spaces
	 * counts as empty. Runs on every text change in either field.
	 */
	protected void onShowBG()
	{
		String phone = phone_edit.getText().toString().trim();
		String verify = verify_edit.getText().toString().trim();
		if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(verify))
		{
			next_text.setClickable(false);
			next_text.setBackground(getResources().getDrawable(R.drawable.login_in_d_bg));
		}
		else
		{
			next_text.setClickable(true);
			next_text.setBackground(getResources().getDrawable(R.drawable.login_in_bg));
		}
	}
	
	class FindPhonePwdListener implements View.OnClickListener,TextWatcher,CountTime_Thread.CountTime_Thread_CallBack,
															ProgressDialog.CancelListener,LoginMenu.OnMenuItemClickListener
	{
		@Override
		public void onClick(View view) 
		{
			switch(view.getId())
			{
			case R.id.back_image:
				finish();
				break;
				
			case R.id.next_text:
				// Passes the untrimmed text; the logic does the emptiness and length checks.
				mLogic.getVerifyMobilepResetPasswd(phone_edit.getText().toString(), verify_edit.getText().toString());
				break;
				
			case R.id.get_verify_code_text:
				mLogic.onGetMobilephoneVerifyCode(phone_edit.getText().toString());
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) 
		{
			onShowBG();
		}

		@Override
		public void afterTextChanged(Editable s) 
		{

		}

		@Override
		public void count(int count) 
		{
			// Rewrites the label with each value the countdown reports and keeps the disabled
			// background.
			get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, count));
			get_verify_code_text.setBackground(getResources().getDrawable(R.drawable.verify_d_bg));
		}

		@Override
		public void isOver() 
		{
			onGetVerfyCode();
		}
		
		@Override
		public void onCancel(String type) 
		{
			((TeamApplication)getApplication()).getTcpManager().onDestroyTcp();
			mProgressDialog.cancelDialog();
		}

		@Override
		public void OnMenuItemClick(LoginItem mLoginItem) 
		{
			// Reached when the user picks one of several teams from the menu; the logic then opens
			// the reset screen for that team.
			mLogic.onMenuItemClick(mLoginItem);
		}

	}
}
