/*
 * Edits one field of a staff record chosen by intent extras and saves it through the server. The
 * constructor copies the shared record from the application's department data into a private
 * working StaffItem, so typing changes only that copy. initData fills the activity and registers
 * EmpEditReceiver, each text change is length-checked into the copy, and onSave validates the copy
 * and sends it over the TCP manager. The reply arrives as a broadcast, and onRevUpdateEmployee
 * writes the working fields back into the shared record, stores it in SQLite, reloads the
 * department data and closes the screen.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.StaffItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class EmpEditLogic {

	private EmpEditReceiver mReceiver;

	private StaffItem mStaffItem;

	private TeamJsonManager mJsonManager;
	private TeamApplication mApplication;
	private TeamToast mToast;

	private EmpEditActivity mEmpEdit;

	/**
	 * Both are fixed from the intent for the activity's lifetime. Edit_Type selects which field
	 * every other method reads or writes.
	 */
	private final int Edit_Type;
	private final int UserId;

	/**
	 * Character limits checked on each keystroke: 50 for email, 20 for every other field.
	 */
	private final int MaxNameLen = 20;
	private final int MaxEmailLen = 50;
	private final int MaxPositionLen = 20;
	private final int MaxPhoneLen = 20;
	private final int MaxTeleLen = 20;

	public EmpEditLogic(EmpEditActivity empEdit) {
		this.mEmpEdit = empEdit;
		mApplication = (TeamApplication) empEdit.getApplication();
		mJsonManager = new TeamJsonManager(empEdit);
		mToast = TeamToast.getToast(empEdit);
		Edit_Type = empEdit.getIntent().getIntExtra(EmpEditActivity.Key_Edit_Type, EmpEditActivity.Edit_Type_Name);
		UserId = empEdit.getIntent().getIntExtra(EmpEditActivity.Key_Edit_UserId, 0);
		// The id must exist in the staff map, since the copy below reads from item directly.
		StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
		mStaffItem = new StaffItem();
		onCopyStaffItem(item, mStaffItem);
	}
	
	protected void initData(){
		switch (Edit_Type) {
		case EmpEditActivity.Edit_Type_Position:
			mEmpEdit.onShowTitle(R.string.position_text);
			mEmpEdit.onShowContent(mStaffItem.getUserPosition());
			break;
		case EmpEditActivity.Edit_Type_Phone:
			mEmpEdit.onShowTitle(R.string.phone_text);
			mEmpEdit.onShowContent(mStaffItem.getPhone());
			mEmpEdit.onSetInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case EmpEditActivity.Edit_Type_Tel:
			mEmpEdit.onShowTitle(R.string.tele_text);
			mEmpEdit.onShowContent(mStaffItem.getTelephone());
			mEmpEdit.onSetInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case EmpEditActivity.Edit_Type_Email:
			mEmpEdit.onShowTitle(R.string.email_text);
			mEmpEdit.onShowContent(mStaffItem.getEmail());
			break;
		default:
			mEmpEdit.onShowTitle(R.string.crm_contacts_name_2);
			mEmpEdit.onShowContent(mStaffItem.getUserName());
			break;
		}
		// Registered after the content is shown, so the receiver is live before any save can be
		// sent.
		onRegisterReceiver();
	}

	protected void onRegisterReceiver() {
		mReceiver = new EmpEditReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 the three-argument overload is used; RECEIVER_NOT_EXPORTED limits delivery
		// to broadcasts from this app. Older versions take the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mEmpEdit.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mEmpEdit.registerReceiver(mReceiver, intentFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Must follow onRegisterReceiver; it is called from the activity's onDestroy.
		mEmpEdit.unregisterReceiver(mReceiver);
	}

	/**
	 * Copies eight profile fields from item into disItem and leaves every other StaffItem field of
	 * disItem as it was. The same method builds the working copy and writes it back after a
	 * successful save.
	 */
	private void onCopyStaffItem(StaffItem item, StaffItem disItem) {

		disItem.setUserId(item.getUserId());
		disItem.setAccount(item.getAccount());
		disItem.setEmail(item.getEmail());
		disItem.setUserName(item.getUserName());
		disItem.setDepart_Id(item.getDepart_Id());
		disItem.setUserPosition(item.getUserPosition());
		disItem.setPhone(item.getPhone());
		disItem.setTelephone(item.getTelephone());
	}

	/**
	 * Routes a text change to the checker for the field being edited. A type outside 1 to 5 stores
	 * nothing.
	 */
	protected void onInputContent(String str, EditText content_edit) {
		switch (Edit_Type) {
		case EmpEditActivity.Edit_Type_Name:
			onInputName(str, content_edit);
			break;
		case EmpEditActivity.Edit_Type_Position:
			onInputPosition(str, content_edit);
			break;
		case EmpEditActivity.Edit_Type_Phone:
			onInputPhone(str, content_edit);
			break;
		case EmpEditActivity.Edit_Type_Tel:
			onInputTele(str, content_edit);
			break;
		case EmpEditActivity.Edit_Type_Email:
			onInputEmail(str, content_edit);
			break;
		default:
			break;
		}
	}

	protected void onInputName(String str, EditText name_edit) {
		// Over the limit, the field is reset to the last stored value and a toast is shown. That
		// setText fires onTextChanged again with the shorter text, which then passes this check.
		// Example: with 20 characters stored, typing a 21st restores the 20. Stored values are
		// trimmed, so the restored text drops any trailing spaces.
		if (str.length() > MaxNameLen) {
			name_edit.setText(mStaffItem.getUserName());
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setUserName(str.trim());
		}
	}

	protected void onInputEmail(String str, EditText email_edit) {
		// Same rule as onInputName, using the 50-character email limit.
		if (str.length() > MaxEmailLen) {
			email_edit.setText(mStaffItem.getEmail());
			email_edit.setSelection(email_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setEmail(str.trim());
		}
	}

	protected void onInputPosition(String str, EditText position_edit) {
		if (str.length() > MaxPositionLen) {
			position_edit.setText(mStaffItem.getUserPosition());
			position_edit.setSelection(position_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setUserPosition(str.trim());
		}
	}


	protected void onInputPhone(String str, EditText phone_edit) {
		if (str.length() > MaxPhoneLen) {
			phone_edit.setText(mStaffItem.getPhone());
			phone_edit.setSelection(phone_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setPhone(str.trim());
		}
	}

	protected void onInputTele(String str, EditText tel_edit) {
		if (str.length() > MaxTeleLen) {
			tel_edit.setText(mStaffItem.getTelephone());
			tel_edit.setSelection(tel_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		} else {
			mStaffItem.setTelephone(str.trim());
		}
	}

	protected void onSave(){
		
		// An empty name is dropped silently, with no toast and no request.
		if(Edit_Type == EmpEditActivity.Edit_Type_Name){
			if(TextUtils.isEmpty(mStaffItem.getUserName())){
				return;
			}
		}

		// Email may be left empty; only a non-empty value must pass the TextLogic email check.
		if(Edit_Type == EmpEditActivity.Edit_Type_Email){
			if(!TextUtils.isEmpty(mStaffItem.getEmail())){
				if(!TextLogic.getInstance().isEmail(mStaffItem.getEmail())){
					mToast.showToast(R.string.register_email_failure_prompt);
					return;
				}
			}
		}

		// The dialog stays up until a reply for this user reaches onRevUpdateEmployee or the user
		// cancels it.
		mEmpEdit.onShowProgressDialog();
		// The whole working record is sent together with its department id, not only the edited
		// field.
		byte[]data = mJsonManager.getUpdateEmployee(mStaffItem, mStaffItem.getDepart_Id());
		mApplication.getTcpManager().onAddSendData(true, data);

	}

	protected void onRevUpdateEmployee(String json){
		int ret = mJsonManager.getJsonResult(json);
		int staffId = mJsonManager.getStaffId(json);
		// Replies for another staff id are ignored, leaving the dialog and the screen unchanged.
		if(UserId == staffId){
			mEmpEdit.onCancelProgressDialog();
			// result codes below 20000 mean success
			if(ret < 20000){
				mToast.showToast(R.string.save_ok);
				StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
				// Only at this point do the edits reach the shared record in the department data.
				onCopyStaffItem(mStaffItem, item);
				// A new name also refreshes the stored spellings, with element 0 of getSpells used
				// as the full form and element 1 as the initials. When the edited record is the
				// signed-in user's own, the nick name in the user info is updated too.
				if(Edit_Type == EmpEditActivity.Edit_Type_Name){
					String[] Spells = TransToSpellLogic.getInstance().getSpells(item.getUserName());
					item.setPinyinFull(Spells[0]);
					item.setPinyinInitials(Spells[1]);
					if(UserId == mApplication.getUserInfo().getUserId()){
						mApplication.getUserInfo().setNick_name(item.getUserName());
					}
				}
				// Persists the updated staff row, then reloads the department data from the
				// database into the application's shared copy.
				mApplication.getSQLiteHelper().updateStaff(mApplication,
						mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), item);
				mApplication.getSQLiteHelper().queryDepart(mApplication, mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), mApplication.getDepartData());
				mEmpEdit.finish();
			}else if(ret == 20036){
				mToast.showToast(R.string.team_user_failure_prompt);
			}else{
				mToast.showToast(R.string.save_failed);
			}
		}

	}

}
