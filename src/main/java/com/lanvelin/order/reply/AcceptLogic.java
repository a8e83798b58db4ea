/*
 * Drives accepting an order step: it reads the order and the current step index from the launching
 * intent, tracks the chosen reply recipients, and on submit sends a status-update packet through
 * the shared TCP manager. Responses come back as broadcasts through AcceptReceiver. A successful
 * status update triggers a refresh request and then the creation of a reply. Only a matching,
 * successful reply-creation response saves the reply locally and finishes the activity with a
 * result. The progress dialog opened on submit stays up through this chain; the failure branches
 * or the reply response close it. Results from the user picker and the order editor come back in
 * through onActivityResult.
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
import com.lanvelin.order.edit.OrderEditActivity;
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class AcceptLogic {

	private AcceptActivity mActivity;
	private AcceptReceiver mReceiver;
	private TeamApplication mApp;

	private OrderPackage mPackage;
	/**
	 * Holds the selected users and the typed content, and after a successful create also the reply
	 * id, creation time and creator, before it is returned to the caller.
	 */
	private ReplyItem mReplyItem;
	private OrderItem mOrderItem;

	private TeamToast mToast;

	/**
	 * Index of the step being accepted, read once from the intent with 0 as the default. It also
	 * picks the step checked on submit, the reply tag and the result extra.
	 */
	private final int curr_sort;

	protected AcceptLogic(AcceptActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();

		mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		curr_sort = mActivity.getIntent().getIntExtra("curr_sort", 0);
		mToast = TeamToast.getToast(mActivity);

		mPackage = OrderPackage.getInstance(mApp);
		mReplyItem = new ReplyItem();

	}

	protected OrderItem getOrderItem(){
		return mOrderItem;
	}

	protected void onRegisterReceiver(){
		mReceiver = new AcceptReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.talbenor.data.JsonClient.Action");
		// On Android 13 and later the receiver is registered as not exported, so other apps'
		// broadcasts do not reach it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Shows any preselected users passed in the launching intent under the SelectList key.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		onShowUser(mActivity.getIntent());

		mActivity.onShowTitle("确认受理");
		mActivity.onShowContent("确认受理");
	}

	protected void onShowUser(Intent data){

		// Rebuilds the label and the reply's user list from scratch, so a new selection replaces
		// the old one. Example: for ids 5 and 9, where staff 5 is named Li and staff 9 has a blank
		// name, the label becomes "@Li@9" and both ids go into the reply.
		StringBuffer buffer = new StringBuffer();
		mReplyItem.clearUserList();
		if(data != null){
			ArrayList<Integer> mUserList = data.getIntegerArrayListExtra("SelectList");
			if(mUserList != null){
				for(int i = 0; i < mUserList.size(); i++){
					int user_id = mUserList.get(i);
					StaffItem item = mApp.getDepartData().getStaffMap(user_id);

					String userName = item.getUserName();

					if(userName == null || userName.trim().length() == 0){
						userName = user_id + "";
					}

					buffer.append("@" + userName);

					UserItem mItem = new UserItem();
					mItem.setUserId(user_id);
					mItem.setUserName(userName);
					mReplyItem.addUserList(mItem);
				}
			}
		}
		mActivity.onShowSelectedUser(buffer.toString());
	}

	/**
	 * Works like the Intent overload but takes the ids directly; it is used after the order editor
	 * returns changed step users.
	 */
	protected void onShowUser(ArrayList<Integer> mUserList){
		StringBuffer buffer = new StringBuffer();
		mReplyItem.clearUserList();
		if(mUserList != null){
			for(int i = 0; i < mUserList.size(); i++){
				int user_id = mUserList.get(i);
				StaffItem item = mApp.getDepartData().getStaffMap(user_id);

				String userName = item.getUserName();

				if(userName == null || userName.trim().length() == 0){
					userName = user_id + "";
				}

				buffer.append("@" + userName);

				UserItem mItem = new UserItem();
				mItem.setUserId(user_id);
				mItem.setUserName(userName);
				mReplyItem.addUserList(mItem);
			}
		}
		mActivity.onShowSelectedUser(buffer.toString());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only the result code is checked; both launched activities use request code 1.
		if(resultCode == IntentKey.result_code_select_user){
			onShowUser(data);
		}else if(resultCode == IntentKey.result_code_order_eidt){
			// Copies the edited step users into the held order before the recipients are derived
			// from the edited item.
			OrderItem item = data.getParcelableExtra("order_item");

			onShowProce(item);

			// Recipients are refilled only when the editor reports changed users and the held
			// order has a step at list position curr_sort. Example: with curr_sort 1 and a step
			// list of size 3, the sort key at position 1 is used and its eligible users are shown.
			if(data.getBooleanExtra("is_eidt_user", false) && mOrderItem.getProceListSize() > curr_sort){
				ArrayList<Integer> mUserList = new ArrayList<Integer>();
				int next = item.getProceListItem(curr_sort);
				ProceItem mItem = item.getProceMap(next);
				onGetReplyUserList(mUserList, mItem);
				onShowUser(mUserList);

			}
		}
	}

	/**
	 * Appends to the given list. It skips ids already present, ids not in the department staff
	 * data, and the current user's own id. Example: a step listing 7, 7, 12, where 12 is the
	 * current user and 7 is department staff, adds only 7.
	 */
	protected void onGetReplyUserList(ArrayList<Integer> mUserList, ProceItem mProceItem){

		for(int j = 0; j < mProceItem.getUserListSize(); j++){
			int uid = mProceItem.getUserListItem(j);
			if(!mUserList.contains(uid) && mApp.getDepartData().containsDepartStaff(uid) && mApp.getUserInfo().getUserId() != uid){
				mUserList.add(uid);
			}
		}
	}

	protected void onShowProce(OrderItem item){

		// Walks the held order's own step keys and replaces each step's user list with the edited
		// one. The existing user entries are updated in place, so the held objects stay the same
		// instances.
		for(int i = 0; i < mOrderItem.getProceListSize(); i++){
			int sort = mOrderItem.getProceListItem(i);

			ProceItem mPItem = item.getProceMap(sort);
			ProceItem mProceItem = mOrderItem.getProceMap(sort);
			mProceItem.clearUserList();
			for(int j = 0; j < mPItem.getUserListSize(); j++){
				int uid = mPItem.getUserListItem(j);
				ProceUserItem mItem = mPItem.getUserMap(uid);
				ProceUserItem mProceUserItem = mProceItem.getUserMap(uid);
				mProceUserItem.setUid(mItem.getUid());
				mProceUserItem.setUname(mItem.getUname());
				mProceItem.addUserList(uid);
			}
		}
	}

	protected void onGotUser(){
		// The current selection goes to the picker as its initial SelectList; the picker answers
		// with result_code_select_user.
		ArrayList<Integer> mUserList = new ArrayList<Integer>();

		for(int i = 0; i < mReplyItem.getUserListSize(); i++){
			UserItem item = mReplyItem.getUserListItem(i);
			mUserList.add(item.getUserId());
		}
		Intent intent = new Intent(mActivity, ReplyUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", mUserList);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onSubmit(String content){
		mReplyItem.setContent(content);

		// A failed step check shows the prompt instead of sending anything.
		if(onSetHeaderProce()){
			// Statuses 1, 2, 4 and 0 each only show a toast; any other status sends the update.
			if(mOrderItem.getStatus() == 1){
				mToast.showToast("工单已关闭");
			}else if(mOrderItem.getStatus() == 2){
				mToast.showToast("工单已作废");
			}else if(mOrderItem.getStatus() == 4){
				mToast.showToast("工单已完成");
			}else if(mOrderItem.getStatus() == 0){
				mToast.showToast("工单已受理");
			}else{
				ProceItem item = mOrderItem.getProceMap(curr_sort);
				// The packet carries the bill id, the fixed value 1, the current step index, the
				// trimmed content and the step's proce_str.
				byte[] data = mPackage.onUpdateLanveLinStatus(mOrderItem.getBill_id(), 1, curr_sort,
						content, item.getProce_str());
				mActivity.onShowProgressDialog();
				// The response arrives as a broadcast of type 175 and is handled in
				// onRevUpdateLanveLinStatus.
				mApp.getTcpManager().onAddSendData(false, data);
			}
		}
	}

	private boolean onSetHeaderProce(){

		// Checks the step whose sort key is curr_sort + 1. When its node type is 2, every step in
		// the order must have at least one user, and the first empty step stops the submit.
		ProceItem mItem = mOrderItem.getProceMap(curr_sort + 1);

		if(mItem.getNode_type() == 2){
			for(int i = 0; i < mOrderItem.getProceListSize(); i++){
				int sort = mOrderItem.getProceListItem(i);
				ProceItem item = mOrderItem.getProceMap(sort);
				if(item.getUserListSize() == 0){
					mActivity.onShowDialog();
					return false;
				}
			}
		}
		return true;
	}

	// curr_sort + 100 tags the request so the matching reply can be recognised
	protected void onCreateReply(){
		byte[] data = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), curr_sort + 100, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	/**
	 * Keeps the held status in step with the refreshed list, so later submits check the current
	 * status; responses for other bills are ignored.
	 */
	protected void onRevGetLanveLinInfo(String json){
		int bill_id = mPackage.getJsonBill_id(json);

		if(mOrderItem.getBill_id() == bill_id){
			mOrderItem.setStatus(mPackage.getStatus(json));
		}
	}

	protected void onRevUpdateLanveLinStatus(String json){
		long[] results = mPackage.onRevUpdateLanveLinStatus(json);
		// results[0] holds the result code and results[1] the bill id; responses for other orders
		// are ignored.
		if(results[1] == mOrderItem.getBill_id()){
			// result codes below 20000 mean success
			if(results[0] < 20000L){
				// The refresh asks for orders changed since the last stored order time for this
				// team and user, with the admin flag reduced to 0 or 1.
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				long update_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				int is_admin = mApp.getUserInfo().getIs_admin() == 1 ? 1 : 0;
				byte[] data = mPackage.onGetLanveLinInfoList(update_time, is_admin);
				mApp.getTcpManager().onAddSendData(false, data);

				// The reply is created only after the status update succeeds. It reuses mReplyItem
				// as filled by onShowUser and onSubmit.
				onCreateReply();
			}else if(results[0] == 20058L){
				mActivity.onCancelProgressDialog();
				mToast.showToast("工单已关闭");
			}else if(results[0] == 20047L){
				mActivity.onCancelProgressDialog();
				mToast.showToast("该工单已被删除");
			}else{
				// Any other non-success code closes the progress dialog and shows a generic
				// failure message.
				mActivity.onCancelProgressDialog();
				mToast.showToast("修改失败");
			}
		}
	}

	protected void onRevCreateLanveLinReply(String json){
		long[] results = mPackage.onRevCreateLanveLinReply(json);
		// Index 4 holds the request tag and must equal curr_sort + 100, for example 103 when
		// curr_sort is 3. Index 1 must be this bill, so replies made for other requests are
		// ignored.
		if(results[4] == curr_sort + 100 && results[1] == mOrderItem.getBill_id()){
			mActivity.onCancelProgressDialog();
			if(results[0] < 20000L){

				// Index 2 carries the new reply id and index 3 its creation time; the creator is
				// the logged-in user.
				mReplyItem.setReply_id((int) results[2]);
				mReplyItem.setCreate_time(results[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());

				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				// The reply is stored in the local database before the result is set, so the
				// caller receives the same item that was saved.
				mApp.getSQLiteHelper().insertOrderReply(mApp, team_id, user_id,
						mOrderItem.getBill_id(), mReplyItem);

				Intent data = new Intent();
				data.putExtra("ReplyItem", mReplyItem);
				data.putExtra("curr_sort", curr_sort);
				// The caller receives the finished reply and curr_sort under
				// result_code_order_eidt_status.
				mActivity.setResult(IntentKey.result_code_order_eidt_status, data);
				mActivity.finish();
			}else if(results[0] == 20047L){
				mToast.showToast("该工单已被删除");
			}else{
				mToast.showToast("创建失败");
			}
		}
	}

	protected void onGotEdit(){
		// The editor gets the held order; its result arrives with result_code_order_eidt and
		// onActivityResult merges it.
		Intent intent = new Intent(mActivity, OrderEditActivity.class);
		intent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(intent, 1);
	}

}
