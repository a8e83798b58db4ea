/*
 * Collects the new member's fields into one StaffItem as the user types, checks them on save and
 * sends a create-employee request through the TCP manager. The reply arrives through
 * CreataEmpReceiver at onRevCreateEmployee. On success that method adds the member to the
 * in-memory department data and SQLite, reloads departments, broadcasts a refresh action and opens
 * the new member's info screen. The department id is kept in the StaffItem, so department
 * selection and saving both read the same field.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

class CreataEmpLogic {

	/**
	 * Per-field length limits, each checked on the untrimmed text in the matching onInput method.
	 */
	private final int MaxNameLen = 20;
	private final int MaxEmailLen = 50;
	private final int MaxPositionLen = 20;
	private final int MaxPhoneLen = 20;
	private final int MaxTeleLen = 20;

	/**
	 * Labels for the management menu, indexed by the role number passed to onManage.
	 */
	private final String[] bloods = {"查看全部","查看本部门","查看自己"};
	private final String tempPwd = "123456";

	private CreataEmpReceiver mReceiver;
	private CreataEmpActivity mActivity;
	private TeamJsonManager mJsonManager;
	private StaffItem mStaffItem;
	private TeamApplication mApp;
	private TeamToast mToast;

	protected CreataEmpLogic(CreataEmpActivity mActivity) {
		this.mActivity = mActivity;
		mToast = TeamToast.getToast(mActivity);
		mJsonManager = new TeamJsonManager(mActivity);
		mApp = (TeamApplication) mActivity.getApplication();
		mStaffItem = new StaffItem();
		int departUpId = mActivity.getIntent().getIntExtra(
				CreataEmpActivity.Key_Depart_Id, 0);
		mStaffItem.setDepart_Id(departUpId);
	}

	protected void onRegisterReceiver(){
		mReceiver = new CreataEmpReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onSetDapartName() {
		String departName = mApp.getDepartData()
				.getDepartMap(mStaffItem.getDepart_Id()).getDepartName();
		mActivity.onShowDepartName(departName);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == SelectedDepartActivity.resultCode
				&& data != null) {
			int departUpId = data.getIntExtra(
					"DepartUpId", 0);
			mStaffItem.setDepart_Id(departUpId);
			onSetDapartName();
		}
	}

	protected void onSelectedDepart() {
		Intent intent = new Intent(mActivity, SelectedDepartActivity.class);
		intent.putExtra("DepartUpId", mStaffItem.getDepart_Id());
		intent.putExtra("EditType", 1);
		mActivity.startActivityForResult(intent,
				1000);
	}

	/**
	 * All five input methods use the same scheme. Over the limit, the field gets back the last
	 * stored value, which re-enters the watcher with a legal length; otherwise the trimmed text is
	 * stored. Example: with MaxEmailLen 50, pasting 60 chars restores the earlier email and shows
	 * the limit toast.
	 */
	protected void onInputName(String str, EditText name_edit){
		if (str.length() > MaxNameLen) {
			name_edit.setText(mStaffItem.getUserName());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else {
			mStaffItem.setUserName(str.trim());
		}
	}

	protected void onInputEmail(String str, EditText email_edit){
		if (str.length() > MaxEmailLen) {
			email_edit.setText(mStaffItem.getEmail());
			email_edit.setSelection(email_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else {
			mStaffItem.setEmail(str.trim());
		}
	}

	protected void onInputPosition(String str, EditText position_edit){
		if (str.length() > MaxPositionLen) {
			position_edit.setText(mStaffItem.getUserPosition());
			position_edit.setSelection(position_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else {
			mStaffItem.setUserPosition(str.trim());
		}
	}

	protected void onInputPhone(String str, EditText phone_edit){
		if (str.length() > MaxPhoneLen) {
			phone_edit.setText(mStaffItem.getPhone());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else {
			mStaffItem.setPhone(str.trim());
		}
	}

	protected void onInputTele(String str, EditText tel_edit){
		if (str.length() > MaxTeleLen) {
			tel_edit.setText(mStaffItem.getTelephone());
			tel_edit.setSelection(tel_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else {
			mStaffItem.setTelephone(str.trim());
		}
	}

	protected void onManage(int index){
		mStaffItem.setTeam_role(index);
		mActivity.onShowManage(bloods[index]);
	}

	protected void onSave(){
		// The account is copied from the phone on each save, so later edits to account_edit count.
		mStaffItem.setAccount(mStaffItem.getPhone());
		// Checks run in order and stop at the first failure: name, empty phone, phone length not
		// exactly 11, then email format only when an email was given. Example: "1380000000" has 10
		// chars and gets the account tip.
		if (TextUtils.isEmpty(mStaffItem.getUserName())) {
			mToast.showToast(R.string.team_create_pepole_tips_input_name);
		}else if (mStaffItem.getAccount().length() == 0) {
			mToast.showToast("请输入成员手机号");
		}else if (mStaffItem.getAccount().length() != 11) {
			mToast.showToast(R.string.team_create_pepole_tips_input_account);
		}else if (!TextUtils.isEmpty(mStaffItem.getEmail()) && !TextLogic.getInstance().isEmail(mStaffItem.getEmail())){
			mToast.showToast(R.string.register_email_failure_prompt);
		}else {
			mActivity.onShowProgressDialog();
			byte[] data = mJsonManager.getCreateEmployee(mStaffItem, tempPwd);
			mApp.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void onRevCreateEmployee(String json){
		// The result code is read before the dialog closes. Below 20000 is success, 20017 and
		// 25010 each get their own toast, and any other code gets the generic failure toast.
		int ret = mJsonManager.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		if (ret < 20000) {
			mToast.showToast(R.string.team_create_save_ok_pepole);
			int staffId = mJsonManager.getStaffId(json);
			mStaffItem.setUserId(staffId);

			DepartItem item = mApp.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
			// A department with no staff takes the new member as its staff id before the member is
			// appended to its list.
			if (item.getStaffListSize() == 0) {
				item.setStaffId(staffId);
			}
			item.addStaffList(staffId);
			mApp.getDepartData().petStaffMap(mStaffItem);
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			mApp.getSQLiteHelper().insertStaff(mApp, team_id, user_id, mStaffItem.getDepart_Id(), mStaffItem);
			// After the staff row and the changed department are written, all departments are read
			// back into the app's department data.
			mApp.getSQLiteHelper().updateDepart(mApp, team_id, user_id, item);
			mApp.getSQLiteHelper().queryDepart(mApp, team_id, user_id,  mApp.getDepartData());
			Intent data = new Intent("org.talbenor.data.Create_Updata");
			mApp.sendBroadcast(data);
			// The new member's info screen opens and this form finishes, so going back skips the
			// form.
			Intent intent = new Intent(mActivity, EmpInfoActivity.class);
			intent.putExtra(EmpInfoActivity.Key_User_Id, staffId);
			mActivity.startActivity(intent);
			mActivity.finish();
		}else if (ret == 20017){
			mToast.showToast(R.string.team_account_has_regist);
		}else if (ret == 25010){
			mToast.showToast(R.string.team_user_size_regist);
		}else {
			mToast.showToast(R.string.save_failed);
		}
	}
}
