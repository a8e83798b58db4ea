/*
 * Drives the registered screen: it reads the login item passed in the intent under "login_item",
 * shows its team, account and name, and logs in with it on request. Login is asynchronous. onLogin
 * copies the credentials into the application's shared login item and hands a JSON login request
 * to the TCP manager. The reply comes back as a broadcast that RegisteredReceiver routes to
 * onRevLoginVerify. onInitData must be called once before onUnRegisterReceiver, which assumes
 * mReceiver is registered.
 */
package com.quadalix.cn.register;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.main.MainActivity;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class RegisteredLogic {
	
	private RegisteredActivity mActivity;
	private TeamApplication mApp;
	private LoginJsonManager mJsonManager;
	private LoginItem mLoginItem;	
	private RegisteredReceiver mReceiver;
	private TeamToast mToast;
	private AndroidSystem mSystem;
	
	public RegisteredLogic(RegisteredActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mJsonManager = new LoginJsonManager(mApp.getClientAPI());
		this.mLoginItem = mActivity.getIntent().getParcelableExtra("login_item");
		this.mToast = TeamToast.getToast(mActivity);
		this.mSystem = AndroidSystem.getInstance();
		// Setting the default result here means the caller sees registration success however the
		// screen closes, unless a successful login overrides it.
		mActivity.setResult(RegisterPackage.SEND_REGIST_SUCCESS);
	}
	
	protected void onRegisterReceiver(){		
		mReceiver = new RegisteredReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From Android 13 a runtime receiver must say whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onShowTeam(mLoginItem.getTeam_id() + "");
		mActivity.onShowUser(mLoginItem.getAccount());
		mActivity.onShowName(mLoginItem.getTeam_name());
	}
	
	protected void onLogin(){
		mActivity.onShowProgressDialog();
		mApp.getLoginItem().setAccount(mLoginItem.getAccount());
		mApp.getLoginItem().setTeamId(mLoginItem.getTeam_id());
		mApp.getLoginItem().setPassword(mLoginItem.getPassword());
		mApp.getLoginItem().setServer_ip(mLoginItem.getServer_ip());
		mApp.getLoginItem().setServer_port(mLoginItem.getServer_port());
		mApp.getLoginItem().setExpire_time(mLoginItem.getExpire_time());
		// netType stays 1 unless getNetType reports 4, in which case it becomes 2.
		int netType = 1;
		// 获取网络类型
		if (mSystem.getNetType(mApp) == 4) {
			netType = 2;
		}
		
		// 登录
		byte[] data = mJsonManager.getLoginJson(mApp.getLoginItem().getAccount(), mApp.getLoginItem().getTeam_id(),
				mApp.getLoginItem().getPassword(), mSystem.getiVersionCode(mApp),
				mSystem.getLocalMacAddress(mApp), mSystem.getimsi(mApp), netType);
		// The shared login item, not mLoginItem, supplies the address and port, so code that later
		// reads the application sees the same account.
		mApp.getTcpManager().onLogicConnect(mApp.getLoginItem().getServer_ip(), mApp.getLoginItem().getServer_port(), data, true);
	}
	
	protected void onRevLoginVerify(String json){
		mActivity.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		// Codes 1 to 19999 count as success: MainActivity is opened, and the result changes to
		// SEND_LOGIN_INFO before the screen finishes. 20023 and 20036 have their own messages.
		// Anything else, such as 0 or 20000, shows the generic login failure.
		if (result < 20000 && result > 0) {
			Intent intent = new Intent(mActivity, MainActivity.class);
			mActivity.startActivity(intent);
			mActivity.setResult(RegisterPackage.SEND_LOGIN_INFO);
			mActivity.finish();
		}else if(result == 20023){
			mToast.showToast(R.string.set_user_passwd_failure_prompt);
		}else if(result == 20036){
			mToast.showToast(R.string.set_user_failure_prompt);
		}else {
			mToast.showToast(R.string.login_failure_prompt);
		}
	}

}
