/*
 * Runs the close-order flow for the order passed in the launching intent. It prefills the mention
 * line with staff taken from the order's steps and sends a status update through the TCP manager.
 * When that update succeeds, it sends a reply tagged with curr_sort + 100. Responses come back
 * through CompleteReceiver, which onInitData registers before any submit can happen. mReplyItem is
 * shared by user selection, submit and the reply response. A successful reply is stored in SQLite
 * and returned to the caller before the activity finishes.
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

public class CompleteLogic {

	private OrderPackage mPackage;
	private CompleteActivity mActivity;
	private TeamApplication mApp;

	private CompleteReceiver mReceiver;

	private TeamToast mToast;

	private OrderItem mOrderItem;
	private ReplyItem mReplyItem;

	/**
	 * Read once from the "curr_sort" extra, defaulting to 0. It picks the step whose process
	 * string goes into the status update, and curr_sort + 100 tags the reply so that only the
	 * matching response is handled.
	 */
	private final int curr_sort;

	protected CompleteLogic(CompleteActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		// The launching intent must carry an "order_item" extra, because the methods below read
		// mOrderItem directly.
		this.mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		this.curr_sort = mActivity.getIntent().getIntExtra("curr_sort", 0);
		this.mToast = TeamToast.getToast(mActivity);
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mReplyItem = new ReplyItem();
	}

	protected OrderItem getOrderItem(){
		return mOrderItem;
	}

	protected void onRegisterReceiver(){
		mReceiver = new CompleteReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 the flag form of registerReceiver is available, and RECEIVER_NOT_EXPORTED
		// stops other apps from delivering to this receiver.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		onRegisterReceiver();
		onInitUser();
		mActivity.onShowTitle("结束工单");
		mActivity.onShowContent("确认结束工单");
	}

	protected void onInitUser(){
		// Collects each user id once across every process step, keeping only staff found in the
		// department data and skipping the signed-in user. For example, steps holding [5, 8] and
		// [8, 12] with signed-in user 12 give [5, 8].
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		for(int i = 0; i < mOrderItem.getProceListSize(); i++){
			int sort = mOrderItem.getProceListItem(i);
			ProceItem item = mOrderItem.getProceMap(sort);
			for(int j = 0; j < item.getUserListSize(); j++){
				int uid = item.getUserListItem(j);
				if(mApp.getDepartData().containsDepartStaff(uid) 
						&& mApp.getUserInfo().getUserId() != uid && !mUserList.contains(uid)){
					mUserList.add(uid);
				}
			}
		}
		onShowUser(mUserList);
	}

	protected void onShowUser(ArrayList<Integer> mUserList){
		// Rebuilds both the display string and mReplyItem's user list from scratch, so a null list
		// clears the selection and shows empty text. For example, id 5 named A and id 9 with a
		// blank name produce "@A@9".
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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode decides the branch, since both launches here use request code 1.
		if(resultCode == IntentKey.result_code_select_user){
			ArrayList<Integer> mUserList = null;
			if(data != null){
				// A null intent or a missing extra leaves the list null, which onShowUser treats
				// as an empty selection.
				mUserList = data.getIntegerArrayListExtra("SelectList");
			}
			onShowUser(mUserList);
		}else if(resultCode == IntentKey.result_code_order_eidt){
			OrderItem item = data.getParcelableExtra("order_item");
			onShowProce(item);
		}
	}

	protected void onShowProce(OrderItem item){
		// Walks the steps in mOrderItem's order. For each step it replaces the user list with the
		// edited item's users for the same sort, copying id and name into the existing
		// ProceUserItem for each uid. Both items need every step, and the existing step needs an
		// entry for each edited uid.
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

	protected void onGotUser() {
		// Passes the current selection under "SelectList", and the chosen list comes back in
		// onActivityResult under the same key.
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		for(int i = 0; i < mReplyItem.getUserListSize(); i++){
			UserItem item = mReplyItem.getUserListItem(i);
			mUserList.add(item.getUserId());
		}
		Intent intent = new Intent(mActivity, ReplyUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", mUserList);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onSubmit(String content) {
		mReplyItem.setContent(content);
		// The update is sent only when the status is outside 0 to 3. The other statuses just show
		// a toast and send nothing.
		if(mOrderItem.getStatus() == 1){
			mToast.showToast("工单已关闭");
		}else if(mOrderItem.getStatus() == 2){
			mToast.showToast("工单已作废");
		}else if(mOrderItem.getStatus() == 3 || mOrderItem.getStatus() == 0){
			mToast.showToast("工单未完成");
		}else{
			ProceItem item = mOrderItem.getProceMap(curr_sort);
			// Requests status 3 for step curr_sort. The progress dialog stays up until the reply
			// response or a failed update response cancels it.
			byte[] data = mPackage.onUpdateLanveLinStatus(mOrderItem.getBill_id(), 3, 
					curr_sort, content, item.getProce_str());
			mActivity.onShowProgressDialog();
			mApp.getTcpManager().onAddSendData(false, data);
		}
	}

	protected void onCreateReply(){
		// The curr_sort + 100 tag is echoed back as results[4], which onRevCreateLanveLinReply
		// compares to match the response.
		byte[] data = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), curr_sort + 100, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onRevGetLanveLinInfo(String json){
		// Responses for other orders are ignored; only the status of the matching order is
		// refreshed.
		int bill_id = mPackage.getJsonBill_id(json);
		if(mOrderItem.getBill_id() == bill_id){
			mOrderItem.setStatus(mPackage.getStatus(json));
		}
	}

	protected void onRevUpdateLanveLinStatus(String json){
		long[] results = mPackage.onRevUpdateLanveLinStatus(json);
		// results[0] holds the result code and results[1] the order id. Below 20000, the order
		// list is requested from the stored update time and the reply is sent while the dialog
		// stays open.
		if(results[1] == mOrderItem.getBill_id()){
			if(results[0] < 20000){
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				long update_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				// Any is_admin value other than 1 is sent as 0.
				int is_admin = mApp.getUserInfo().getIs_admin() == 1 ? 1 : 0;
				byte[] data = mPackage.onGetLanveLinInfoList(update_time, is_admin);
				mApp.getTcpManager().onAddSendData(false, data);
				onCreateReply();
			}else if(results[0] == 20058){
				mActivity.onCancelProgressDialog();
				mToast.showToast("工单已关闭");
			}else if(results[0] == 20047){
				mActivity.onCancelProgressDialog();
				mToast.showToast("该工单已被删除");
			}else{
				mActivity.onCancelProgressDialog();
				mToast.showToast("修改失败");
			}
		}
	}

	protected void onRevCreateLanveLinReply(String json){
		long[] results = mPackage.onRevCreateLanveLinReply(json);
		// For example, with curr_sort 2 only responses tagged 102 for this order are handled. For
		// those, the dialog closes whatever the result code.
		if(results[4] == curr_sort + 100 && results[1] == mOrderItem.getBill_id()){
			mActivity.onCancelProgressDialog();
			if(results[0] < 20000){
				// results[2] and results[3] carry the new reply id and creation time. The creator
				// fields come from the signed-in user before the reply is saved.
				mReplyItem.setReply_id((int) results[2]);
				mReplyItem.setCreate_time(results[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertOrderReply(mApp, team_id, user_id, mOrderItem.getBill_id(), mReplyItem);

				Intent data = new Intent();
				data.putExtra("ReplyItem", mReplyItem);
				data.putExtra("curr_sort", curr_sort);
				// Returns the reply and its step under result_code_order_eidt_status, then closes
				// the screen.
				mActivity.setResult(IntentKey.result_code_order_eidt_status, data);
				mActivity.finish();
			}else if(results[0] == 20047){
				mToast.showToast("该工单已被删除");
			}else{
				mToast.showToast("创建失败");
			}
		}
	}

	protected void onGotEdit() {
		// A result with result_code_order_eidt is merged back into mOrderItem by onShowProce.
		Intent intent = new Intent(mActivity, OrderEditActivity.class);
		intent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(intent, 1);
	}
}
