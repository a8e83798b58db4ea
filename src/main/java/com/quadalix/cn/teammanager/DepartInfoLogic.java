/*
 * Backs the department screen by looking up the department for the "departId" extra (0 if absent)
 * in the shared department data. It starts the edit, parent-selection, new-member and
 * member-profile screens, and sends the delete request. It reacts to broadcasts forwarded by
 * DepartInfoReceiver. Organization updates (types 104 and 105) reload the item and refresh the
 * list. A successful delete reply (type 142) moves the staff and sub-departments into the parent,
 * saves and reloads the database, broadcasts "org.talbenor.data.Create_Updata" and closes the
 * screen. The receiver registered in initData must be removed through onUnRegisterReceiver.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class DepartInfoLogic {
	
	private DepartInfoActivity mDepartInfo;
	private DepartInfoReceiver mReceiver;
	private TeamJsonManager mJsonManager;
	private TeamToast mToast;
	private TeamApplication mApp;
	private DepartItem mItem;
	
	private final int departId;
	
	protected DepartInfoLogic(DepartInfoActivity mDepartInfo){
		this.mDepartInfo = mDepartInfo;
		departId = mDepartInfo.getIntent().getIntExtra(DepartInfoActivity.Key_Depart_Id, 0);
		mJsonManager = new TeamJsonManager(mDepartInfo);
		mApp = (TeamApplication) mDepartInfo.getApplication();
		mToast = TeamToast.getToast(mDepartInfo);
		mItem = mApp.getDepartData().getDepartMap(departId);
	}
	
	protected void initData(){
		onSetTitle();
		onRegisterReceiver();
	}
	
	protected void onSetTitle(){
		mDepartInfo.onShowTitle(mItem.getDepartName());
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new DepartInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mDepartInfo.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mDepartInfo.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mDepartInfo.unregisterReceiver(mReceiver);
	}
	
	protected DepartItem getDepartItem(){
		return mItem;
	}
	
	/**
	 * Shows the progress dialog first; only a matching reply in onRevDeleteDepartment closes it.
	 */
	protected void onDimissDepart(){
		mDepartInfo.onShowProgressDialog();
		byte[] data = mJsonManager.getDeleteDepartment(departId);
		mApp.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevDeleteDepartment(String json){
		int result = mJsonManager.getJsonResult(json);
		int dId = mJsonManager.getDepartId(json);
		// Replies naming another department are ignored.
		if(dId == departId){
			mDepartInfo.onCancelProgressDialog();
			if(result < 20000){
				mToast.showToast(R.string.delete_ret_ok);
				// Parent lookup; the dismiss button exists only when the parent id is non-zero, so
				// this path always has a parent.
				DepartItem item = mApp.getDepartData().getDepartMap(mItem.getDepartUpId());
				item.removeDepartList(departId);
				// A parent without staff takes the deleted department's staff id.
				if(item.getStaffListSize() == 0){
					item.setStaffId(mItem.getStaffId());
				}
				
				DepartItem mDepartItem = mApp.getDepartData().getDepartMap(mItem.getDepartUpId());

				// staff and sub-departments move to the parent department
				for(int i = 0; i < mItem.getStaffListSize(); i++){
					int StaffId = mItem.getStaffListItem(i);
					item.addStaffList(StaffId);
					StaffItem mStaffItem = mApp.getDepartData().getStaffMap(StaffId);
					mStaffItem.setDepart_Id(mDepartItem.getDepartId());
					if(StaffId == mApp.getUserInfo().getUserId()){
						mApp.getUserInfo().setDepartment_id(mDepartItem.getDepartId());
						mApp.getUserInfo().setDepartment_name(mDepartItem.getDepartName());
					}
					// For example, with an empty parent, staff id 7 and members 7 and 9: the
					// parent's staff id becomes 7, member 7 keeps its leader flag and member 9 is
					// set to 0.
					if(item.getStaffId() != StaffId){
						mStaffItem.setIsleader(0);
					}
				}
				// Each sub-department is appended to the parent and has its parent id repointed to
				// it.
				for(int i = 0; i < mItem.getDepartListSize(); i++){
					int DepartId = mItem.getDepartListItem(i);
					item.addDepartList(DepartId);
					DepartItem mDepItem = mApp.getDepartData().getDepartMap(DepartId);
					mDepItem.setDepartUpId(mItem.getDepartUpId());
				}
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				// Saves the removal and the enlarged parent, then reloads the whole department
				// data from the database.
				mApp.getSQLiteHelper().updateDepartItem(mApp, team_id, user_id, departId, mItem.getDepartUpId());
				mApp.getSQLiteHelper().updateDepart(mApp, team_id, user_id, item);
				mApp.getSQLiteHelper().queryDepart(mApp, team_id,user_id,mApp.getDepartData());
				Intent intent = new Intent("org.talbenor.data.Create_Updata");
				mApp.sendBroadcast(intent);
				mDepartInfo.finish();
			}else if(result == 20036){
				mToast.showToast(R.string.team_depart_failure_prompt);
			}else if(result == 20046){
				mToast.showToast("该部门存在成员，无法解散");
			}else{
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
	protected void onEditDepart(){
		Intent intent = new Intent(mDepartInfo, SelectedDepartActivity.class);
		// Passes the current parent and the department's own id to the parent-selection screen.
		intent.putExtra("EditType", 3);
		intent.putExtra("DepartUpId", mItem.getDepartUpId());
		intent.putExtra("DepartId", mItem.getDepartId());
		mDepartInfo.startActivity(intent);
	}
	
	protected void onEditName(){
		Intent intent = new Intent(mDepartInfo, DepartEditActivity.class);
		intent.putExtra("DepartId", departId);
		mDepartInfo.startActivity(intent);
	}
	
	/**
	 * The json is not read; the department is looked up again and only the list is refreshed, not
	 * the title.
	 */
	protected void onRevTeamOrganization(String json){
		mItem = mApp.getDepartData().getDepartMap(departId);
		mDepartInfo.onNotifyDataSetChanged();
	}
	
	protected void onCreateEmp(){
		Intent intent = new Intent(mDepartInfo, CreataEmpActivity.class);
		intent.putExtra(DepartInfoActivity.Key_Depart_Id, departId);
		mDepartInfo.startActivity(intent);
	}
	
	protected void onItemClick(int index){
		if(index >= 0 && index < mItem.getStaffListSize()){
			Intent intent = new Intent(mDepartInfo, EmpInfoActivity.class);
			intent.putExtra(EmpInfoActivity.Key_User_Id, mItem.getStaffListItem(index));
			mDepartInfo.startActivity(intent);
		}
	}
	
	/**
	 * Runs when the user returns from an edit screen, so a new name or parent shows in both the
	 * title and the list.
	 */
	protected void onRestart(){
		mItem = mApp.getDepartData().getDepartMap(departId);
		mDepartInfo.onNotifyDataSetChanged();
		onSetTitle();
	}

}
