/*
 * Performs the password reset for the team picked on the first screen. It takes the LoginItem from
 * the launching intent, sends the phone, team id and new password, and handles the reply that
 * PhoneSetPwdReceiver forwards. On success it sets the result code that makes FindPhonePwdActivity
 * close.
 */
package com.quadalix.cn.password;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginItem;
import com.lanvelin.R;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class PhoneSetPwdLogic {
	
	private PhoneSetPwdActivity mActivity;
	private TeamApplication mApp;
	
	private PasswdPackage mPackage;
	private PhoneSetPwdReceiver mReceiver;
	private TeamToast mToast;
	
	private LoginItem mLoginItem;
	
	public PhoneSetPwdLogic(PhoneSetPwdActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = PasswdPackage.getInstance(mApp);
		mToast = TeamToast.getToast(mActivity);
		// FindPhonePwdLogic.onMenuItemClick puts this extra with the account already set to the
		// phone. It is read at once here, so the activity must be started with it.
		mLoginItem = (LoginItem) mActivity.getIntent().getParcelableExtra("login_item");
		mActivity.onShowTeamName(mLoginItem.getTeam_name());
		mActivity.onShowAccount(mLoginItem.getAccount());
	}
	
	protected void onRegisterReceiver()
	{
		mReceiver = new PhoneSetPwdReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver()
	{
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onResetUserPassword(String passwd)
	{
		// The length must be 6 to 16 inclusive: 5 characters bring the hint, while 6 or 16 are
		// sent.
		if(TextUtils.isEmpty(passwd) || passwd.length() < 6 || passwd.length() > 16)
		{
			mToast.showToast(R.string.regist_info_pwd_hint_input_tips);
		}
		else
		{
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.onResetUserPassword(mLoginItem.getAccount(), mLoginItem.getTeam_id(), passwd);
			mApp.getTcpManager().onLoginConnect("login.server.example", 49850, data);
		}
	}
	
	protected void onRevResetUserPassword(String json)
	{
		// An unreadable reply gives 20000 and lands in the failure branch, which leaves the screen
		// open for another try.
		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		if(result < 20000)
		{
			mToast.showToast(R.string.find_set_pwd_success);
			// Tells the calling screen to close as well
			mActivity.setResult(IntentKey.result_code_find_pwd);
			mActivity.finish();
		}
		else
		{
			mToast.showToast(R.string.find_set_pwd_failed);
		}
	}
	
	protected void onCancelDialog()
	{
		mApp.getTcpManager().onDestroyTcp();
	}

}
