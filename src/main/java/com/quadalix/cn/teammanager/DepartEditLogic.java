/*
 * Edits one department's name on a private copy and commits it only after the server accepts the
 * change. The constructor copies the stored DepartItem for the "DepartId" extra, which falls back
 * to 0. initData shows the name and registers a DepartEditReceiver, which the activity must later
 * remove with onUnRegisterReceiver. onInputName keeps the copy in step with the field, onSave
 * decides whether a request is needed, and type 139 replies reach onRevUpdateDepartment, which
 * writes the copy back.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class DepartEditLogic {

	private DepartEditActivity mDepartEdit;
	private TeamToast mToast;
	private TeamJsonManager mJsonManager;
	private DepartEditReceiver mReceiver;
	private TeamApplication mApplication;

	private DepartItem mDepartItem;
	private final int maxLen = 20;

	private final int departId;

	public DepartEditLogic(DepartEditActivity mDepartEdit) {
		this.mDepartEdit = mDepartEdit;
		mApplication = (TeamApplication) mDepartEdit.getApplication();
		mJsonManager = new TeamJsonManager(mDepartEdit);
		mToast = TeamToast.getToast(mDepartEdit);

		departId = mDepartEdit.getIntent().getIntExtra("DepartId", 0);
		// A separate object, so typed edits leave the shared department map untouched until a
		// successful reply.
		mDepartItem = new DepartItem();

		DepartItem item = mApplication.getDepartData().getDepartMap(departId);
		onCopyDepartItem(item, mDepartItem);

	}

	protected void initData(){
		mDepartEdit.onShowContent(mDepartItem.getDepartName());
		onRegisterReceiver();
	}

	protected void onRegisterReceiver() {
		mReceiver = new DepartEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 a runtime receiver must declare whether it is exported; not exported means
		// only this app's broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mDepartEdit.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mDepartEdit.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mDepartEdit.unregisterReceiver(mReceiver);
	}

	/**
	 * Copies only id, name, parent id and staff id; the target's other fields keep their values.
	 */
	private void onCopyDepartItem(DepartItem item, DepartItem disItem) {
		disItem.setDepartId(item.getDepartId());
		disItem.setDepartName(item.getDepartName());
		disItem.setDepartUpId(item.getDepartUpId());
		disItem.setStaffId(item.getStaffId());
	}

	protected void onInputName(String str, EditText content_edit) {
		// With maxLen 20, a 21-character input resets the field to the last accepted name, with
		// the cursor at its end; shorter input is stored trimmed.
		if(str.length() > maxLen){
			content_edit.setText(mDepartItem.getDepartName());
			content_edit.setSelection(content_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else{
			mDepartItem.setDepartName(str.trim());
		}
	}

	protected void onSave() {
		DepartItem item = mApplication.getDepartData().getDepartMap(departId);
		if (TextUtils.isEmpty(mDepartItem.getDepartName())) {
			mToast.showToast(R.string.team_create_depart_tips_input_name);
		} else if (!mDepartItem.getDepartName().equals(item.getDepartName())) {
			mDepartEdit.onShowProgressDialog();
			byte[] data = mJsonManager.getUpdateDepartment(mDepartItem, mDepartItem.getStaffId());
			mApplication.getTcpManager().onAddSendData(true, data);
		}else{
			mToast.showToast(R.string.save_ok);
			mDepartEdit.finish();
		}
	}

	protected void onRevUpdateDepartment(String json) {
		int result = mJsonManager.getJsonResult(json);
		int dId = mJsonManager.getDepartId(json);
		// Replies for other departments are ignored and leave the progress dialog up.
		if (departId == dId) {
			mDepartEdit.onCancelProgressDialog();
			// Codes below 20000 count as success; on any failure the screen stays open so the user
			// can retry.
			if (result < 20000) {
				mToast.showToast(R.string.save_ok);
				DepartItem item = mApplication.getDepartData().getDepartMap(departId);
				onCopyDepartItem(mDepartItem, item);
				mApplication.getSQLiteHelper().updateDepart(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), item);
				mDepartEdit.finish();
			}else if(result == 20036){
				mToast.showToast(R.string.team_depart_failure_prompt);
			}else{
				mToast.showToast(R.string.save_failed);
			}
		}
	}
}
