/*
 * Collects a team name, user name and password for the phone number verified on the previous
 * screen, and submits them through RegisterInfoLogic. One listener watches all three fields. It
 * keeps the register button enabled only when each field has text, and passes password edits to
 * RegisterInfoLogic for a character check. RegisterInfoLogic shows and closes the progress dialog
 * here around the network request. On success it opens the next screen and finishes this one.
 */
package com.quadalix.cn.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

public class RegisterInfoActivity extends SystemBarActivity {

	private EditText team_name_edit;
	private EditText user_name_edit;
	private EditText pwd_edit;
	
	private TextView register_text;
	private ImageView set_pwd_image;
	
	private RegisterInfoLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	private boolean isChecked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info);
		init();
	}
	
	/**
	 * SEND_REGIST_SUCCESS is passed on to RegisterActivity and this screen closes. SEND_LOGIN_INFO
	 * is passed on, but this screen stays open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RegisterPackage.SEND_REGIST_SUCCESS){
			setResult(RegisterPackage.SEND_REGIST_SUCCESS);
			finish();
		}else if(resultCode == RegisterPackage.SEND_LOGIN_INFO){
			setResult(RegisterPackage.SEND_LOGIN_INFO);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made at the end of init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		set_pwd_image = (ImageView) findViewById(R.id.set_pwd_image);
		team_name_edit = (EditText) findViewById(R.id.team_name_edit);
		user_name_edit = (EditText) findViewById(R.id.user_name_edit);
		register_text = (TextView) findViewById(R.id.register_text);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		
		// The password starts hidden, and the toggle icon is set to match.
		isChecked = false;
		onSetPwdVisible(isChecked);
		
		RegisterInfoListener listener = new RegisterInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		register_text.setOnClickListener(listener);
		set_pwd_image.setOnClickListener(listener);
		
		team_name_edit.addTextChangedListener(listener);
		user_name_edit.addTextChangedListener(listener);
		pwd_edit.addTextChangedListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// Must run after setOnClickListener, which makes the view clickable again. Calling it
		// afterwards is what leaves the button disabled while the form is empty.
		onRegisterClick();
		
		mLogic = new RegisterInfoLogic(this);
		mLogic.onRegisterReceiver();
	}
	
	private void onRegisterClick(){
		// Checks the raw text, so a field holding only spaces enables the button. The trimmed
		// values sent on click then fail RegisterInfoLogic's checks, which show a prompt.
		String team_name = team_name_edit.getText().toString();
		String user_name = user_name_edit.getText().toString();
		String passwd = pwd_edit.getText().toString();
		
		if(TextUtils.isEmpty(team_name) || TextUtils.isEmpty(user_name) || TextUtils.isEmpty(passwd)){
			register_text.setBackgroundResource(R.drawable.login_in_d_bg);
			register_text.setClickable(false);
		}else{
			register_text.setBackgroundResource(R.drawable.login_in_bg);
			register_text.setClickable(true);
		}
	}
	
	class RegisterInfoListener implements View.OnClickListener, ProgressDialog.CancelListener, TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.set_pwd_image:
				// The stored flag is flipped first, so onSetPwdVisible receives the new state.
				isChecked = !isChecked;
				onSetPwdVisible(isChecked);
				break;
			case R.id.register_text:
				// Values are trimmed here; the empty checks and the 6 to 16 character password
				// rule are applied in RegisterInfoLogic.
				mLogic.onGetRegisterInfo(team_name_edit.getText().toString().trim(), user_name_edit.getText().toString().trim(), pwd_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only dismisses the dialog; the registration reply is still processed if it arrives.
			mProgressDialog.cancelDialog();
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
			// The same watcher is attached to all three fields, so the focus test is how a
			// password edit is told apart; s holds the full text of the field that changed.
			if(pwd_edit.hasFocus()){
				mLogic.inputPassword(pwd_edit, s.toString());
			}
			onRegisterClick();
		}
	}
	
	/**
	 * RegisterInfoLogic calls this right before sending the registration packet.
	 */
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.register_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	/**
	 * Both branches keep TYPE_CLASS_TEXT; only the variation changes, switching between visible
	 * and masked entry.
	 */
	protected void onSetPwdVisible(boolean isChecked){
		if(isChecked){
			pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			set_pwd_image.setImageResource(R.drawable.set_pwd);
		}else{
			pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			set_pwd_image.setImageResource(R.drawable.set_not_pwd);
		}
	}
}
