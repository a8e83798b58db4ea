/*
 * Base fragment activity that pushes itself onto the application's getExitOrAnnul() on create and
 * pops itself off on destroy. It tints the status bar on KitKat and later, and slides screens on
 * every start and finish. A subclass records its simple name with onActivityName, and that name is
 * kept in the saved state. A restored instance always finishes. If the saved name is
 * MainActivity's, it first either reconnects from the stored login and starts a fresh
 * MainActivity, or, in experience mode, opens LoginActivity.
 */
package com.quadalix;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.quadalix.cn.login.LoginActivity;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.main.MainActivity;
import com.quadalix.net.Heartbeat;
import com.pritabex.riguankong.cn.push.PushNotification;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemConfig;
import org.talbenor.system.SystemInfo;

public class MyFragmentActivity extends FragmentActivity {
	
	private TeamApplication mApp;
	private SystemInfo mSystemInfo;
	private PushNotification mPushNotification;
	private String Name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (TeamApplication) getApplication();
		mApp.getExitOrAnnul().push(this);
		mSystemInfo = new SystemInfo();
		mPushNotification = new PushNotification(this);
		onSetStatusBar(R.color.activity_title_bg);
	}
	
	/**
	 * The window is made translucent first so content draws under the bar; a SystemBarTintManager
	 * then paints the given colour resource there. Below KitKat nothing changes.
	 */
	public void onSetStatusBar(int res){
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			  setTranslucentStatus(true);     
			  SystemBarTintManager tintManager = new SystemBarTintManager(this);
			  tintManager.setStatusBarTintEnabled(true); 
			  tintManager.setStatusBarTintResource(res);//通知栏所需颜色 
		 }
	}

	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {         
		 Window win = getWindow();         
		 WindowManager.LayoutParams winParams = win.getAttributes();         
		 // OR sets the flag and AND-NOT clears it, so every other window flag stays as it was.
		 final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
		//通知栏透明         
		 if(on) {
		  winParams.flags |= bits;         
		 } else {             
		  winParams.flags &= ~bits;         
		 }         
		 win.setAttributes(winParams);      
   } 

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The stored name decides the restore path: only MainActivity's simple name leads to a
	 * reconnect instead of a plain finish.
	 */
	protected void onActivityName(String Name){
		this.Name = Name;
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
	protected void onDestroy() {
		super.onDestroy();
		mApp.getExitOrAnnul().pop(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mApp = (TeamApplication) getApplication();
		// Saved under "Name" so onRestoreInstanceState can read it back.
		outState.putString("Name", Name);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition affects the transition just requested, so it has to follow the
		// start call.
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
		// Reverse slide on close; the restore path, which also calls finish, animates the same
		// way.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Name defaults to "", so a screen that never called onActivityName takes the finish-only
		// branch below.
		Name = savedInstanceState.getString("Name");
		boolean isExperience = SystemConfig.getIntence(this).isExperience();
		if(!Name.equals(MainActivity.class.getSimpleName())){
			finish();
		}else{
			if(!isExperience){
				onStartTcp();
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}else{
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("Login_Json_Type", -100);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * Rebuilds the session from the login row in SQLite. It unregisters the heartbeat receiver,
	 * then copies account, password and team into the application's login item and user info. It
	 * reloads group, department and staff data and opens a login TCP connection. With no row or an
	 * empty password, only the heartbeat unregistering happens.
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
			// The payload is built from the account just copied into the login item, so those
			// setters must run first.
			byte[] data = mJsonManager.getLoginAddrJson(mApp.getLoginItem().getAccount());
			// Skips connecting when a connection is already open, so a second one is not started.
			if(mApp.getTcpManager().isTcpClosed()){
				mApp.getTcpManager().onLoginConnect("tcp.service.example", 49850,  data);
			}
		}
	}
}
