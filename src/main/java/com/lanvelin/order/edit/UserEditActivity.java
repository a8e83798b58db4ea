/*
 * Reuses the multi-user selection screen for an order edit, passing the chosen user ids to
 * UserEditLogic and showing a progress dialog when the logic asks for it.
 */
package com.lanvelin.order.edit;

import android.os.Bundle;

import com.quadalix.cn.depart.select.MoreUserSelectActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import java.util.ArrayList;

public class UserEditActivity extends MoreUserSelectActivity implements
		ProgressDialog.CancelListener {

	private UserEditLogic mLogic;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLogic = new UserEditLogic(this);
		// This activity is the dialog's cancel listener, so cancelling the dialog just closes it.
		mProgressDialog = new ProgressDialog(this, this);
		
		onShowTitle("选择负责人");
		
		mLogic.onRegisterReceiver();
	}
	
	@Override
	protected void onDestroy() {
		mProgressDialog.cancelDialog();
		
		mLogic.onUnRegisterReceiver();
		
		super.onDestroy();
	}

	@Override
	public void onClickSave(ArrayList<Integer> list_id) {
		// The selected ids go straight to the logic with no checks here, including an empty list.
		mLogic.onClickSave(list_id);
	}

	@Override
	public void onItemClick(int user_id) {
		
	}

	@Override
	public void onCancel(String tag) {
		mProgressDialog.cancelDialog();
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

}
