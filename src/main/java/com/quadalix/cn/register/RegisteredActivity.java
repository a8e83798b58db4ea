/*
 * Shows the team, account and display name of a freshly registered user and lets them log in with
 * it. The screen only draws views and forwards taps; RegisteredLogic fills the fields, runs the
 * login and listens for the reply. init must run before anything else touches mLogic, because
 * onDestroy unregisters the receiver that onInitData registers. The back key and the back image
 * both set the SEND_REGIST_SUCCESS result, and only a successful login replaces it.
 */
package com.quadalix.cn.register;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

public class RegisteredActivity extends SystemBarActivity {
	
	private RegisteredLogic mLogic;
	private TextView regist_1_text;
	private TextView regist_2_text;
	private TextView team_text;
	private TextView user_text;
	private TextView name_text;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key reports the same result as the back image. super.onKeyDown then
		// handles the key as usual.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RegisterPackage.SEND_REGIST_SUCCESS);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		regist_1_text = (TextView) findViewById(R.id.regist_1_text);
		regist_2_text = (TextView) findViewById(R.id.regist_2_text);
		team_text = (TextView) findViewById(R.id.team_text);
		user_text = (TextView) findViewById(R.id.user_text);
		name_text = (TextView) findViewById(R.id.name_text);
		RegisteredListener listener = new RegisteredListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.login_text).setOnClickListener(listener);
		// The listener is also the dialog's cancel callback, so cancelling only hides the dialog.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new RegisteredLogic(this);
		mLogic.onInitData();
	}
	
	protected void onShowNew(int is_new_team){
		// 0 means the phone was already registered to the shown team. Any other value shows the
		// registration-success wording.
		if (is_new_team == 0){
			regist_1_text.setText("您的手机已注册以下团队");
			regist_2_text.setText("请继续使用");
		}else{
			regist_1_text.setText("注册成功");
			regist_2_text.setText("请记住您的帐号信息");
		}
	}
	
	protected void onShowTeam(String team){
		team_text.setText(team);
	}
	
	protected void onShowUser(String user){
		user_text.setText(user);
	}
	
	protected void onShowName(String name){
		name_text.setText(name);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.login_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class RegisteredListener implements View.OnClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				RegisteredActivity.this.setResult(RegisterPackage.SEND_REGIST_SUCCESS);
				RegisteredActivity.this.finish();
				break;
			case  R.id.login_text:
				mLogic.onLogin();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}

	
	
}
