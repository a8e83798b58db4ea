/*
 * Drives a screen that changes which users are responsible for one step of an order, and sends
 * that change to the server in two chained requests. onClickSave rewrites the step inside
 * mOrderItem, shows a progress dialog and queues an update packet of type 5. The receiver hands
 * the answer to onRevUpdateLanveLinInfo, which on success queues a reply packet built from
 * mReplyItem. onRevCreateLanveLinReply then stores that reply locally, returns it with the edited
 * order and closes the screen. onRegisterReceiver must run before a save can get its answers.
 */
package com.lanvelin.order.edit;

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
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class UserEditLogic {
	
	private UserEditActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private UserEditReceiver mReceiver;
	private OrderItem mOrderItem;
	private TeamToast mToast;
	private ReplyItem mReplyItem;
	/**
	 * Set when either request fails. onSetProce has already written the new users into mOrderItem,
	 * so contains would report no change on a retry; this flag forces the same selection to be
	 * sent again.
	 */
	private boolean mSaveFailed;
	/**
	 * Key of the step being edited, read from the launching intent and 0 when absent; every
	 * getProceMap lookup here uses it.
	 */
	private final int curr_sort;
	
	public UserEditLogic(UserEditActivity activity){
		mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		curr_sort = mActivity.getIntent().getIntExtra("curr_sort", 0);
		mReplyItem = new ReplyItem();
		mToast = TeamToast.getToast(mActivity);
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new UserEditReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.talbenor.data.JsonClient.Action");
		// On Android 13 and later the receiver is registered as not exported, so other apps cannot
		// deliver broadcasts to it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		}else {
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
		
	/**
	 * An empty selection does nothing and leaves the screen open. An unchanged selection closes it
	 * without sending, unless the previous save failed.
	 */
	protected void onClickSave(ArrayList<Integer> mUserList){
		if(mUserList.size() > 0){
			if(mSaveFailed || contains(mUserList)){
				mSaveFailed = false;
				// A new ReplyItem on each attempt keeps the users of a failed attempt out of the
				// retried reply.
				mReplyItem = new ReplyItem();
				for(int i = 0; i < mUserList.size(); i++){
					int uid = mUserList.get(i);
					StaffItem item = mApp.getDepartData().getStaffMap(uid);
					UserItem mItem = new UserItem();
					mItem.setUserId(item.getUserId());
					mItem.setUserName(item.getUserName());
					mReplyItem.addUserList(mItem);
				}
				mReplyItem.setContent("设置"+mOrderItem.getProceMap(curr_sort).getTitle()+"负责人为");
				// The step is updated before the packet is built, so onUpdateLanveLinInfo
				// serialises the new users.
				onSetProce(mUserList);
				
				// Closed by the failure branch of onRevUpdateLanveLinInfo or by
				// onRevCreateLanveLinReply.
				mActivity.onShowProgressDialog();
				byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
				mApp.getTcpManager().onAddSendData(false, data);
			}else{
				mActivity.finish();
			}
		}		
	}
	
	// Returns true when the selected users differ from the step's current users
	protected boolean contains(ArrayList<Integer> mUserList){
		// With step users {3, 7}, the selection [7, 3] returns false, [3, 9] returns true at 9,
		// and [3] returns true on the size check.
		ProceItem item = mOrderItem.getProceMap(curr_sort);
		if(item.getUserListSize() == mUserList.size()){
			for(int i = 0; i < mUserList.size(); i++){
				int uid = mUserList.get(i);
				if(!item.containsUserList(uid)){
					return true;
				}
			}
		}else {
			return true;
		}
		
		return false;
	}
	
	protected void onRevUpdateLanveLinInfo(String json) {
		int type = mPackage.getType(json);
		int bill_id = mPackage.getJsonBill_id(json);
		// Only the answer for this order and type 5 is acted on; answers for other orders on the
		// same broadcast action are ignored.
		if(bill_id == mOrderItem.getBill_id() && type == 5){
			// A result below 20000 counts as success, and the progress dialog stays open while the
			// reply request runs.
			if(mPackage.getJsonResult(json) < 20000){
				byte[] data = mPackage.onCreateLanveLinReply(bill_id, type, mReplyItem);
				mApp.getTcpManager().onAddSendData(false, data);
			}else {
				mSaveFailed = true;
				mToast.showToast("修改失败");
				mActivity.onCancelProgressDialog();
			}
		}
	}

	protected void onRevCreateLanveLinReply(String json) {
		long[] results = mPackage.onRevCreateLanveLinReply(json);
		// results holds the result code at 0, the bill id at 1, the reply id at 2, the creation
		// time at 3 and the type at 4, as the checks and setters below read them.
		if(results[1] == mOrderItem.getBill_id() && results[4] == 5L){
			// The dialog is closed before the result check, so it is dismissed on both success and
			// failure.
			mActivity.onCancelProgressDialog();
			if(results[0] < 20000){
				mReplyItem.setReply_id((int)results[2]);
				mReplyItem.setCreate_time(results[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
				
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				// The completed reply is saved to the local database for the current team and
				// user. It is then passed back with the edited order and the step key under
				// result_code_order_user_eidt.
				mApp.getSQLiteHelper().insertOrderReply(mApp, team_id, user_id, mOrderItem.getBill_id(), mReplyItem);
				Intent data = new Intent();
				data.putExtra("ReplyItem",mReplyItem);
				data.putExtra("order_item", mOrderItem);
				data.putExtra("curr_sort", curr_sort);
				mActivity.setResult(IntentKey.result_code_order_user_eidt, data);
				mActivity.finish();
			}else {
				mSaveFailed = true;
				mToast.showToast("修改失败");
			}
		}
	}
	
	/**
	 * Replaces the step's user list with the selection, in selection order, and sets the id and
	 * name on the entry that getUserMap returns for each user. mOrderItem changes here even if the
	 * server later rejects the save.
	 */
	private void onSetProce(ArrayList<Integer> mUserList){
		ProceItem item = mOrderItem.getProceMap(curr_sort);
		item.clearUserList();
		for(int i = 0; i < mUserList.size(); i++){
			int uid = mUserList.get(i);
			StaffItem mStaffItem = mApp.getDepartData().getStaffMap(uid);
			ProceUserItem mItem = item.getUserMap(uid);
			mItem.setUid(uid);
			mItem.setUname(mStaffItem.getUserName());
			item.addUserList(uid);
		}
	}
	
}
