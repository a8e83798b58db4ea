/*
 * Handles validation and the server exchange for the recovery screen. It checks input, builds
 * request packets through PasswdPackage, sends them with the application's TCP manager, and
 * handles the JSON replies that FindPhonePwdReceiver forwards. The flow is a code request, then
 * verification of the phone and code, then either a direct jump or a team menu before
 * PhoneSetPwdActivity starts. Which of the two depends on how many teams the reply lists. The
 * phone from the last verification request is kept so it can be attached to the chosen team.
 */
package com.quadalix.cn.password;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class FindPhonePwdLogic {
	
	private FindPhonePwdActivity mActivity;
	private TeamApplication mApplication;
	
	private PasswdPackage mPackage;
	private FindPhonePwdReceiver mReceiver;
	private TeamToast mToast;
	
	/**
	 * Set only when a verification request is sent; onMenuItemClick copies it into the item, so it
	 * holds the last submitted phone.
	 */
	private String phone;
	
	public FindPhonePwdLogic(FindPhonePwdActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mApplication = (TeamApplication) mActivity.getApplication();
		mPackage = PasswdPackage.getInstance(mApplication);
		mToast = TeamToast.getToast(mActivity);
	}
	
	protected void onRegisterReceiver()
	{
		mReceiver = new FindPhonePwdReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From Android 13 a runtime receiver needs an export flag; not exported means only this
		// app's broadcasts reach it.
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
	
	protected void onGetMobilephoneVerifyCode(String phone)
	{
		// Accepts exactly 11 characters; there is no digit check here, so 11 letters would pass.
		if(TextUtils.isEmpty(phone) || phone.length() != 11)
		{
			mToast.showToast(R.string.regist_info_phone_number_hint);
		}
		else
		{
			mActivity.onShowProgressDialog(R.string.regist_getcode_progress);
			byte[] data = mPackage.getMobilephoneVerifyCode(phone);
			mApplication.getTcpManager().onLoginConnect("login.server.example", 49850, data);
		}
	}
	
	protected void onRevGetMobilephoneVerifyCode(String json)
	{
		// Closing the dialog before reading the result makes it go away on both outcomes.
		mActivity.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
		// Result codes below 20000 mean success
		if(result < 20000)
		{
			mToast.showToast(R.string.regist_getcode_sended);
			mActivity.startCount();
		}
		else
		{
			mToast.showToast(R.string.regist_getcode_failed);
		}
	}
	
	protected void getVerifyMobilepResetPasswd(String phone, String code)
	{
		if(TextUtils.isEmpty(phone) || phone.length() != 11)
		{
			mToast.showToast(R.string.regist_info_phone_number_hint);
		}
		else if(TextUtils.isEmpty(code))
		{
            mToast.showToast(R.string.regist_info_verify_code_input_tips);
		}
		else
		{
			mActivity.onShowProgressDialog(R.string.verify_processing_prompt);
			this.phone = phone;
			byte[] data = mPackage.onVerifyMobilePhoneVerifyCode(phone, code);
			mApplication.getTcpManager().onLoginConnect("login.server.example", 49850, data);
		}
	}
	
	protected void onRevVerifyMobilePhoneVerifyCode(String json)
	{
		LoginData mLoginData = new LoginData();
		// Fills mLoginData with the teams in the reply and returns the result code; an unreadable
		// reply yields 20000 and takes the failure branch.
		int result = mPackage.onRevVerifyMobilePhoneVerifyCode(json,mLoginData);
		mActivity.onCancelProgressDialog();
		if(result < 20000)
		{
			if(mLoginData.getTeamListSize() == 0)
			{
				mToast.showToast(R.string.find_pwd_account_no_regist);
			}
			else if(mLoginData.getTeamListSize() > 1)
			{
				mActivity.onShowMenu(mLoginData);
			}
			else
			{
				// With exactly one team the menu is skipped: the id at index 0 keys the item,
				// which is opened as if it had been picked from the menu.
				int team_id = mLoginData.getTeamListItem(0);
				LoginItem item = mLoginData.getTeamMap(team_id);
				onMenuItemClick(item);
			}
		}
		else
		{
			// Only these two failure codes get their own message; every other one gets the generic
			// failure text.
			if(result == 20036)
			{
				mToast.showToast(R.string.find_pwd_account_no_regist);
			}
			else if(result == 20049)
			{
				mToast.showToast(R.string.regist_verifycode_error);
			}
			else 
			{
				mToast.showToast(R.string.find_pwd_failed);
			}
		}
	}
	
	protected void onMenuItemClick(LoginItem item)
	{
		item.setAccount(phone);
		Intent intent = new Intent(mActivity, PhoneSetPwdActivity.class);
		intent.putExtra("login_item", item);
		// onActivityResult does not check request code 1; only the result code decides whether
		// this screen closes.
		mActivity.startActivityForResult(intent, 1);
	}
}
