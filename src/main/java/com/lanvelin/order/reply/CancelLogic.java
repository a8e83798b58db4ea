/*
 * Submits a status change with action value 5 for an order, then posts a reply that mentions the
 * chosen recipients. Recipients start as the handlers of all steps, minus non-department staff and
 * the signed-in user, and can be changed through ReplyUserActivity. Server answers arrive through
 * CancelReceiver: a successful status update requests a list refresh and then creates the reply. A
 * successful reply is saved to SQLite and returned to the caller, and the activity is finished.
 * Unlike AdoptLogic, there is no handler check before submitting and no order edit path.
 */
package com.lanvelin.order.reply;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CancelLogic {

	/**
	 * Step sort from the launching intent, 0 if absent; it is sent with the status update, and
	 * curr_sort + 100 is used as the reply tag.
	 */
	private final int curr_sort;
	
	private OrderItem mOrderItem;
	
	protected OrderItem getOrderItem() {
		return mOrderItem;
	}

	private OrderPackage mPackage;
	private ReplyItem mReplyItem;
	
	private TeamApplication mApp;
	private CancelActivity mActivity;
	
	private TeamToast mToast;
	
	private CancelReceiver mReceiver;
	
	/**
	 * The intent must carry order_item, since onInitUser walks its steps.
	 */
	protected CancelLogic(CancelActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mOrderItem = activity.getIntent().getParcelableExtra("order_item");
		this.curr_sort = activity.getIntent().getIntExtra("curr_sort", 0);
		this.mToast = TeamToast.getToast(activity);
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mReplyItem = new ReplyItem();
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new CancelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// RECEIVER_NOT_EXPORTED, required from API 33, keeps broadcasts from other apps away
			// from this receiver.
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must follow onRegisterReceiver; unregistering a receiver that isn't registered throws
	 * IllegalArgumentException.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		onInitUser();
		mActivity.onShowTitle("作废工单");
		mActivity.onShowContent("确认作废工单");
	}
	
	/**
	 * Keeps the first occurrence of each handler in step order. For example, steps with handlers
	 * [3, 4] and [4, 9] give [3, 4, 9] when all are staff and none is the signed-in user.
	 */
	protected void onInitUser() {
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			for (int j = 0; j < mProceItem.getUserListSize(); j++) {
				int uid = mProceItem.getUserListItem(j);
				if (mApp.getDepartData().containsDepartStaff(uid)
						&& mApp.getUserInfo().getUserId() != uid
						&& !mUserList.contains(uid)) {
					mUserList.add(uid);
				}
			}
		}
		onShowUser(mUserList);
	}
	
	protected void onShowUser(ArrayList<Integer> mUserList) {
		StringBuffer mBuffer = new StringBuffer();
		mReplyItem.clearUserList();
		if (mUserList != null) {
			for (int i = 0; i < mUserList.size(); i++) {
				int user_id = mUserList.get(i);
				StaffItem item = mApp.getDepartData().getStaffMap(user_id);
				String userName = item.getUserName();
				if (userName == null || userName.trim().length() == 0) {
					userName = user_id + "";
				}
				mBuffer.append("@"+userName);
				UserItem mItem = new UserItem();
				mItem.setUserId(user_id);
				mItem.setUserName(userName);
				mReplyItem.addUserList(mItem);
			}
		}
		mActivity.onShowSelectedUser(mBuffer.toString());
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10082: users selected
		if (resultCode == IntentKey.result_code_select_user) {
			// A missing intent passes null, which clears the selection instead of keeping it.
			ArrayList<Integer> mUserList = null;
			if (data != null) {
				mUserList = data.getIntegerArrayListExtra("SelectList");
			}
			onShowUser(mUserList);
		}
	}
	
	/**
	 * Sends the current ids so the picker opens preselected.
	 */
	protected void onGotUser() {
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		for (int i = 0; i < mReplyItem.getUserListSize(); i++) {
			UserItem mItem = mReplyItem.getUserListItem(i);
			mUserList.add(mItem.getUserId());
		}
		
		Intent intent = new Intent(mActivity, ReplyUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", mUserList);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onSubmit(String content) {
		mReplyItem.setContent(content);
		// status 1: closed, 2: cancelled
		if (mOrderItem.getStatus() == 1) {
			mToast.showToast("工单已关闭");
		}else if(mOrderItem.getStatus() == 2){
			mToast.showToast("工单已作废");
		}else {
			// Sends action value 5 with an empty proce string; the dialog stays up until a status
			// or reply answer cancels it.
			byte[] data = mPackage.onUpdateLanveLinStatus(mOrderItem.getBill_id(), 
					5, curr_sort, content, "");
			mActivity.onShowProgressDialog();
			mApp.getTcpManager().onAddSendData(false, data);
		}
	}
	
	protected void onCreateReply() {
		// The curr_sort + 100 tag is echoed in field 4 of the answer and matched in
		// onRevCreateLanveLinReply.
		byte[] data = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 
				curr_sort+100, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * Server pushes keep the local status current for the check in onSubmit.
	 */
	protected void onRevGetLanveLinInfo(String json) {
		int bill_id = mPackage.getJsonBill_id(json);
		if (mOrderItem.getBill_id() == bill_id) {
			mOrderItem.setStatus(mPackage.getStatus(json));
		}
	}
	
	protected void onRevUpdateLanveLinStatus(String json) {
		// Field 0 is the result code, treated as success below 20000, and field 1 is the bill id;
		// answers for other orders are ignored.
		long[] mData = mPackage.onRevUpdateLanveLinStatus(json);
		if (mData[1] == mOrderItem.getBill_id()) {
			if (mData[0] < 20000) {
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				long update_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				int isAdmin = mApp.getUserInfo().getIs_admin() == 1 ? 1 : 0;
				byte[] data = mPackage.onGetLanveLinInfoList(update_time, isAdmin);
				// Refresh the list from the last stored update time, then send the reply; the
				// dialog stays up until its answer arrives.
				mApp.getTcpManager().onAddSendData(false, data);
				onCreateReply();
			}else if(mData[0] == 20058){
				mActivity.onCancelProgressDialog();
				mToast.showToast("工单已关闭");
			}else if(mData[0] == 20047){
				mActivity.onCancelProgressDialog();
				mToast.showToast("该工单已被删除");
			}else {
				mActivity.onCancelProgressDialog();
				mToast.showToast("修改失败");
			}
		}
	}
	
	protected void onRevCreateLanveLinReply(String json) {
		// Only answers tagged for this step and order count; field 2 is the reply id and field 3
		// its create time.
		long[] mData = mPackage.onRevCreateLanveLinReply(json);
		if (mData[4] == curr_sort + 100 && mData[1] == mOrderItem.getBill_id()) {
			mActivity.onCancelProgressDialog();
			if (mData[0] < 20000) {
				mReplyItem.setReply_id((int)mData[2]);
				mReplyItem.setCreate_time(mData[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
				
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				
				// Saved locally before being returned and the screen finished; on failure the
				// screen stays open.
				mApp.getSQLiteHelper().insertOrderReply(mApp, team_id, user_id, mOrderItem.getBill_id(), mReplyItem);
				
				Intent data = new Intent();
				data.putExtra("ReplyItem", mReplyItem);
				data.putExtra("curr_sort", curr_sort);
				mActivity.setResult(IntentKey.result_code_order_eidt_status, data);
				mActivity.finish();
			}else if(mData[0] == 20047){
				mToast.showToast("该工单已被删除");
			}else {
				mToast.showToast("创建失败");
			}
		}
	}
	
}
