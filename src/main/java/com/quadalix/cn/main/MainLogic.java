package com.quadalix.cn.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.quadalix.WelcomeActivity;
import com.quadalix.cn.login.LoginItem;
import com.lanvelin.msg.MsgFragment;
import com.lanvelin.personal.PersonalFragment;
import com.lanvelin.personal.rights.RightsPromptActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class MainLogic {

	protected static final int type_msg = 1;
	protected static final int type_home = 2;
	protected static final int type_personal = 3;

	private int fragment_type;

	private MainActivity mActivity;
	private TeamApplication mApp;
	private MsgFragment mMsgFragment;
	private HomeFragment mEmpFragment;
	private PersonalFragment mPFragment;
	private MainReceiver mReceiver;

	private ArrayList<Integer> mSearchList;

	public MainLogic(MainActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mMsgFragment = new MsgFragment();
		mEmpFragment = new HomeFragment();
		mPFragment = new PersonalFragment();
		mSearchList = new ArrayList<Integer>();
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	protected void onRegisterReceiver() {
		mReceiver = new MainReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onShowNewly();
		// A 106 that came before this screen registered its receiver still brings the update prompt.
		mActivity.onUpdate();
		if (mActivity.getIntent().getIntExtra("type", 0) == 1)
			onRevExpire();
	}

	protected void onSetFragment(int fragment_type) {
		if (this.fragment_type != fragment_type) {
			mActivity.onSetIcon(fragment_type);
			Fragment mHideFragment = getFragment();
			switch (fragment_type) {
			case type_msg:
				this.fragment_type = fragment_type;
				mActivity.onShowFragment(mMsgFragment, mHideFragment);
				break;
			case type_home:
				this.fragment_type = fragment_type;
				mActivity.onShowFragment(mEmpFragment, mHideFragment);
				onRestart();
				break;
			case type_personal:
				this.fragment_type = fragment_type;
				mActivity.onShowFragment(mPFragment, mHideFragment);
				break;
			default:
				break;
			}
		}
	}

	private Fragment getFragment() {
		Fragment fragment = null;
		switch (fragment_type) {
		case type_msg:
			fragment = mMsgFragment;
			break;
		case type_home:
			fragment = mEmpFragment;
			break;
		case type_personal:
			fragment = mPFragment;
			break;
		}
		return fragment;
	}

	protected void onRevLoginVerify(int type, String json) {
		mMsgFragment.onRevBroadcast(type, json);
		mPFragment.onRevLoginVerify();
		mActivity.onUpdate();
		onShowNewly();
		onRevExpire();
	}

	protected void onRevExpire() {
		if (mApp.getUserInfo().getExpire_time() > 0 && mApp.getUserInfo().getExpire_time() < mApp.getSystermTime()) {
			if (mApp.getUserInfo().getIs_admin() == 1)
				mActivity.onShowDialogTeam("服务已到期，团队成员使用受限");
			else
				mActivity.onShowDialog("您所在团队服务已到期，使用受限，请联系团队管理员");
		}
	}

	protected void onRevGetMiscInfo(int type, String json) {
		mActivity.onUpdate();
		mEmpFragment.onRevBroadcast(type, json);
	}

	public void onRevMsgBroadcast(int type, String json) {
		mMsgFragment.onRevBroadcast(type, json);
		onShowNewly();
	}

	public void onRevHomeBroadcast(int type, String json) {
		mEmpFragment.onRevBroadcast(type, json);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mEmpFragment.onActivityResult(requestCode, resultCode, data);
	}

	protected void onShowNewly() {
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		int size = onShowPubNotice(team_id, user_id);
		size += mApp.getUserInfo().getOrder_count();
		size += mApp.getSQLiteHelper().queryReadNews(mApp, team_id, user_id);
		mActivity.onSetMsg(size);
	}

	private int onShowPubNotice(int team_id, int user_id) {
		int size = mApp.getUserInfo().getUnread_pubnotice_count();
		if (size == 0) {
			size = mApp.getSQLiteHelper().queryPubNoticeUnreadNum(mApp, user_id, team_id);
		}
		return size;
	}

	protected void onRestart() {
		mMsgFragment.onRestart();
		mEmpFragment.onRestart();
		onShowNewly();
	}

	protected void onSetLogout() {
		LoginItem item = new LoginItem();
		item.setUser_id(mApp.getUserInfo().getUserId());
		item.setPassword("");
		mApp.getSQLiteHelper().updateLoginPassword(mApp, item);
		mApp.getExitOrAnnul().onAnnulToLogin();
		Intent intent = new Intent(mActivity, WelcomeActivity.class);
		mActivity.startActivity(intent);
	}

	protected void onGotRights() {
		mActivity.startActivity(new Intent(mActivity, RightsPromptActivity.class));
	}
}
