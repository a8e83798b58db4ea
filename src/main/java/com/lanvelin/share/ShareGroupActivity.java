/*
 * Lets the user pick a group to share content with, reusing the SelectGroupActivity list. A group
 * click opens ShareDialog for that group; confirming hands the group and message to
 * ShareGroupLogic.onSendShare. The logic's receiver is registered in onCreate and unregistered in
 * onDestroy, and progress-dialog show and cancel helpers are available to other classes in the
 * package.
 */
package com.lanvelin.share;

import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.group.select.SelectGroupActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;

public class ShareGroupActivity extends SelectGroupActivity{

	private TeamApplication mApp;

	private ProgressDialog mProgressDialog;

	private ShareDialog mShareDialog;

	private ShareGroupLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetVisibility(View.VISIBLE);
		onShowTitle("选择群组");
		mApp = (TeamApplication) getApplication();

		// One listener serves both dialogs: it takes the send callback and the progress-dialog
		// cancel.
		EssayGroupListener listener = new EssayGroupListener();

		mShareDialog = new ShareDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);

		mLogic = new ShareGroupLogic(this);
		// Registration here pairs with onUnRegisterReceiver in onDestroy.
		mLogic.onRegisterReceiver();
	}

	@Override
	protected void onDestroy() {

		// Unregistering happens before super.onDestroy, while the activity is still intact.
		mLogic.onUnRegisterReceiver();

		super.onDestroy();
	}

	@Override
	public void onItemClick(int group_id) {
		// The group id is resolved through the application's GroupData before the dialog is shown.
		GroupItem mItem = mApp.getGroupData().getGroupMap(group_id);
		mShareDialog.onShowGroupDialog(mItem);
	}
	
	protected void onShowContent(String content) {
		mShareDialog.onShowContent(content);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.share_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class EssayGroupListener implements ShareDialog.OnSendMsgListener,
			ProgressDialog.CancelListener {

		@Override
		public void onSendMsg(StaffItem item, GroupItem group, String msg) {
			// Only the group and the message are forwarded; the staff item is not used here.
			mLogic.onSendShare(group, msg);
		}

		@Override
		public void onCancel(String tag) {
			// The tag is ignored; any cancel just closes the progress dialog.
			mProgressDialog.cancelDialog();
		}

	}
}
