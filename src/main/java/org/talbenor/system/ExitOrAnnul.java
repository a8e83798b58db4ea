/*
 * Handles logout. It sends a logout message for the current user over the TCP manager and tears
 * down that connection and background receivers. It then clears cached application data and keeps
 * a static stack of open activities, so a full logout can finish all of them. Because the stack is
 * static, every instance shares it.
 */
package org.talbenor.system;

import android.app.Activity;

import com.quadalix.cn.login.AlarmLogic;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.news.NewFileAsyncLogic;
import com.quadalix.net.Heartbeat;

import java.util.Stack;

import org.talbenor.data.TeamApplication;

public class ExitOrAnnul {

	private TeamApplication mApplication;
	private LoginJsonManager mJsonManager;
	private static final Stack<Activity> activityStack = new Stack<Activity>();

	/**应用程序退出/注销业务类*/
	public ExitOrAnnul(TeamApplication mApplication) {
		this.mApplication = mApplication;
		mJsonManager = new LoginJsonManager(mApplication.getClientAPI());
	}

	/**
	 * 注销清空数据并返回登录页面
	 */
	public boolean onAnnulToLogin(){
		boolean result = false;

		mApplication.getTcpManager().setLogin(false);
		SystemConfig.getIntence(mApplication).saveLogin(false);

		// The user id is read and the logout message queued before the connection is destroyed and
		// before clearData runs.
		byte[] data = mJsonManager.getLogoutJson(mApplication.getUserInfo().getUserId());
		mApplication.getTcpManager().onAddSendData(true, data);
		mApplication.getTcpManager().onDestroyTcp();
		AlarmLogic.getInstance(mApplication).onUnregisterReceiver();
		NewFileAsyncLogic.getInstance(mApplication).onCancelFile();
		clearData();

		// Activities are finished from the top of the stack down. The loop only exits once the
		// stack is empty, so the check below holds whenever execution reaches it.
		while(!empty()){
			Activity mActivity = activityStack.pop();
			mActivity.finish();
		}
		if (empty()) {
			result = true;
		}
		return result;
	}

	/**
	 * 注销到登录页面
	 */
	public void onSwitchToLogin() {
		Heartbeat.getInstance(mApplication).onUnregisterReceiver();
		byte[] data = mJsonManager.getLogoutJson(mApplication.getUserInfo().getUserId());
		mApplication.getTcpManager().onAddSendData(true, data);
		mApplication.getTcpManager().onDestroyTcp();
		clearData();
	}

	private void clearData(){
		mApplication.getUserInfo().clearAll();
		mApplication.getGroupData().clearAll();

		mApplication.getDepartData().clearAll();
		mApplication.getDepartData().clearJoinList();
		mApplication.getNewReportReplayData().clearData();
		mApplication.getLastVersionInfo().clearData();
	}

	public void push(Activity mActivity) {
		activityStack.push(mActivity);
	}

	/**
	 * If the given activity is not on top, it is removed from wherever it sits. An activity that
	 * is absent leaves the stack unchanged, as does an empty stack, where peek gives null.
	 */
	public void pop(Activity mActivity) {
		if (peek()==mActivity) {
			activityStack.pop();
		}else{
			activityStack.remove(mActivity);
		}
	}

	public Activity peek() {
		return !empty()?activityStack.peek():null;
	}

	public boolean empty() {
		return activityStack.empty();
	}

	public void clear(){
		while(!empty()){
			Activity mActivity = activityStack.pop();
			mActivity.finish();
		}
	}

}
