/*
 * Login screen that collects an account and password and hands them to LoginLogic, which does the
 * work and calls back into the protected onShow* and dialog methods. One LoginListener receives
 * clicks, text edits, progress-dialog cancel, notice-dialog dismissal and team-menu picks. The
 * login button is enabled only while both fields hold non-blank text. The activity adds itself to
 * the application's exit collection in onCreate and removes itself in onDestroy, where
 * LoginLogic's receiver is also unregistered.
 */
package com.quadalix.cn.login;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

public class LoginActivity extends SystemBarActivity {

	private EditText login_account_edit;
	private EditText login_password_edit;
	private TextView login_text;
	private ImageView back_image;

	private ProgressDialog mProgressDialog;
	private ExistDialog mExistDialog;

	private TeamApplication mApplication;
	private LoginLogic mLogic;
	private LoginMenu mLoginMenu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (TeamApplication) getApplication();
		// Clearing before pushing leaves this activity as the only entry; onDestroy pops it again.
		mApplication.getExitOrAnnul().clear();
		mApplication.getExitOrAnnul().push(this);
		setContentView(R.layout.activity_login);
		init();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onDestroy() {
		// Both objects are created in init, so this relies on onCreate having run to completion.
		mProgressDialog.cancelDialog();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
		mApplication.getExitOrAnnul().pop(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// Back on the login screen ends the whole process
			Process.killProcess(Process.myPid());
			// Returning false after killing the process reports the key as not handled; every
			// other key is deferred to the superclass.
			res = false;
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	private void init(){
		// The listener is built first because the notice dialog, menu and progress dialog all take
		// it in their constructors.
		LoginListener listener = new LoginListener();
		mExistDialog = new ExistDialog(this, listener);
		back_image = (ImageView) findViewById(R.id.back_image);
		login_account_edit = (EditText) findViewById(R.id.login_account_edit);
		login_password_edit = (EditText) findViewById(R.id.login_password_edit);
		login_text = (TextView) findViewById(R.id.login_text);
		login_text.setOnClickListener(listener);
		findViewById(R.id.forget_pwd_text).setOnClickListener(listener);
		back_image.setOnClickListener(listener);
		login_account_edit.addTextChangedListener(listener);
		login_password_edit.addTextChangedListener(listener);

		mLoginMenu = new LoginMenu(this, listener);
		mProgressDialog = new ProgressDialog(this,listener);
		mLogic = new LoginLogic(this);
		// The receiver is registered before initData, and onShowBG runs last so the button state
		// matches whatever the fields hold after initData; running it after setOnClickListener
		// matters, since setting a click listener makes a view clickable again.
		mLogic.onRegisterReceiver();
		mLogic.initData();
		onShowBG();
	}

	protected void onShowBG(){
		String account = login_account_edit.getText().toString().trim();
		String password = login_password_edit.getText().toString().trim();
		// Both values are trimmed here, so "  " counts as empty, though onClick sends the
		// untrimmed text to onLogin.
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
			login_text.setClickable(false);
			login_text.setBackground(getResources().getDrawable(R.drawable.login_in_d_bg));
		}else{
			login_text.setClickable(true);
			login_text.setBackground(getResources().getDrawable(R.drawable.login_in_bg));
		}
	}

	protected void onShowMenu(LoginData mLoginData){
		mLoginMenu.onShowMenu(mLoginData);
	}

	protected void onShowDialog(String promt){
		mExistDialog.showDialog("", promt,R.string.exist_know_prompt);
	}

	protected void onShowAccount(String account){
		login_account_edit.setText(account);
	}

	protected void onShowPassword(String password){
		login_password_edit.setText(password);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.login_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	class LoginListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener,
			ExistDialog.OnExistListener, LoginMenu.OnMenuItemClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.login_text:
				mLogic.onLogin(login_account_edit.getText().toString(),login_password_edit.getText().toString());
				break;
			case R.id.forget_pwd_text:
				mLogic.onGotFind();
				break;
			default:
				break;
			}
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
			// One watcher serves both fields, so focus decides which one changed; only account
			// edits are forwarded to the logic, and the button state is refreshed after any edit.
			if(login_account_edit.hasFocus()){
				mLogic.inputAccount(s.toString());
			}else if(login_password_edit.hasFocus()){
			}
			onShowBG();
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the progress dialog tears down the application's TCP connection before
			// closing the dialog.
			mApplication.getTcpManager().onDestroyTcp();
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onExistLeftListener(String tag) {
			mExistDialog.cancelDialog();
		}

		@Override
		public void OnMenuItemClick(LoginItem item) {
			// Choosing a team from the menu starts the login for that item, with the progress
			// dialog shown first.
			onShowProgressDialog();
			mLogic.onGetLoginJson(item);
		}
	}
}
