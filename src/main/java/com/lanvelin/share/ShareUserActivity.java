/*
 * Shows the team member picker for sharing an essay: tapping a member opens a share dialog, and
 * the dialog's send callback passes the member and the typed message to ShareUserLogic.
 * ShareUserLogic does the sending and drives the progress dialog, the shown content and the
 * closing of this screen through the protected helpers below. The logic registers its broadcast
 * receiver in onCreate and unregisters it in onDestroy.
 */
package com.lanvelin.share;

import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.select.MoreUserSelectActivity;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * 分享至部门成员界面
 * 
 */
public class ShareUserActivity extends MoreUserSelectActivity {

	private ShareUserLogic mLogic;
	private TeamApplication mApp;
	private ProgressDialog mProgressDialog;
	
	private ShareDialog mShareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetVisibility(View.GONE);
		onShowTitle("选择团队成员");
		setSelect(true);
		setShowSelect(false);
		mApp = (TeamApplication) getApplication();
		EssayUserListener listener = new EssayUserListener();
		// The share dialog must exist before ShareUserLogic is built, because the logic's
		// constructor calls onShowContent on this activity.
		mShareDialog = new ShareDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new ShareUserLogic(this);
		mLogic.onRegisterReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, so server replies no longer reach the
		// logic once this screen is gone.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onClickSave(ArrayList<Integer> mIdList) {}

	@Override
	public void onItemClick(int user_id) {
		StaffItem mStaff = mApp.getDepartData().getStaffMap(user_id);
		mShareDialog.onShowUserDialog(mStaff);
	}
	
	protected void onShowContent(String content){
		mShareDialog.onShowContent(content);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.share_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	class EssayUserListener implements ShareDialog.OnSendMsgListener,
			ProgressDialog.CancelListener {
		@Override
		public void onSendMsg(StaffItem mSItem, GroupItem mGItem, String msg) {
			mLogic.onSendShare(mSItem, msg);
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}
}
