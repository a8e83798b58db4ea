/*
 * Holds the state behind the user order screen: the report data, the user id and the time range
 * from the launching intent. It also holds three filtered bill-id lists and mOrderList, the list
 * the adapter reads. onInitData registers the receiver, sorts the report data and builds the
 * lists. onShowType only swaps which filtered list is copied into mOrderList. When the detail
 * screen reports a change, a reload request goes out over the TCP manager. The reply comes back
 * through OrderUserReceiver into onRevGetLanveLinProgressMadeList, which rebuilds the lists when
 * the reply matches this screen's time range.
 */
package com.lanvelin.order.user;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.depart.StaffItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.info.OrderInfoActivity;
import com.lanvelin.order.report.OrderReportData;
import com.lanvelin.order.report.OrderReportItem;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;

public class OrderUserLogic {

	private OrderUserActivity mActivity;
	private OrderUserReceiver mReceiver;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderReportData mOrderData;
	
	private ArrayList<Integer> mAllList;
	private ArrayList<Integer> mCompleteList;
	private ArrayList<Integer> mNotCompleteList;
	private ArrayList<Integer> mOrderList;
	
	private int uid;
	private long stime, etime;
	/**
	 * The selected tab: 0 all, 1 completed, 2 not completed; it starts at 0, so the all list is
	 * shown first.
	 */
	private int type;
	
	private int title_type = -1;
	
	public OrderUserLogic(OrderUserActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mOrderData = mActivity.getIntent().getParcelableExtra("OrderReportData");
		// A missing uid defaults to 0 and missing times to 0.
		uid = mActivity.getIntent().getIntExtra("uid", 0);
		stime = mActivity.getIntent().getLongExtra("stime", 0);
		etime = mActivity.getIntent().getLongExtra("etime", 0);
		
		mAllList = new ArrayList<Integer>();
		mCompleteList = new ArrayList<Integer>();
		mNotCompleteList = new ArrayList<Integer>();
		mOrderList = new ArrayList<Integer>();
	}
	
	protected OrderReportData getOrderData(){
		return mOrderData;
	}
	
	protected ArrayList<Integer> getOrderList(){
		return mOrderList;
	}

	protected int getScreenType() {
		// Maps -1 to 3 and -2 to 2 and returns any other value unchanged; with the initial -1 it
		// returns 3.
		return title_type == -1 ? 3 : (title_type == -2 ? 2 : title_type);
	}

	protected void onRegisterReceiver(){
		mReceiver = new OrderUserReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 an export flag is required; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, intentFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		
		StaffItem item = mApp.getDepartData().getStaffMap(uid);
		
		mActivity.onShowTitle(item.getUserName() + "执行的工单");
		
		// The shared list is sorted in place before onShowOrder, so the filtered lists it builds
		// inherit this order.
		Collections.sort(mOrderData.getOrderList(), new OrderUserComparator(mOrderData, mApp.getSystermTime()));
		
		onShowOrder();
	}
	
	protected void onShowType(int type){
		this.type = type;
		onShowList();
	}
	
	/**
	 * Rebuilds all three lists from the user's orders. Statuses 1 and 4 count as completed, and 0,
	 * 2 and 3 as not completed. Any other status appears only under all, so with five orders, one
	 * of them status 5, the counts could read 5, 2 and 2.
	 */
	protected void onShowOrder(){
		mAllList.clear();
		mCompleteList.clear();
		mNotCompleteList.clear();
		TeamLog.showErrorLog("", "getOrderListSize:" + mOrderData.getOrderListSize());
		for(int i = 0; i < mOrderData.getOrderListSize(); i++){
			int bill_id = mOrderData.getOrderListItem(i);
			OrderReportItem item = mOrderData.getOrderMap(bill_id);
			if(item.containsUserList(uid)){
				mAllList.add(bill_id);
				if(item.getStatus() == 1 || item.getStatus() == 4){
					mCompleteList.add(bill_id);
				}else if(item.getStatus() == 0 || item.getStatus() == 2 || item.getStatus() == 3){
					mNotCompleteList.add(bill_id);
				}
			}
		}
		
		mActivity.onShowAll(mAllList.size() + "");
		mActivity.onShowComplete(mCompleteList.size() + "");
		mActivity.onShowNotComplete(mNotCompleteList.size() + "");
		
		onShowList();
	}
	
	protected void onShowList(){
		mOrderList.clear();
		// Any other type leaves the shown list empty.
		if(type == 0){
			mOrderList.addAll(mAllList);
		}else if(type == 1){
			mOrderList.addAll(mCompleteList);
		}else if(type == 2){
			mOrderList.addAll(mNotCompleteList);
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onItemClick(int index){
		// Out-of-range positions are ignored rather than throwing.
		if(index >= 0 && index < mOrderList.size()){
			int bill_id = mOrderList.get(index);
			OrderReportItem item = mOrderData.getOrderMap(bill_id);
			
			OrderItem mItem = new OrderItem();
			mItem.setBill_id(item.getBid());
			//跳转到工单详情界面
			Intent intent = new Intent(mActivity, OrderInfoActivity.class);
			intent.putExtra("order_item", mItem);
			// onActivityResult checks only the result code, so request code 1 is not used to
			// filter replies.
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == IntentKey.result_code_order_info){
			// A changed order and a deleted order both trigger the same reload of the whole list.
			onHeadLoading();
		}else if(resultCode == IntentKey.result_code_order_delete){
			onHeadLoading();
		}
	}
	
	protected void onRevGetLanveLinProgressMadeList(String json){
		// params[1] and params[2] carry the reply's time range. A reply for a different range is
		// ignored, and the lists are rebuilt only when params[0] is 1.
		long []params = mPackage.onRevGetLanveLinProgressMadeList(json, mOrderData, stime, etime);
		if(stime == params[1] && etime == params[2]){
			if(params[0] == 1){
				onShowOrder();
			}
		}
	}
	
	private void onHeadLoading(){
		byte[] data = mPackage.onGetLanveLinProgressMadeList(0, stime, etime);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
}
