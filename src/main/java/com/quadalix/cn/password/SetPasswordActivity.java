/*
 * The password form checks its input locally and then sends a request through the TCP manager,
 * showing a progress dialog while it waits. The reply arrives as a broadcast, and the receiver
 * passes it on only when its type is 98. On success, the new password held in newPasswd is written
 * to the login item and to SQLite.
 */
package com.quadalix.cn.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

/**
 * Change password while logged in (settings): old password, new password twice. Sends request 98
 * over the team connection; on success the stored login gets the new password.
 */
public class SetPasswordActivity extends MyActivity {

	private EditText old_pwd_edit;
	private EditText new_pwd_edit;
	private EditText confirm_pwd_edit;

	private TeamApplication mApp;
	private PasswdPackage mPackage;
	private ProgressDialog mProgressDialog;
	private TeamToast mToast;
	private SetPasswordReceiver mReceiver;

	/**
	 * Set just before the request goes out and read when the reply arrives. On failure it is not
	 * stored.
	 */
	private String newPasswd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that init registered, and closes a dialog that may still be
		// showing.
		unregisterReceiver(mReceiver);
		mProgressDialog.cancelDialog();
		super.onDestroy();
	}

	private void init() {
		mApp = (TeamApplication) getApplication();
		mPackage = PasswdPackage.getInstance(mApp);
		mToast = TeamToast.getToast(this);

		old_pwd_edit = (EditText) findViewById(R.id.old_pwd_edit);
		new_pwd_edit = (EditText) findViewById(R.id.new_pwd_edit);
		confirm_pwd_edit = (EditText) findViewById(R.id.confirm_pwd_edit);

		SetPasswordListener listener = new SetPasswordListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);

		mReceiver = new SetPasswordReceiver();
		IntentFilter filter = new IntentFilter("org.talbenor.data.JsonClient.Action");
		// From API 33 on, the receiver is registered as not exported, so it takes only the app's
		// own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Checks the input (new password 6 to 16 letters or digits, typed the same twice, not the old
	 * one) and sends 98.
	 */
	private void onSave() {
		String oldPasswd = old_pwd_edit.getText().toString();
		String passwd = new_pwd_edit.getText().toString();
		String confirm = confirm_pwd_edit.getText().toString();
		if (TextUtils.isEmpty(oldPasswd)) {
			mToast.showToast(R.string.set_pwd_old_empty);
		} else if (passwd.length() < 6 || passwd.length() > 16 || !TextLogic.getInstance().isNumericOrLetter(passwd)) {
			mToast.showToast(R.string.regist_info_pwd_hint_input_tips);
		} else if (!passwd.equals(confirm)) {
			mToast.showToast(R.string.set_pwd_not_same);
		} else if (passwd.equals(oldPasswd)) {
			mToast.showToast(R.string.set_pwd_same_old);
		} else {
			byte[] data = mPackage.getChangePasswdJson(mApp.getUserInfo().getUserId(), oldPasswd, passwd);
			// If no request bytes are built, nothing is sent and no dialog opens.
			if (data != null) {
				newPasswd = passwd;
				mProgressDialog.showDialog("", R.string.audir_processing_prompt);
				mApp.getTcpManager().onAddSendData(true, data);
			}
		}
	}

	/**
	 * Reply 98: result below 20000 is success; 20023 means the old password is wrong.
	 */
	private void onRevChangePasswd(String json) {
		mProgressDialog.cancelDialog();
		int result = mPackage.getJsonResult(json);
		// The dialog is closed before the result is read. Only on success is the password saved
		// and the screen closed.
		if (result < 20000) {
			mApp.getLoginItem().setPassword(newPasswd);
			mApp.getSQLiteHelper().updateLoginPassword(mApp, mApp.getLoginItem());
			mToast.showToast(R.string.set_pwd_success);
			finish();
		} else if (result == 20023) {
			mToast.showToast(R.string.set_pwd_old_wrong);
		} else {
			mToast.showToast(R.string.set_pwd_failed);
		}
	}

	private class SetPasswordListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				onSave();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Closing the dialog does not cancel the request, so a reply that arrives later is
			// still handled.
			mProgressDialog.cancelDialog();
		}
	}

	private class SetPasswordReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Filtering on type 98 keeps other replies on the same action from reaching the
			// handler.
			if ("org.talbenor.data.JsonClient.Action".equals(intent.getAction())
					&& intent.getIntExtra("org.talbenor.data.JsonClient.type", 0) == 98) {
				onRevChangePasswd(intent.getStringExtra("org.talbenor.data.JsonClient.json"));
			}
		}
	}
}
