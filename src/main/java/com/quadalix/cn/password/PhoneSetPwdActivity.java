/*
 * Second recovery screen. It shows the team name and account of the chosen team and takes a new
 * password, with a toggle that shows or hides it. PhoneSetPwdLogic reads the LoginItem from the
 * intent, fills the two labels, validates and sends the reset, and on success finishes this screen
 * with a result code. One inner listener handles clicks, dialog cancellation and text changes.
 */
package com.quadalix.cn.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

public class PhoneSetPwdActivity extends MyActivity {
	
	private PhoneSetPwdLogic mLogic;

	private ImageView set_pwd_image;
	private TextView team_name_text;
	private TextView account_text;
	private EditText pwd_edit;
	private TextView save_text;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * True while the password shows as clear text; starts false and flips on each tap of
	 * set_pwd_image.
	 */
	private boolean isChecked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_set_pwd);
		init();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init()
	{
		set_pwd_image = (ImageView) findViewById(R.id.set_pwd_image);
		team_name_text = (TextView) findViewById(R.id.team_name_text);
		account_text = (TextView) findViewById(R.id.account_text);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		save_text = (TextView) findViewById(R.id.save_text);
		
		isChecked = false;
		onSetPwdVisible(isChecked);
		
		PhoneSetPwdListener listener = new PhoneSetPwdListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		save_text.setOnClickListener(listener);
		set_pwd_image.setOnClickListener(listener);
		pwd_edit.addTextChangedListener(listener);
		
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// Sets the disabled state for the empty field at start, because the text watcher only
		// fires on later edits.
		onRegisterClick();
		
		// Built after every view is found, because its constructor writes the team name and
		// account into the labels.
		mLogic = new PhoneSetPwdLogic(this);
		mLogic.onRegisterReceiver();
	}
	
	private void onRegisterClick()
	{
		// There is no trimming here: a password of spaces enables Save, and the logic judges it by
		// length.
		String pwd = pwd_edit.getText().toString();
		if(TextUtils.isEmpty(pwd))
		{
			save_text.setBackgroundResource(R.drawable.login_in_d_bg);
			save_text.setClickable(false);
		}
		else
		{
			save_text.setBackgroundResource(R.drawable.login_in_bg);
			save_text.setClickable(true);
		}
	}
	
	protected void onShowTeamName(String team_name)
	{
		team_name_text.setText(team_name);
	}
	
	protected void onShowAccount(String account)
	{
		account_text.setText(account);
	}
	
	protected void onSetPwdVisible(boolean isChecked)
	{
		if(isChecked){
			// Setting the input type again switches the field between masked and visible text; the
			// first tap turns masked text visible.
			pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			set_pwd_image.setImageResource(R.drawable.set_pwd);
		}else{
			pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			set_pwd_image.setImageResource(R.drawable.set_not_pwd);
		}
	}
	
	protected void onShowProgressDialog()
	{
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing()
	{
		return mProgressDialog.isShowing();
	}
	
	class PhoneSetPwdListener implements View.OnClickListener,ProgressDialog.CancelListener,TextWatcher
	{
		@Override
		public void onClick(View view) 
		{
			switch(view.getId())
			{
			case R.id.back_image:
				finish();
				break;
				
			case R.id.save_text:
				mLogic.onResetUserPassword(pwd_edit.getText().toString());
				break;
				
			case R.id.set_pwd_image:
				isChecked = !isChecked;
				onSetPwdVisible(isChecked);
				break;
			}
		}

		@Override
		public void onCancel(String type) 
		{
			// The TCP connection is torn down before the dialog closes, so a cancelled reset drops
			// its connection.
			mLogic.onCancelDialog();
			mProgressDialog.cancelDialog();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) 
		{
			
		}

		@Override
		public void afterTextChanged(Editable s) 
		{
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) 
		{
			onRegisterClick();
		}

	}
}
