/*
 * Edits an order's urgency, start date and end time, and carries results back from the title and
 * assignee editors. Each field change stores the new value on mOrderItem, shows a progress dialog
 * and queues an update packet, recording its kind in type (2, 3 or 4). The receiver routes the
 * update's answer to onRevUpdateLanveLinInfo, which on success queues a reply packet describing
 * the change. The reply's answer reaches onRevCreateLanveLinReply, which saves the reply locally
 * and sets the activity result. onInitData must run first so the receiver is registered.
 */
package com.lanvelin.order.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class OrderEditLogic {

	private OrderEditActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private DateLogic mDateLogic;
	private TeamToast mToast;
	private OrderEditReceiver mReceiver;
	private OrderItem mOrderItem;
	/**
	 * Sort keys of the order's process nodes whose node type is 2, filled once by onInitData.
	 */
	private ArrayList<Integer> mProceList;
	private ReplyItem mReplyItem;
	
	private boolean isChecked;
	/**
	 * Once set by a user-edit result it stays true and is passed back in every later result.
	 */
	private boolean isEditUser;
	/**
	 * Kind of change awaiting a server answer; only broadcasts with the same type are acted on,
	 * and 0 means none is pending.
	 */
	private int type;
	
	protected OrderEditLogic(OrderEditActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mDateLogic = new DateLogic(mApp);
		this.mToast = TeamToast.getToast(mActivity);
		this.mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		this.mProceList = new ArrayList<Integer>();
		this.mReplyItem = new ReplyItem();
	}

	protected OrderItem getOrderItem(){
		return mOrderItem;
	}
	
	protected ArrayList<Integer> getProceList(){
		return mProceList;
	}
	
	/**
	 * A stored time of 0 or 1 counts as unset, so the current system time is used as the picker's
	 * starting value.
	 */
	protected long getStime(){
		long stime = mOrderItem.getStime();
		if(stime <= 1){
			stime = mApp.getSystermTime();
		}
		return stime;
	}
	
	protected long getEtime(){
		long etime = mOrderItem.getEtime();
		if(etime <= 1){
			etime = mApp.getSystermTime();
		}
		return etime;
	}
	
	protected String getUrgent(){
		return mOrderItem.getIs_urgent() == 0 ? "正常" : "紧急" ;
	}
	
	protected boolean isChecked(){
		return isChecked;
	}
	
	/**
	 * From API 33 the not-exported flag is passed, so this app's JSON broadcasts are delivered
	 * only inside the app.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new OrderEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onShowName(mOrderItem.getTitle());
		mActivity.onShowUrgent(mOrderItem.getIs_urgent() == 0 ? "正常" : "紧急" );
		if(mOrderItem.getStime() > 1){
			mActivity.onShowSTime(mDateLogic.getDate(mOrderItem.getStime() * 1000, "yyyy-MM-dd"));
		}else{
			mActivity.onShowSTime("");
		}
		if(mOrderItem.getEtime() > 1){
			mActivity.onShowETime(mDateLogic.getDate(mOrderItem.getEtime() * 1000, "yyyy-MM-dd HH:mm"));
		}else{
			mActivity.onShowETime("");
		}
		// Collects the sort of every process node with node type 2, keeping the order's node list
		// order.
		for(int i = 0; i < mOrderItem.getProceListSize(); i++){
			int sort = mOrderItem.getProceListItem(i);
			ProceItem item = mOrderItem.getProceMap(sort);
			if(item.getNode_type() == 2){
				mProceList.add(sort);
			}
		}
	}
	
	/**
	 * Copies the assignee list of node sort from an order returned by another screen into this
	 * order's node; it assumes this order already has a user entry for each uid.
	 */
	protected void onShowProce(OrderItem item,int sort){
		ProceItem mPItem = item.getProceMap(sort);
		ProceItem mProceItem = mOrderItem.getProceMap(sort);
		isChecked = mPItem.isChecked();
		mProceItem.clearUserList();
		for(int j = 0; j < mPItem.getUserListSize(); j++){
			int uid = mPItem.getUserListItem(j);
			ProceUserItem mItem = mPItem.getUserMap(uid);
			ProceUserItem mProceUserItem = mProceItem.getUserMap(uid);
			mProceUserItem.setUid(mItem.getUid());
			mProceUserItem.setUname(mItem.getUname());
			mProceItem.addUserList(uid);
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onGotTitle(){
		Intent intent = new Intent(mActivity,TitleEditActivity.class);
		intent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Any label other than the one shown for is_urgent 0 counts as urgent; choosing the current
	 * value sends nothing.
	 */
	protected void onUrgentRadio(String radio){
		int is_urgent;
		if(radio.equals("正常")){
			is_urgent = 0;
		}else{
			is_urgent = 1;
		}
		if(mOrderItem.getIs_urgent() != is_urgent){
			mOrderItem.setIs_urgent(is_urgent);
			mActivity.onShowUrgent(radio);
			type = 2;
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem,type);
			mApp.getTcpManager().onAddSendData(false,data);
		}
	}
	
	/**
	 * Time is in seconds; the end-time check applies only when an end time is set (above 1), so an
	 * order without one accepts any start.
	 */
	protected void onSetStarttime(long time){
		if(mOrderItem.getStime() != time){
			if(time > mOrderItem.getEtime() && mOrderItem.getEtime() > 1){
				mToast.showToast("开始日期不能大于结束时间");
			}else{
				mOrderItem.setStime(time);
				mActivity.onShowSTime(mDateLogic.getDate(time * 1000, "yyyy-MM-dd"));
				type = 3;
				mActivity.onShowProgressDialog();
				byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem,type);
				mApp.getTcpManager().onAddSendData(false,data);
			}
		}
	}
	
	/**
	 * Calendar months are zero-based; the result is local midnight, and dividing by 1000 turns
	 * milliseconds into seconds, e.g. 1700000000123 becomes 1700000000.
	 */
	protected void onSetStarttime(int year, int month, int day){
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, 0, 0, 0);
		onSetStarttime(calendar.getTimeInMillis() / 1000);
	}
	
	/**
	 * Accepts an end equal to the start; with an unset start of 0 any non-negative end passes.
	 */
	protected void onSetEndtime(long time){
		if(mOrderItem.getEtime() != time){
			if(time >= mOrderItem.getStime()){
				mOrderItem.setEtime(time);
				mActivity.onShowETime(mDateLogic.getDate(time * 1000, "yyyy-MM-dd HH:mm"));
				type = 4;
				mActivity.onShowProgressDialog();
				byte[] data = mPackage.onUpdateLanveLinInfo(mOrderItem,type);
				mApp.getTcpManager().onAddSendData(false,data);
			}else{
				mToast.showToast("结束时间不能小于开始日期");
			}
		}
	}
	
	protected void onGotUserSelect(ProceItem item){
		if(!item.isChecked()){
			Intent intent = new Intent(mActivity,UserEditActivity.class);
			intent.putIntegerArrayListExtra("SelectList", item.getUserList());
			intent.putExtra("curr_sort", item.getSort());
			intent.putExtra("order_item", mOrderItem);
			mActivity.startActivityForResult(intent, 1);
		}else{
			mToast.showToast("该节点已通过，不能修改负责人");
		}
	}
	
	/**
	 * The local type is the answer's kind and is compared with the pending field; results below
	 * 20000 count as success.
	 */
	protected void onRevUpdateLanveLinInfo(String json){
		int type = mPackage.getType(json);
		int bill_id = mPackage.getJsonBill_id(json);
		if(bill_id == mOrderItem.getBill_id() && type == this.type){  
			if(mPackage.getJsonResult(json) < 20000){
				onSetReply();
				byte[] data = mPackage.onCreateLanveLinReply(bill_id, type, mReplyItem);
				mApp.getTcpManager().onAddSendData(false, data);
			}else{
				mToast.showToast("修改失败");
				mActivity.onCancelProgressDialog();
			}
		}
	}
	
	/**
	 * Builds the reply text from the value already stored on mOrderItem, so it must run after the
	 * matching setter.
	 */
	protected void onSetReply(){
		if(type == 2){
			mReplyItem.setContent("将紧急程度设置为：" + getUrgent());
		}else if(type == 3){
			mReplyItem.setContent("将开始日期设置为：" + mDateLogic.getDate(mOrderItem.getStime() * 1000, "yyyy年MM月dd日"));
		}else if(type == 4){
			mReplyItem.setContent("将截止时间设置为：" + mDateLogic.getDate(mOrderItem.getEtime() * 1000, "yyyy年MM月dd日 HH:mm"));
		}
	}
	
	/**
	 * results holds the result code, bill id, reply id, creation time and type, in indices 0 to 4.
	 */
	protected void onRevCreateLanveLinReply(String json){
		long[] results = mPackage.onRevCreateLanveLinReply(json);
		if(results[1] == mOrderItem.getBill_id() && results[4] == this.type){
			mActivity.onCancelProgressDialog();
			if(results[0] < 20000){
				mReplyItem.setReply_id((int)results[2]);
				mReplyItem.setCreate_time(results[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertOrderReply(mApp,team_id,user_id,mOrderItem.getBill_id(),mReplyItem);
				Intent data = new Intent();
				data.putExtra("ReplyItem", mReplyItem);
				data.putExtra("order_item", mOrderItem);
				data.putExtra("is_eidt_user", isEditUser);
				mActivity.setResult(IntentKey.result_code_order_eidt, data);
			}else{
				mToast.showToast("修改失败");
			}
			// Clearing the pending type makes any repeated answer for this change be ignored.
			this.type = 0;
		}
	}
	
	/**
	 * Both codes copy the title and one node's assignees back; only the user-edit code sets
	 * isEditUser, and the caller always receives result_code_order_eidt.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == IntentKey.result_code_order_eidt){
			OrderItem item = data.getParcelableExtra("order_item");
			int sort = data.getIntExtra("curr_sort", 0);
			mActivity.onShowName(item.getTitle());
			mOrderItem.setTitle(item.getTitle());
			onShowProce(item, sort);
			data.putExtra("is_eidt_user", isEditUser);
			mActivity.setResult(IntentKey.result_code_order_eidt, data);
		}else if(resultCode == IntentKey.result_code_order_user_eidt){
			OrderItem item = data.getParcelableExtra("order_item");
			int sort = data.getIntExtra("curr_sort", 0);
			mActivity.onShowName(item.getTitle());
			mOrderItem.setTitle(item.getTitle());
			onShowProce(item, sort);
			isEditUser = true;
			data.putExtra("is_eidt_user", isEditUser);
			mActivity.setResult(IntentKey.result_code_order_eidt, data);
		}
	}
}
