/*
 * Drives the title save for TitleEditActivity, reacting to server JSON broadcasts that
 * TitleEditReceiver passes in. The receiver has to be registered before a save is sent, because
 * both answers arrive only through it. The progress dialog stays up across both network steps.
 */
package com.lanvelin.order.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceLogic;
import com.lanvelin.order.info.ReplyItem;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * Title save flow: send an update of type 1; on success send a reply describing the change; on
 * that reply's success store it locally and return it with the order and its current step
 * (curr_sort, which OrderEditLogic reads) as result 12034.
 */
public class TitleEditLogic {
	
	private TeamToast mToast;
	
	private TeamApplication mApp;
	
	private TitleEditReceiver mReceiver;

	private TitleEditActivity mActivity;
	
	private OrderItem mOrderItem;
	
	private OrderPackage mPackage;
	
	private ReplyItem mReplyItem;
	
	/**
	 * Title at the time the screen opened; saving the same text finishes without sending anything.
	 */
	private String mSavedTitle;

	public TitleEditLogic(TitleEditActivity activity) {
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		
		Intent intent = activity.getIntent();
		// Requires the "order_item" extra; its title also seeds the editor.
		mOrderItem = (OrderItem) intent.getParcelableExtra("order_item");
		mSavedTitle = mOrderItem.getTitle();
		
		mReplyItem = new ReplyItem();
		mToast = TeamToast.getToast(activity);
		
		activity.onShowContent(mOrderItem.getTitle());
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new TitleEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33, a receiver registered at runtime must state whether it is exported; not
			// exported limits it to broadcasts from this app.
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onClickEidt(String title) {
		if(TextUtils.isEmpty(title)){
			mToast.showToast("请填写标题");
		}else if(!title.equals(mSavedTitle)){
			mOrderItem.setTitle(title);
			mActivity.onShowProgressDialog();
			byte[] buf = mPackage.onUpdateLanveLinInfo(mOrderItem, 1);
			mApp.getTcpManager().onAddSendData(false, buf);
		}else{
			mActivity.finish();
		}
	}
	
	protected void onRevUpdateLanveLinInfo(String msg) {
		int type = mPackage.getType(msg);
		int id = mPackage.getJsonBill_id(msg);
		// Every JSON broadcast of this kind reaches here, so answers for other orders or other
		// update types are ignored.
		if(id != mOrderItem.getBill_id() || type != 1){
			return;
		}
		int state = mPackage.getJsonResult(msg);
		// Results of 20000 or more count as failure, and only then is the dialog closed at this
		// step; on success it stays up until the reply answer.
		if (state >= 20000) {
			mToast.showToast("修改失败");
			mActivity.onCancelProgressDialog();
			return;
		}
		
		mReplyItem.setContent("将" + "标题" + "修改为：" + mOrderItem.getTitle());
		byte[] buf = mPackage.onCreateLanveLinReply(id, type,mReplyItem);
		mApp.getTcpManager().onAddSendData(false, buf);
	}
	
	protected void onRevCreateLanveLinReply(String msg) {
		// Array layout as used here: 0 result, 1 bill id, 2 new reply id, 3 creation time, 4 type.
		long[] state = mPackage.onRevCreateLanveLinReply(msg);
		if(state[1] != mOrderItem.getBill_id() || state[4] != 1){
			return;
		}
		// Closed before the result check because this is the last network step whichever way it
		// goes.
		mActivity.onCancelProgressDialog();
		if (state[0] >= 20000) {
			mToast.showToast("修改失败");
			return;
		}
		mReplyItem.setReply_id((int)state[2]);
		mReplyItem.setCreate_time(state[3]);
		mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
		mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
		
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		// Stored under the current user's team and id before the result is handed back.
		mApp.getSQLiteHelper().insertOrderReply(mApp, team_id, user_id, mOrderItem.getBill_id(), mReplyItem);
		Intent intent = new Intent();
		intent.putExtra("ReplyItem", mReplyItem);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("curr_sort", ProceLogic.getInstance(mApp).getProceSort(mOrderItem));
		mActivity.setResult(IntentKey.result_code_order_eidt, intent);
		mActivity.finish();
	}
	
}
