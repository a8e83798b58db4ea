/*
 * Holds the state and rules for creating a department: the pending name typed by the user, and the
 * parent id taken from the launching intent or from SelectedDepartActivity. onSave builds the
 * request with TeamJsonManager and queues it on the TCP manager. CreataDepartReceiver later hands
 * the JSON reply to onRevCreateDepartment, which updates the in-memory department tree and SQLite,
 * broadcasts a refresh action and closes the screen.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CreataDepartLogic {

	/**
	 * Longest accepted name, counted in Java chars before trimming.
	 */
	private final int maxLen = 20;
	/**
	 * Last accepted trimmed name. It starts empty, so onSave refuses until something is typed.
	 */
	private String depart_name = "";
	private int departUpId;

	private TeamJsonManager mJsonManager;
	private CreataDepartActivity mDepart;
	private CreataDepartReceiver mReceiver;
	private TeamApplication mApplication;
	private TeamToast mToast;

	protected CreataDepartLogic(CreataDepartActivity mDepart) {
		this.mDepart = mDepart;
		mApplication = (TeamApplication) mDepart.getApplication();
		mJsonManager = new TeamJsonManager(mApplication);
		mToast = TeamToast.getToast(mDepart);
		// Without the extra the parent id is 0, and onSetDapartName looks that id up right away.
		departUpId = mDepart.getIntent().getIntExtra(CreataDepartActivity.DEPART_UP_STRING, 0);
	}

	protected int getDepartUpId() {
		return departUpId;
	}

	protected void onRegisterReceiver() {
		mReceiver = new CreataDepartReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From Android 13 a dynamically registered receiver must state whether it is exported; not
		// exported limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mDepart.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mDepart.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mDepart.unregisterReceiver(mReceiver);
	}

	protected void onInputName(String str, EditText name_edit){
		// Over the limit, the field is reset to the stored name, and that setText re-enters this
		// method with a legal length. Example: with 20 chars stored, typing a 21st char restores
		// the 20 chars and shows the limit toast.
		if (str.length() > maxLen) {
			name_edit.setText(depart_name);
			name_edit.setSelection(name_edit.getText().length());
			mToast.showToast(R.string.input_limit_tips);
		}else {
			// Trimmed, so a name of only spaces stays empty and onSave rejects it.
			depart_name = str.trim();
		}
	}

	protected void onSetDapartName(){
		// Looks up the name for the current parent id in the app's department map; it runs at
		// start and again after each new selection.
		String departName = mApplication.getDepartData().getDepartMap(departUpId).getDepartName();
		mDepart.onShowDepartName(departName);
	}

	protected void onSave(){
		if (TextUtils.isEmpty(depart_name)) {
			mToast.showToast(R.string.team_create_depart_tips_input_name);
		}else {
			mDepart.onShowProgressDialog();
			byte[] data = mJsonManager.getCreateDepartment(depart_name, departUpId);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void onSelectedDepart(){
		Intent intent = new Intent(mDepart, SelectedDepartActivity.class);
		intent.putExtra("DepartUpId", departUpId);
		mDepart.startActivityForResult(intent, 1000);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked. Any result carrying SelectedDepartActivity's code replaces
		// the parent, and a missing extra gives 0.
		if (resultCode == SelectedDepartActivity.resultCode && data != null) {
			departUpId = data.getIntExtra(
					"DepartUpId", 0);
			onSetDapartName();
		}
	}

	protected void onRevCreateDepartment(String json){
		mDepart.onCancelProgressDialog();
		// Results below 20000 count as success. Anything else only shows the failure toast and
		// leaves the screen open for another try.
		if (mJsonManager.getJsonResult(json) < 20000) {
			mToast.showToast(R.string.save_ok);
			int departid = mJsonManager.getDepartId(json);
			DepartItem mUpItem = mApplication.getDepartData().getDepartMap(departUpId);
			// The new id is first linked under its parent. Then the entry fetched for that id is
			// filled in with the name, the parent and the finished flag.
			mUpItem.addDepartList(departid);

			DepartItem item = mApplication.getDepartData().getDepartMap(departid);
			item.setDepartName(depart_name);
			item.setFinished(true);
			item.setDepartUpId(departUpId);
			mApplication.getSQLiteHelper().insertDepart(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), departid, depart_name, departUpId, 0);
			Intent intent = new Intent("org.talbenor.data.Create_Updata");
			mApplication.sendBroadcast(intent);
			mDepart.finish();
		}else {
			mToast.showToast(R.string.save_failed);
		}
	}

}
