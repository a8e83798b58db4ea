/*
 * Backs the employee detail screen. It finds the staff record in the app's shared department data
 * using the id from the launching intent, fills the activity's views, and sends requests over the
 * app's TCP manager. Replies come back through EmpInfoReceiver. initData shows the cached record,
 * registers the receiver and then asks for fresh details, which onRevEmployeInfo writes into the
 * same StaffItem before the views are refilled. deleteUser and onRevDeleteEmployee work as a pair:
 * the first shows progress and sends the request, and the second closes progress and, on success,
 * updates memory, SQLite and other screens before finishing.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.DepartJsonManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.R;
import com.lanvelin.share.ShareData;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareLogic;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class EmpInfoLogic {

	/**
	 * Read from the intent extra, and 0 when it is absent; delete replies are matched against this
	 * id, not against the staff item's own id.
	 */
	private final int userId;
	private EmpInfoActivity mActivity;
	private EmpInfoReceiver mReceiver;
	private TeamToast mToast;
	/**
	 * Shared object taken from the department data; onRevEmployeInfo and onManage mutate it in
	 * place, so other holders of the map entry see the changes.
	 */
	private StaffItem mStaffItem;
	private DepartJsonManager mDepartJsonManager;
	private TeamJsonManager mJsonManager;
	/**
	 * Role labels indexed directly by team role, so roles 0 to 2 map to entries 0 to 2.
	 */
	private final String[] bloods = {"查看全部","查看本部门","查看自己"};
	private ShareLogic mShareLogic;
	
	private TeamApplication mApp;

	public EmpInfoLogic(EmpInfoActivity activity) {
		this.mActivity = activity;
		this.mJsonManager = new TeamJsonManager(activity);
		this.mApp = (TeamApplication) activity.getApplication();
		mDepartJsonManager = new DepartJsonManager(mApp);
		mToast = TeamToast.getToast(activity);
		userId = activity.getIntent().getIntExtra(EmpInfoActivity.Key_User_Id, 0);
		mStaffItem = mApp.getDepartData().getStaffMap(userId);
		mShareLogic = ShareLogic.getInstance(mApp);
	}

	/**
	 * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps
	 * cannot deliver this action to it. Each registration must be matched by onUnRegisterReceiver.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new EmpInfoReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	public StaffItem getStaffItem() {
		return mStaffItem;
	}

	protected ShareData getShareData(){
		return  mShareLogic.getUserInfoShare();
	}

	/**
	 * The receiver is registered before the request is queued, so the reply cannot arrive while
	 * nothing is listening. Cached data is shown first so the screen is not blank while the
	 * request is in flight.
	 */
	protected void initData() {
		onSetData();
		onRegisterReceiver();
		byte[] mData = mDepartJsonManager.getStaffInfoJson(mStaffItem.getUserId());
		mApp.getTcpManager().onAddSendData(true, mData);
	}

	protected void deleteUser() {
		mActivity.onShowProgressDialog();
		// The request uses the userId field together with the department of the cached staff item.
		byte[] mData = mJsonManager.getDeleteEmployee(userId, mStaffItem.getDepart_Id());
		mApp.getTcpManager().onAddSendData(true, mData);
	}

	/**
	 * The progress dialog is cancelled for every delete reply. Replies whose staff id differs from
	 * userId change nothing else.
	 */
	protected void onRevDeleteEmployee(String json){
		int ret = mJsonManager.getJsonResult(json);
		int staffId = mJsonManager.getStaffId(json);
		mActivity.onCancelProgressDialog();
		if(staffId == userId){
			// Result codes below 20000 count as success. 20055 and 20036 each show their own
			// message, and any other code shows the generic failure message.
			if(ret < 20000){
				mToast.showToast(R.string.delete_ret_ok);
				// The department's leader is set from this reply value after the staff member is
				// removed.
				int old_depart_leader = mJsonManager.getOldDepartLeader(json);
				//首先更新主页上对应的列表数据
				DepartItem item = mApp.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
				// In-memory updates come first: the department's staff list, then the global staff
				// map. SQLite is then changed, and the final queryDepart reloads department data
				// from the database.
				item.removeStaffList(staffId);
				//删除这个员工，更新内存上的数据
				mApp.getDepartData().removeDepartStaff(staffId);
				//如果是部门负责人，更新部门负责人
				item.setStaffId(old_depart_leader);
				//删除数据库上的员工
				mApp.getSQLiteHelper().deleteDepartStaff(
						mApp,
						mApp.getUserInfo().getTeamId(),
						mApp.getUserInfo().getUserId(),
						staffId);
				//更新数据库上的数据
				mApp.getSQLiteHelper().updateDepart(
						mApp,
						mApp.getUserInfo().getTeamId(),
						mApp.getUserInfo().getUserId(),
						item
				);
				//更新列表上的ID
				mApp.getSQLiteHelper().queryDepart(mApp, mApp.getUserInfo().getTeamId(), mApp.getUserInfo()
						.getUserId(), mApp.getDepartData());
				// Other screens listening for this action rebuild their lists; the activity is
				// then closed because its staff member no longer exists.
				Intent intent = new Intent("org.talbenor.data.Create_Updata");
				mApp.sendBroadcast(intent);
				mActivity.finish();
			}else if (ret == 20055) {
				mToast.showToast(R.string.delete_admin_failed);
			}else if (ret == 20036) {
				mToast.showToast(R.string.team_user_failure_prompt);
			}else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}

	/**
	 * Opens the gallery with a single image at index 0, carrying both the small and big URLs, with
	 * the "head" flag set.
	 */
	protected void onStartPic() {
		Intent intent = new Intent(mActivity,ShowBigGalleryActivity.class);
		PicData picData = new PicData();
		ArrayList<ImageUrlItem> imagelist = new ArrayList<ImageUrlItem>();
		ImageUrlItem item = new ImageUrlItem();
		item.setBig_pic_url(mStaffItem.getBig_pic());
		item.setSmall_pic_url(mStaffItem.getUserUrl());
		imagelist.add(item);
		picData.setIndex(0);
		picData.setImageUrls(imagelist);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", picData);
		intent.putExtras(mBundle);
		intent.putExtra("head", true);
		mActivity.startActivity(intent);
	}

	/**
	 * The edit methods differ only in the editType they send (name 1, position 2, phone 3,
	 * telephone 4, email 5), always paired with the staff's user id.
	 */
	protected void editUserName() {
		Intent intent = new Intent(mActivity, EmpEditActivity.class);
		intent.putExtra("editType", 1);
		intent.putExtra("userId", mStaffItem.getUserId());
		mActivity.startActivity(intent);
	}

	protected void editUserPosition() {
		Intent intent = new Intent(mActivity, EmpEditActivity.class);
		intent.putExtra("editType", 2);
		intent.putExtra("userId", mStaffItem.getUserId());
		mActivity.startActivity(intent);
	}

	protected void editUserEmail() {
		Intent intent = new Intent(mActivity, EmpEditActivity.class);
		intent.putExtra("editType", 5);
		intent.putExtra("userId", mStaffItem.getUserId());
		mActivity.startActivity(intent);
	}

	protected void editUserPhone() {
		Intent intent = new Intent(mActivity, EmpEditActivity.class);
		intent.putExtra("editType", 3);
		intent.putExtra("userId", mStaffItem.getUserId());
		mActivity.startActivity(intent);
	}

	protected void editUserTel() {
		Intent intent = new Intent(mActivity, EmpEditActivity.class);
		intent.putExtra("editType", 4);
		intent.putExtra("userId", mStaffItem.getUserId());
		mActivity.startActivity(intent);
	}

	/**
	 * index must be 0 to 2 because it indexes bloods directly. The role and label change locally
	 * before the update is sent, and no reply is awaited.
	 */
	protected void onManage(int index) {
		mStaffItem.setTeam_role(index);
		mActivity.showManage(bloods[index]);
		byte[] mData = mJsonManager.getUpdateEmployee(mStaffItem,mStaffItem.getDepart_Id());
		mApp.getTcpManager().onAddSendData(true, mData);
	}

	/**
	 * The staff's department id is passed as both the current and the parent department, together
	 * with the staff id and the employee edit type.
	 */
	public void editDepart() {
		Intent intent = new Intent(mActivity, SelectedDepartActivity.class);
		intent.putExtra(SelectedDepartActivity.DEPART_UP_STRING, mStaffItem.getDepart_Id());
		intent.putExtra(SelectedDepartActivity.KEY_FLAG_EDIT_TYPE, SelectedDepartActivity.Key_Flag_Edit_Emp_Type);
		intent.putExtra(SelectedDepartActivity.DEPART_STRING, mStaffItem.getDepart_Id());
		intent.putExtra(SelectedDepartActivity.STAFFID_STRING, mStaffItem.getUserId());
		mActivity.startActivity(intent);
	}

	/**
	 * The parser fills mStaffItem in place; only results below 20000 refresh the views, otherwise
	 * the cached values stay on screen.
	 */
	protected void onRevEmployeInfo(String json) {
		int ret = mDepartJsonManager.getJsonEmployeeInfo(json, mStaffItem);
		if(ret < 20000){
			onSetData();
		}
	}

	/**
	 * The role label is shown only when the role is within the label array. The department name
	 * falls back to a lookup in the department map when the staff item's own name is empty.
	 */
	protected void onSetData() {
		mActivity.displayImage(mStaffItem.getUserUrl());
		mActivity.showAccount(mStaffItem.getAccount());
		mActivity.showUserName(mStaffItem.getUserName());
		if(mStaffItem.getTeam_role() < bloods.length){
			mActivity.showManage(bloods[mStaffItem.getTeam_role()]);
		}
		if(TextUtils.isEmpty(mStaffItem.getDepart_name())){
			DepartItem item = mApp.getDepartData().getDepartMap(mStaffItem.getDepart_Id());
			mActivity.showUserDepart(item.getDepartName());
		}else{
			mActivity.showUserDepart(mStaffItem.getDepart_name());
		}
		mActivity.showUserPosition(mStaffItem.getUserPosition());
		mActivity.showUserEmail(mStaffItem.getEmail());
		mActivity.showUserPhone(mStaffItem.getPhone());
		mActivity.showUserTel(mStaffItem.getTelephone());
	}

	/**
	 * Sharing sends the current user's team name and this staff member's account.
	 */
	protected void onShare(ShareId mShareId){
		mShareLogic.onShareUserInfo(mActivity, mShareId, mApp.getUserInfo().getTeam_name(), mStaffItem.getAccount());
	}

}
