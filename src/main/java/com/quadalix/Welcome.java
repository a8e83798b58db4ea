/*
 * Launch screen that picks the next screen on a background thread. Without a stored login row, or
 * with an empty password, it opens WelcomeActivity after one second. With credentials and no live
 * screens in getExitOrAnnul(), it loads the session and starts MainActivity with any push payload
 * one second later, then connects TCP. If screens are alive, it broadcasts the payload to them and
 * closes. Umeng analytics is resumed and paused with the screen.
 */
package com.quadalix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.main.MainActivity;
import com.pritabex.riguankong.cn.push.PushItem;
import com.lanvelin.R;
import com.umeng.analytics.MobclickAgent;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;

public class Welcome extends Activity {
	
	private TeamApplication mApp;
	private Handler mHandler;
	private String VersionName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initStart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initStart() {
		// Created on the main thread, so runnables posted from the worker thread run on the UI
		// thread.
		mHandler = new Handler();
		mApp = (TeamApplication) getApplication();
		VersionName = AndroidSystem.getInstance()
				.getVersionName(this);
		
		new Thread() {
			@Override
			public void run() {
				// The extra is absent when not launched from a notification; a null item is passed
				// on as is.
				PushItem mPushItem = getIntent().getParcelableExtra("Notification_Data");
				if(mPushItem != null){
					onGotActivity(mPushItem);
				}else{
					onGotActivity(mPushItem);
				}
			}
		}.start();
	}
	
	private void onGotActivity(PushItem mPushItem){
		// Runs on the worker thread, which keeps the SQLite query off the UI thread.
		LoginItem mItem = mApp.getSQLiteHelper().queryLoginInfo(mApp);
		if(mItem == null || TextUtils.isEmpty(mItem.getPassword())){
			startLogin();
		}else{
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("Notification_Data", mPushItem);
			// Each base activity pushes itself in onCreate, so an empty collection means no app
			// screen is alive and a fresh MainActivity is needed.
			if(mApp.getExitOrAnnul().empty()){
				startMain(mItem, mBundle);
			}else{
				Intent intent = new Intent("org.talbenor.data.Push.action");
				intent.putExtras(mBundle);
				sendBroadcast(intent);
				// Posted so finish runs on the main thread rather than the worker thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}
	}
	/**
	 * 开始登录界面
	 */
	private void startLogin() {
		// After one second it opens the guide screen rather than login, and finishes so back does
		// not return to the splash.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(Welcome.this, WelcomeActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}
	
	/**
	 * Session state and cached group, department and staff data are filled on the worker thread
	 * before the delayed runnable starts MainActivity.
	 */
	private void startMain(final LoginItem item,final Bundle mBundle){
		mApp.getLoginItem().setAccount(item.getAccount());
		mApp.getLoginItem().setPassword(item.getPassword());
		mApp.getLoginItem().setTeamId(item.getTeam_id());
		mApp.getUserInfo().setUserId(item.getUser_id());
		mApp.getUserInfo().setDepartment_id(item.getDid());
		mApp.getUserInfo().setTeamId(item.getTeam_id());
		mApp.getUserInfo().setTeam_name(item.getTeam_name());
		mApp.getSQLiteHelper().queryGroup(mApp,item.getTeam_id(), item.getUser_id(), mApp.getGroupData());
		mApp.getSQLiteHelper().queryDepart(mApp, item.getTeam_id(), item.getUser_id(), mApp.getDepartData());
		mApp.getSQLiteHelper().queryStaff(mApp, item.getTeam_id(), item.getUser_id(), mApp.getDepartData());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Welcome.this, MainActivity.class);
                intent.putExtras(mBundle);
				startActivity(intent);
				
				LoginJsonManager mJsonManager = new LoginJsonManager(mApp.getClientAPI());
				byte[] data = mJsonManager.getLoginAddrJson(mApp.getLoginItem().getAccount());
				// This path connects without checking isTcpClosed first.
				mApp.getTcpManager().onLoginConnect("tcp.service.example", 49850, data);
				finish();
			}
		}, 1000);
	}
	
	@SuppressWarnings("static-access")
	protected boolean isFrist() {
		SharedPreferences mState = this.getPreferences(this.MODE_PRIVATE);
		return mState.getBoolean("isFrist" + VersionName, true);
	}
}
