/*
 * Reuses the facility selection screen to edit the facility list of one order field. It creates a
 * FacEditLogic and a progress dialog, and registers the broadcast receiver when created. It
 * unregisters the receiver when destroyed. Completing the selection hands off to the logic, and
 * the dialog stays up until a reply arrives or the user cancels it.
 */
package com.lanvelin.order.edit;

import android.os.Bundle;

import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;
import com.lanvelin.order.fac.FacSelectActivity;

public class FacEditActivity extends FacSelectActivity implements ProgressDialog.CancelListener{

	private FacEditLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = new FacEditLogic(this);
		mProgressDialog = new ProgressDialog(this, this);
		mLogic.onRegisterReceiver();
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.cancelDialog();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onComplete() {
		mLogic.onComplete();
	}

	@Override
	public void onCancel(String tag) {
		// The user cancelling only closes the dialog. A reply that arrives later is still handled
		// by the logic.
		mProgressDialog.cancelDialog();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	

}
