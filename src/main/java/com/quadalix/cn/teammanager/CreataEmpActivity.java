/*
 * Screen for adding a team member. It has five text fields (name, email, position, mobile account,
 * telephone), a department label that opens SelectedDepartActivity, and a management label that
 * opens EmpManageMenu. The activity holds only views and dialogs and forwards every event to
 * CreataEmpLogic. That logic pushes text back through onShowManage, onShowDepartName and the
 * dialog methods. The receiver registered at the end of init is released in onDestroy.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

/**
 * 新建成员
 */
public class CreataEmpActivity extends MyActivity {

	/**
	 * Intent extra key for the member's starting department id; a missing extra gives 0.
	 */
	public static final String Key_Depart_Id = "departId";

	private EmpManageMenu mEmpManageMenu;
	private EditText name_edit, email_edit, position_edit, account_edit,
		tel_edit;
	private TextView set_manage_text, department_text;
	private CreataEmpLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_create_pepole);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		name_edit = (EditText) findViewById(R.id.name_edit);
		email_edit = (EditText) findViewById(R.id.email_edit);
		set_manage_text = (TextView) findViewById(R.id.set_manage_text);
		department_text = (TextView) findViewById(R.id.department_text);
		position_edit = (EditText) findViewById(R.id.position_edit);
		account_edit = (EditText) findViewById(R.id.account_edit);
		tel_edit = (EditText) findViewById(R.id.tel_edit);
		CreataEmpListener listener = new CreataEmpListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		set_manage_text.setOnClickListener(listener);
		department_text.setOnClickListener(listener);
		// All five fields share one watcher, so onTextChanged has to work out which field changed;
		// it does this from focus.
		name_edit.addTextChangedListener(listener);
		email_edit.addTextChangedListener(listener);
		position_edit.addTextChangedListener(listener);
		account_edit.addTextChangedListener(listener);
		tel_edit.addTextChangedListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mEmpManageMenu = new EmpManageMenu(this, null, listener);
		mLogic = new CreataEmpLogic(this);
		// Shows the department read from the launching intent before any interaction.
		mLogic.onSetDapartName();
		mLogic.onRegisterReceiver();

	}

	protected void onShowManage(String manage){
		set_manage_text.setText(manage);
	}

	protected void onShowDepartName(String departName){
		department_text.setText(departName);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	class CreataEmpListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener, EmpManageMenu.OnManageListener {

		@Override
		public void onClick(View v) {
			AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), v);
			switch (v.getId()){
				case R.id.back_image:
					finish();
					break;
				case R.id.save_text:
					mLogic.onSave();
					break;
				case R.id.department_text:
					mLogic.onSelectedDepart();
					break;
				case R.id.set_manage_text:
					// Opens the menu. The chosen index comes back through onManage below.
					mEmpManageMenu.onShowMenu("");
					break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String str = s.toString();
			// The watcher is not told which view changed, so the focused field is taken as the one
			// being edited. Text changed in an unfocused field is ignored. The rollback setText
			// inside the logic runs while the same field still has focus, so it is routed back to
			// the same method.
			if (name_edit.hasFocus()) {
				mLogic.onInputName(str, name_edit);
			}else if (email_edit.hasFocus()) {
				mLogic.onInputEmail(str, email_edit);
			}else if (position_edit.hasFocus()) {
				mLogic.onInputPosition(str, position_edit);
			}else if (account_edit.hasFocus()) {
				// account_edit feeds the phone value, which onSave later copies into the account.
				mLogic.onInputPhone(str, account_edit);
			}else if (tel_edit.hasFocus()) {
				mLogic.onInputTele(str, tel_edit);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onManage(String tag, int index) {
			// The index serves both as the team role and as the position in the logic's label
			// array.
			mLogic.onManage(index);
		}
	}

}
