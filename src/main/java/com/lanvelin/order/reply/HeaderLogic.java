/*
 * Updates the handling status of one process step of an order and then posts a reply for that
 * step. onInitData registers a HeaderReceiver, fills the selected-user line from the launching
 * intent and shows the step title. onSubmit sends the status update, and the receiver routes the
 * server's JSON answers back here. A successful update triggers onCreateReply, and the reply
 * answer saves the reply to SQLite and finishes the activity with a result.
 */
package com.lanvelin.order.reply;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class HeaderLogic {

	private HeaderActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	
	private HeaderReceiver mReceiver;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	private ReplyItem mReplyItem;
	private TempItem mTempItem;
	/**
	 * Step index from the launching intent, 0 when the extra is missing. It picks the step in both
	 * the template and the order and builds the reply tag, so it stays fixed for the screen's
	 * life.
	 */
	private final int curr_sort;
	
	/**
	 * The order extra must be present, because its tid is read right away to look up the template.
	 */
	protected HeaderLogic(HeaderActivity activity){
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mOrderItem = activity.getIntent().getParcelableExtra("order_item");
		curr_sort = activity.getIntent().getIntExtra("curr_sort", 0);
		mToast = TeamToast.getToast(activity);
		mPackage = OrderPackage.getInstance(mApp);
		mReplyItem = new ReplyItem();
		mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
	}
	
	protected OrderItem getOrderItem(){
		return mOrderItem;
	}
	
	/**
	 * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED so other apps
	 * cannot deliver to it; earlier versions only have the two-argument overload.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new HeaderReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.talbenor.data.JsonClient.Action");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, intentFilter);
		}
	}
	
	/**
	 * Unregisters the receiver stored by onRegisterReceiver, so it is only valid after onInitData
	 * has run.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		onShowUser(mActivity.getIntent());
		// Title and default text come from the template's step, while onSubmit and
		// onRevCreateLanveLinReply read the order's own step at the same index.
		ProceItem mItem = mTempItem.getProceMap(curr_sort);
		mActivity.onShowTitle(mItem.getTitle());
		mActivity.onShowContent("确认" + mItem.getTitle());
	}

	protected void onShowUser(Intent data){
		StringBuffer buffer = new StringBuffer();
		mReplyItem.clearUserList();
		if(data != null){
			ArrayList<Integer> mUserList = data.getIntegerArrayListExtra("SelectList");
			if(mUserList != null){
				for(int i = 0; i < mUserList.size(); i++){
					int user_id = mUserList.get(i);
					StaffItem mStaff = mApp.getDepartData().getStaffMap(user_id);
					String userName = mStaff.getUserName();
					if(userName == null || userName.trim().length() == 0){
						userName = "" + user_id;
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

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == IntentKey.result_code_select_user){
			onShowUser(data);
		}
	}
	
	/**
	 * Sends the ids already chosen so the picker opens with them selected; its answer returns
	 * through onActivityResult.
	 */
	protected void onGotUser(){
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		for(int i = 0; i < mReplyItem.getUserListSize(); i++){
			UserItem mItem = mReplyItem.getUserListItem(i);
			mUserList.add(mItem.getUserId());
		}
		Intent intent = new Intent(mActivity, ReplyUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", mUserList);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Statuses 1 to 4 each stop with a toast and send nothing; every other status sends the
	 * update. For curr_sort 1 in a three-step order, step 2 is checked, and a node type of 2 gives
	 * status 2; at the last step the status stays 1.
	 */
	protected void onSubmit(String note){
		mReplyItem.setContent(note);
		if(mOrderItem.getStatus() == 1){
			mToast.showToast("工单已关闭");
		}else if(mOrderItem.getStatus() == 4){
			mToast.showToast("工单已完成");
		}else if(mOrderItem.getStatus() == 2){
			mToast.showToast("工单已作废");
		}else if(mOrderItem.getStatus() == 3){
			mToast.showToast("工单为受理");
		}else{
			ProceItem mItem = mOrderItem.getProceMap(curr_sort);
			int status = 1;
			// status 2 when the following node is a handler node
			if(curr_sort + 1 < mOrderItem.getProceListSize()){
				ProceItem nextItem = mOrderItem.getProceMap(curr_sort+1);
				if(nextItem.getNode_type() == 2){
					status = 2;
				}
			}
			byte[] bytes = mPackage.onUpdateLanveLinHandleStatus(mOrderItem.getBill_id(), status, curr_sort, note, mItem.getProce_str());
			// The dialog stays up through the follow-up list and reply requests. It is closed only
			// in the two response handlers below.
			mActivity.onShowProgressDialog();
			mApp.getTcpManager().onAddSendData(false, bytes);
		}
	}
	
	protected void onCreateReply(){
		// the tag 100 + curr_sort identifies this reply in the server response
		byte[] bytes = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 100 + curr_sort, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, bytes);
	}
	
	protected void onRevGetLanveLinInfo(String json){
		int bill_id = mPackage.getJsonBill_id(json);
		if(mOrderItem.getBill_id() == bill_id){
			mPackage.onRevGetLanveLinInfo(json, mOrderItem);
		}
	}
	
	protected void onRevUpdateLanveLinHandleStatus(String json){
		long[] data = mPackage.onRevUpdateLanveLinHandleStatus(json);
		if(data[1] == mOrderItem.getBill_id()){
			// data[0] is the result code and data[1] the bill id. Below 20000 counts as success:
			// the order list is requested again from the stored update time, with the handle flag
			// set only for admins, and then the reply is created.
			if(data[0] < 20000L){
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				long update_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				int handle_flag = mApp.getUserInfo().getIs_admin() == 1 ? 1 : 0;
				byte[] bytes = mPackage.onGetLanveLinInfoList(update_time, handle_flag);
				mApp.getTcpManager().onAddSendData(false, bytes);
				onCreateReply();
			}else if(data[0] == 20058L){
				mActivity.onCancelProgressDialog();
				mToast.showToast("工单已关闭");
			}else if(data[0] == 20047L){
				mActivity.onCancelProgressDialog();
				mToast.showToast("无权限处理");
			}else{
				mActivity.onCancelProgressDialog();
				mToast.showToast("修改失败");
			}
		}
	}
	
	protected void onRevCreateLanveLinReply(String json){
		long[] data = mPackage.onRevCreateLanveLinReply(json);
		// Both the tag from onCreateReply and the bill id must match, so a reply created with
		// another tag for the same order is left alone.
		if(data[4] == 100 + curr_sort && data[1] == mOrderItem.getBill_id()){
			mActivity.onCancelProgressDialog();
			if(data[0] < 20000L){
				mReplyItem.setReply_id((int)data[2]);
				mReplyItem.setCreate_time(data[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
				
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertOrderReply(mApp, team_id, user_id, mOrderItem.getBill_id(), mReplyItem);
				Intent intent = new Intent();
				intent.putExtra("ReplyItem", mReplyItem);
				intent.putExtra("curr_sort", curr_sort);
				ProceItem mItem = mOrderItem.getProceMap(curr_sort);
				// The step text is returned only when it is non-empty, with its name and phone
				// placeholders filled from the user. When the phone is empty, the account is used
				// instead.
				if(!TextUtils.isEmpty(mItem.getProce_str())){
					String proce_str = mItem.getProce_str().replace("{负责人姓名}", mApp.getUserInfo().getNick_name());
					String phone = mApp.getUserInfo().getPhone();
					if(TextUtils.isEmpty(phone)){
						phone = mApp.getUserInfo().getAccount();
					}
					proce_str = proce_str.replace("{负责人手机号}", phone);
					intent.putExtra("proce_str", proce_str);
				}
				mActivity.setResult(IntentKey.result_code_order_eidt_status, intent);
				mActivity.finish();
			}else if(data[0] == 20047L){
				mToast.showToast("该工单已被删除");
			}else{
				mToast.showToast("创建失败");
			}
		}
	}

}
