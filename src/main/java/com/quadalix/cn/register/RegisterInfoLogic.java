/*
 * Validates the registration form, builds the new-team request with RegisterPackage and sends it
 * through the app's TCP manager. It then handles the reply that RegisterInfoReceiver delivers. A
 * LoginItem seeded with the phone from the launching intent collects the team name and password,
 * and after a successful reply, the server details. That item is then handed to
 * RegisteredActivity. Password keystrokes are also checked here, and the last accepted password is
 * restored when a character is rejected.
 */
package com.quadalix.cn.register;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.login.LoginItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class RegisterInfoLogic {

	private RegisterInfoActivity mRegisterInfo;
	private RegisterInfoReceiver mReceiver;
	
	private TeamApplication mApp;
	private RegisterPackage mPackage;
	private TeamToast mToast;
	
	private LoginItem mItem;
	
	public RegisterInfoLogic(RegisterInfoActivity mRegisterInfo) {
		super();
		this.mRegisterInfo = mRegisterInfo;
		mApp = (TeamApplication) mRegisterInfo.getApplication();
		mToast = TeamToast.getToast(mRegisterInfo);
		mPackage = RegisterPackage.getInstance(mApp);
	
		// RegisterLogic supplies the "phone" extra when it opens the info screen.
		String phone = mRegisterInfo.getIntent().getStringExtra("phone");
		
		mItem = new LoginItem();
		mItem.setAccount(phone);
	}

	protected void onRegisterReceiver(){
		mReceiver = new RegisterInfoReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.talbenor.data.JsonClient.Action");
		// On Android 13 and later the flag form is used; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts sent from inside this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mRegisterInfo.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mRegisterInfo.registerReceiver(mReceiver, intentFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mRegisterInfo.unregisterReceiver(mReceiver);
	}
	
	protected void onGetRegisterInfo(String team_name, String user_name, String passwd){
		// The checks run in order and stop at the first failure, so only one toast appears. For
		// example, a 5-character password with both names filled shows the password prompt.
		if(TextUtils.isEmpty(team_name)){
			mToast.showToast(R.string.regist_info_team_name_input_tips);
		}else if(TextUtils.isEmpty(user_name)){
			mToast.showToast(R.string.regist_user_name_hint);
		}else if(TextUtils.isEmpty(passwd) || passwd.length() < 6 || passwd.length() > 16){
			mToast.showToast(R.string.regist_info_pwd_hint_input_tips);
		}else{
			
			// Stored in the item before sending, so they travel to RegisteredActivity together
			// with the server details.
			mItem.setTeam_name(team_name);
			mItem.setPassword(passwd);
			
			mRegisterInfo.onShowProgressDialog();
			byte[] data = mPackage.onRegisterNewTeam(team_name, user_name, passwd, mItem.getAccount());
			mApp.getTcpManager().onLoginConnect("app-server.example", 49850, data);
		}
	}
	
	protected void onRevMobileCompleteRegister(String json){
		// The dialog is closed before parsing, so it goes away whatever the outcome.
		mRegisterInfo.onCancelProgressDialog();
		int result = mPackage.onRevRegisterNewTeam(json, mItem);
		
		// Values below 20000 count as success, and 20049 gets its own message. The value 20000,
		// which RegisterPackage returns for missing fields or parse errors, falls to the generic
		// failure prompt.
		if(result < 20000){
			Intent intent = new Intent(mRegisterInfo, RegisteredActivity.class);
			intent.putExtra("login_item", mItem);
			// FORWARD_RESULT makes RegisteredActivity's result go to RegisterActivity, which
			// started this screen for a result, because this screen finishes right away.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			mRegisterInfo.startActivity(intent);
			mRegisterInfo.finish();
		}else if(result == 20049){
			mToast.showToast(R.string.regist_verifycode_error);
		}else{
			mToast.showToast(R.string.register_failure_prompt);
		}
	}
	
	protected void inputPassword(final EditText pwd_edit, final String str){
		// The check is posted to run after the current text-change callback returns, so setText is
		// not called from inside the watcher.
		pwd_edit.post(new Runnable() {
            
            @Override
            public void run() {
                
            	if(!TextLogic.getInstance().isNumericOrLetter(str)) {
            		
            		// The rejected character is taken to be the last one in the text, and it is
            		// shown in quotes in the prompt.
            		char tempStr1=str.charAt(str.length()-1);
                    mToast.showToast(mRegisterInfo.getString(R.string.input_notice_prompt, "\"" + " " +tempStr1+ " " + "\""));
                    // Restoring the text fires the watcher again, which posts one more check on
                    // the restored value; the cursor is then moved to the end.
                    pwd_edit.setText(mItem.getPassword());
                    pwd_edit.setSelection(pwd_edit.getText().length());
                }else{
                	mItem.setPassword(str);
                }
            }
        });
	}
	
}
