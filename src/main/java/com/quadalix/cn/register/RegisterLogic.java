/*
 * Handles the network side of the first registration screen. It checks the phone number and sends
 * code-request and code-verify packets, built by LoginJsonManager, through the TCP manager. It
 * then reacts to the replies that RegisterReceiver delivers. A successful code request starts the
 * activity's countdown, and a successful verification opens RegisterInfoActivity for a result.
 */
package com.quadalix.cn.register;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginJsonManager;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class RegisterLogic {

	private RegisterActivity mRegister;
	private RegisterReceiver mReceiver;
	
	private TeamApplication mApplication;
	private LoginJsonManager mJsonManager;
	private TeamToast mToast;
	
	private String phone;
	private boolean isSelect;
	
	public RegisterLogic(RegisterActivity mRegister) {
		super();
		this.mRegister = mRegister;
		mApplication = (TeamApplication) mRegister.getApplication();
		mToast = TeamToast.getToast(mRegister);
		mJsonManager = new LoginJsonManager(mApplication.getClientAPI());
		// The select flag starts as true; within the code shown, only its accessors read or change
		// it.
		isSelect = true;
	}

	protected boolean isSelect() {
		return isSelect;
	}

	protected void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	protected void onRegisterReceiver(){
		mReceiver = new RegisterReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mRegister.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mRegister.registerReceiver(mReceiver, intentFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mRegister.unregisterReceiver(mReceiver);
	}
	
	protected void onGetMobilephoneVerifyCode(String phone){
		// Accepts only non-empty, 11-character input; any other input gets a fixed toast. The
		// accepted number is kept so it can be passed on after verification.
		if(!TextUtils.isEmpty(phone) && phone.length() == 11){
			
			this.phone = phone;
			
			mRegister.onShowProgressDialog(R.string.regist_getcode_progress);
			byte[] data = mJsonManager.getMobilephoneVerifyCode(phone);
			mApplication.getTcpManager().onLoginConnect("app-server.example", 49850, data);
		}else{
			mToast.showToast("请填写正确手机号");
		}
	}

	protected void onRevGetMobilephoneVerifyCode(String json){
		mRegister.onCancelProgressDialog();
		
		// Result codes below 20000 mean success.
		if(mJsonManager.getJsonResult(json) < 20000){
			mToast.showToast(R.string.regist_getcode_sended);
			mRegister.startCount();
		}else{
			mToast.showToast(R.string.regist_getcode_failed);
		}
	}
	
	protected void getVerifyMobilephoneCode(final String phone, final String code){
		
		// The phone is checked but not stored here, and the code is sent without a check of its
		// own.
		if(!TextUtils.isEmpty(phone) && phone.length() == 11){
			mRegister.onShowProgressDialog(R.string.verify_processing_prompt);
			byte[] data = mJsonManager.onVerifyMobilePhoneVerifyCode(phone, code);
			mApplication.getTcpManager().onLoginConnect("app-server.example", 49850, data);
		}else{
			mToast.showToast("请填写正确手机号");
		}
	}
	
	protected void onRevVerifyMobilePhoneVerifyCode(String json){
		mRegister.onCancelProgressDialog();
		
		if(mJsonManager.getJsonResult(json) < 20000){
			Intent intent = new Intent(mRegister, RegisterInfoActivity.class);
			// Passes on the number saved by the last code request, not the one just verified.
			// Request code 1 is given, but RegisterActivity's onActivityResult branches only on
			// the result code.
			intent.putExtra("phone", phone);
			mRegister.startActivityForResult(intent, 1);
		}else{
			mToast.showToast(R.string.regist_verifycode_error);
		}
	}
}
