/*
 * Base fragment activity that pushes itself onto the application's getExitOrAnnul() on create and
 * pops itself off on destroy. It slides screens on every start and finish. It cancels the push
 * notification on resume when SystemInfo reports the application brought. The ActivityLogic built
 * in onCreate makes the status bar translucent, and subclasses size the placeholder through
 * onInitStatus. A restored instance always finishes; one saved as MainActivity first reconnects
 * from the stored login and starts a fresh MainActivity.
 */
package com.quadalix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.main.MainActivity;
import com.quadalix.net.Heartbeat;
import com.pritabex.riguankong.cn.push.PushNotification;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

public class MyTransFragmentActivity extends FragmentActivity {

	private TeamApplication mApp;
	private PushNotification mPushNotification;
	private SystemInfo mSystemInfo;
	private ActivityLogic mLogic;
	
	private String Name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (TeamApplication) getApplication();
		mApp.getExitOrAnnul().push(this);
		mSystemInfo = new SystemInfo();
		mPushNotification = new PushNotification(this);
		// mLogic stays null until this line, so onInitStatus must not be called before onCreate.
		mLogic = new ActivityLogic(this);
	}
	
	/**
	 * Call after setContentView, since the placeholder is found among the activity's views.
	 */
	public void onInitStatus(){
		mLogic.onInitStatus();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Only MainActivity's simple name makes onRestoreInstanceState reconnect; any other value,
	 * including the default "", just finishes.
	 */
	public void onSetSimpleName(String Name){
		this.Name = Name;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApp.getExitOrAnnul().pop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mSystemInfo.isApplicationBrought(this)){
			mPushNotification.cancelNoty();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mApp = (TeamApplication) getApplication();
		// Read back under the same key in onRestoreInstanceState.
		outState.putString("Name", Name);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Name = savedInstanceState.getString("Name");
		// Unlike MyFragmentActivity, this path has no experience-mode check and always goes to
		// MainActivity.
		if(!Name.equals(MainActivity.class.getSimpleName())){
			finish();
		}else{
			onStartTcp();
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}
	
	/**
	 * Loads the stored login row into the application's login item and user info, reloads group,
	 * department and staff data, and opens a login TCP connection. It does nothing past
	 * unregistering the heartbeat when the row is missing or its password is empty.
	 */
	private void onStartTcp(){
		mApp = (TeamApplication) getApplication();
		Heartbeat.getInstance(this).onUnregisterReceiver();
		LoginItem item = mApp.getSQLiteHelper().queryLoginInfo(mApp);
		if(item != null && !TextUtils.isEmpty(item.getPassword())){
			mApp.getLoginItem().setAccount(item.getAccount());
			mApp.getLoginItem().setPassword(item.getPassword());
			mApp.getLoginItem().setTeamId(item.getTeam_id());
			mApp.getUserInfo().setTeam_name(item.getTeam_name());
			mApp.getUserInfo().setUserId(item.getUser_id());
			mApp.getUserInfo().setDepartment_id(item.getDid());
			mApp.getSQLiteHelper().queryGroup(mApp,item.getTeam_id(), item.getUser_id(), mApp.getGroupData());
			mApp.getSQLiteHelper().queryDepart(mApp, item.getTeam_id(), item.getUser_id(), mApp.getDepartData());
			mApp.getSQLiteHelper().queryStaff(mApp, item.getTeam_id(), item.getUser_id(), mApp.getDepartData());
			LoginJsonManager mJsonManager = new LoginJsonManager(mApp.getClientAPI());
			byte[] data = mJsonManager.getLoginAddrJson(mApp.getLoginItem().getAccount());
			// Connects only when the current connection is closed, so an open one is kept.
			if(mApp.getTcpManager().isTcpClosed()){
				mApp.getTcpManager().onLoginConnect("tcp.service.example", 49850,  data);
			}
		}
	}
	
}
