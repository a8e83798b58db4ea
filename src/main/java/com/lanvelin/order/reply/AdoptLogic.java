/*
 * Submits a status change with action value 1 for the current step of an order, then posts a reply
 * that mentions the chosen recipients. The order and its current step come from the launching
 * intent. Recipients are picked through ReplyUserActivity, or rebuilt from the next step's
 * handlers after an edit in OrderEditActivity. Server answers arrive as broadcasts through
 * AdoptReceiver: a successful status update triggers a list refresh and then a reply create
 * request. A successful reply is saved to SQLite, returned to the caller, and the activity is
 * finished. mOrderItem, mReplyItem and curr_sort are shared by all these callbacks.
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
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.edit.OrderEditActivity;
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class AdoptLogic {

	/**
	 * Sort key of the step being acted on, taken from the launching intent (0 if absent); it
	 * selects the step, and curr_sort + 100 tags reply requests.
	 */
	private final int curr_sort;
	
	private OrderItem mOrderItem;
	/**
	 * Template data looked up by the order's tid; onInitData reads the step title from it.
	 */
	private TempItem mTempItem;
	
	protected OrderItem getOrderItem() {
		return mOrderItem;
	}

	private OrderPackage mPackage;
	private ReplyItem mReplyItem;
	
	private TeamApplication mApp;
	private AdoptActivity mActivity;
	
	private TeamToast mToast;
	
	private AdoptReceiver mReceiver;
	
	/**
	 * The launching intent must carry order_item, since the last line calls getTid() on it.
	 */
	protected AdoptLogic(AdoptActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mOrderItem = activity.getIntent().getParcelableExtra("order_item");
		this.curr_sort = activity.getIntent().getIntExtra("curr_sort", 0);
		this.mToast = TeamToast.getToast(activity);
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mReplyItem = new ReplyItem();
		this.mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new AdoptReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 a flag is required; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
		// away from this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must follow onRegisterReceiver, because Android throws IllegalArgumentException when
	 * unregistering a receiver that isn't registered.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		// Preselects recipients from the SelectList extra of the launching intent, if present.
		onShowUser(mActivity.getIntent());
		ProceItem mItem = mTempItem.getProceMap(curr_sort);
		mActivity.onShowTitle(mItem.getTitle());
		// Prefills the reply text with the step title plus a fixed suffix, which the user can edit
		// before submitting.
		mActivity.onShowContent(mItem.getTitle() + "通过");
	}
	
	protected void onShowUser(Intent data) {
		StringBuffer mBuffer = new StringBuffer();
		mReplyItem.clearUserList();
		if (data != null) {
			ArrayList<Integer> mUserList = data.getIntegerArrayListExtra("SelectList");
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
		}
		mActivity.onShowSelectedUser(mBuffer.toString());
	}
	
	/**
	 * Same as the Intent overload, for a list that is already built, e.g. by onGetReplyUserList.
	 */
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
		// 10082: users selected, 12034: order edited
		if (resultCode == IntentKey.result_code_select_user) {
			onShowUser(data);
		}else if (resultCode == IntentKey.result_code_order_eidt) {
			
			// Copy the edited handlers into the local order first, so that onSetHeaderProce later
			// checks the edited state.
			OrderItem mItem = data.getParcelableExtra("order_item");
			this.onShowProce(mItem);
			if (data.getBooleanExtra("is_eidt_user", false)) {
				// Only when a step exists at index curr_sort; otherwise the current recipients are
				// kept.
				if (this.mOrderItem.getProceListSize() > curr_sort) {
					ArrayList<Integer> mUserList = new ArrayList<Integer>();
					// Reads index curr_sort of the edited step list. With steps sorted 1, 2, 3 and
					// curr_sort 1, this is step 2, the step after the current one, and its
					// handlers become the recipients.
					int next = mItem.getProceListItem(curr_sort);
					ProceItem mProceItem = mItem.getProceMap(next);
					onGetReplyUserList(mUserList,mProceItem);
					onShowUser(mUserList);
				}
			}
		}
	}
	
	/**
	 * Appends each handler in place unless it is already listed, is not department staff, or is
	 * the signed-in user.
	 */
	protected void onGetReplyUserList(ArrayList<Integer> mUserList,ProceItem mProceItem) {
		for (int i = 0; i < mProceItem.getUserListSize(); i++) {
			int uid = mProceItem.getUserListItem(i);
			if (!mUserList.contains(uid)
					&& mApp.getDepartData().containsDepartStaff(uid)
					&& mApp.getUserInfo().getUserId() != uid) {
				mUserList.add(uid);
			}
		}
	}
	
	/**
	 * Walks the local order's steps, not the edited order's. Each step's handler list is replaced
	 * by that of the same sort in mItem, and uid and name are copied onto the local per-user
	 * entry. Steps present only in mItem are not added.
	 */
	protected void onShowProce(OrderItem mItem) {
		for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mPItem = mItem.getProceMap(sort);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			mProceItem.clearUserList();
			for (int j = 0; j < mPItem.getUserListSize(); j++) {
				int uid = mPItem.getUserListItem(j);
				ProceUserItem mUItem = mPItem.getUserMap(uid);
				ProceUserItem mProceUserItem = mProceItem.getUserMap(uid);
				mProceUserItem.setUid(mUItem.getUid());
				mProceUserItem.setUname(mUItem.getUname());
				mProceItem.addUserList(uid);
			}
		}
	}
	
	/**
	 * Passes the current ids so the picker opens preselected; its answer returns through
	 * onActivityResult under result_code_select_user.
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
	
	/**
	 * The reply itself is not sent here. It is created only once the status update succeeds, in
	 * onRevUpdateLanveLinStatus.
	 */
	protected void onSubmit(String content) {
		mReplyItem.setContent(content);
		if (onSetHeaderProce()) {
			// status 1: closed, 2: cancelled
			if (mOrderItem.getStatus() == 1) {
				mToast.showToast("工单已关闭");
			}else if(mOrderItem.getStatus() == 2){
				mToast.showToast("工单已作废");
			}else {
				ProceItem mItem = mOrderItem.getProceMap(curr_sort);
				// Sends action value 1 with the step's proce string; the progress dialog stays up
				// until a status or reply answer cancels it.
				byte[] data = mPackage.onUpdateLanveLinStatus(mOrderItem.getBill_id(), 
						1, curr_sort, content, mItem.getProce_str());
				mActivity.onShowProgressDialog();
				mApp.getTcpManager().onAddSendData(false, data);
				
			}
		}
	}
	
	/**
	 * Returns false and shows a dialog when the next step (curr_sort + 1) has node type 2 and some
	 * step has no handler; otherwise returns true.
	 */
	private boolean onSetHeaderProce() {
		ProceItem mItem = mOrderItem.getProceMap(curr_sort+1);
		// every step needs at least one handler before moving on
		if (mItem.getNode_type() == 2) {
			for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
				int sort = mOrderItem.getProceListItem(i);
				ProceItem mProceItem = mOrderItem.getProceMap(sort);
				if (mProceItem.getUserListSize() == 0) {
					mActivity.onShowDialog();
					return false;
				}
			}
		}
		return true;
	}
	
	protected void onCreateReply() {
		// The tag is curr_sort + 100 (e.g. 102 for step 2); the answer echoes it in field 4, and
		// onRevCreateLanveLinReply ignores answers without the matching tag.
		byte[] data = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 
				curr_sort+100, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * Keeps the local status current for the check in onSubmit; pushes for other orders are
	 * ignored.
	 */
	protected void onRevGetLanveLinInfo(String json) {
		int bill_id = mPackage.getJsonBill_id(json);
		if (mOrderItem.getBill_id() == bill_id) {
			mOrderItem.setStatus(mPackage.getStatus(json));
		}
	}
	
	protected void onRevUpdateLanveLinStatus(String json) {
		// Field 0 is a result code, treated as success below 20000, and field 1 is the bill id.
		long[] mData = mPackage.onRevUpdateLanveLinStatus(json);
		if (mData[1] == mOrderItem.getBill_id()) {
			if (mData[0] < 20000) {
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				// Refresh the order list from the last stored update time, then send the reply;
				// the dialog stays open until the reply answer arrives.
				long update_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				int isAdmin = mApp.getUserInfo().getIs_admin() == 1 ? 1 : 0;
				byte[] data = mPackage.onGetLanveLinInfoList(update_time, isAdmin);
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
		// Fields 2 and 3 carry the new reply id and its create time.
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
				
				// Saved locally before being returned; on failure the screen stays open so the
				// user can try again.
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
	
	/**
	 * The result returns through onActivityResult under result_code_order_eidt.
	 */
	protected void onGotEdit() {
		Intent intent = new Intent(mActivity, OrderEditActivity.class);
		intent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(intent, 1);
	}
	
}
