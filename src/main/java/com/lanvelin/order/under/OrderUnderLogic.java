/*
 * Keeps the current user's orders and splits them into the tab lists for the order screen. Stored
 * orders load from the local SQLite helper into mOrderData and are sorted with OrderComparator.
 * They are then filtered by status and by whether the user owns the first unchecked process, and
 * sorted into all, delayed and not-started lists. onSetOrder copies the selected list into
 * mOrderList, which the adapter reads. A pull refresh sends a request over TCP, and the reply
 * broadcast reloads from the database and rebuilds everything.
 */
package com.lanvelin.order.under;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.info.OrderInfoActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class OrderUnderLogic {

	
	private OrderUnderActivity mActivity;
	private OrderUnderReceiver mReceiver;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderData mOrderData;
	
	
	/**
	 * Bill ids for each tab, rebuilt together by onShowList. mOrderList is the copy for the
	 * selected type and the only list the adapter reads.
	 */
	private ArrayList<Integer> mWholeList;
	private ArrayList<Integer> mDelayList;
	private ArrayList<Integer> mNotStartList;
	private ArrayList<Integer> mOrderList;
	
	/**
	 * The selected tab: 0 all, 1 delayed, 2 not started. It starts at 0.
	 */
	private int type;
	public OrderUnderLogic(OrderUnderActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mOrderData = new OrderData();
		
		mWholeList = new ArrayList<Integer>();
		mDelayList = new ArrayList<Integer>();
		mNotStartList = new ArrayList<Integer>();
		mOrderList = new ArrayList<Integer>();
	}
	
	protected OrderData getOrderData(){
		return mOrderData;
	}
	
	protected ArrayList<Integer> getOrderList(){
		return mOrderList;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new OrderUnderReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		// The reply receiver is registered here, so this must run before onUnRegisterReceiver is
		// called from onDestroy.
		onRegisterReceiver();
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		
		mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, mOrderData);
		onShowList();
	}
	
	protected void onHeadLoading(){
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		long update_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
		
		
		// The request carries the last stored order time and an admin flag of 1 for admins, 0
		// otherwise. The reply comes back as broadcast type 182.
		int is_battergroup = mApp.getUserInfo().getIs_admin()==1?1:0;
		
		byte[] data = mPackage.onGetLanveLinInfoList(update_time, is_battergroup);
		mApp.getTcpManager().onAddSendData(false, data);
		
	}
	
	protected void onShowList(){
		// Sorting the shared order list first means every tab list keeps the comparator's order:
		// started orders first, then the newest update.
		Collections.sort(mOrderData.getOrderList(), new OrderComparator(mOrderData, mApp.getSystermTime()));
		
		mWholeList.clear();
		mDelayList.clear();
		mNotStartList.clear();
		
		for(int i = 0 ; i < mOrderData.getOrderListSize() ; i++){
			int bill_id = mOrderData.getOrderListItem(i);
			OrderItem item = mOrderData.getOrderMap(bill_id);
			
			// Statuses 1 and 2 are left out of every tab, and so are orders whose first unchecked
			// process does not list the current user.
			if (item.getStatus() == 1 || item.getStatus() == 2) {
				continue ;
			}
			
			if (isNeed(item)) {
				onSetMakeTime(item);
			}
		
		}
		
		mActivity.onShowAll(mWholeList.size()+"");
		mActivity.onShowDelay(mDelayList.size()+"");
		mActivity.onShowNotStart(mNotStartList.size()+"");
		
		onSetOrder();
		
	}
	
	// 第一个未完成的流程由当前用户负责
	private boolean isNeed(OrderItem item){
		boolean result = false;
		
		// Only the first unchecked process decides. If it lists the user the result is true;
		// otherwise the loop stops with false. An order with every process checked, or with no
		// processes, gives false.
		for (int i = 0; i < item.getProceListSize(); i++) {
			int proce_id = item.getProceListItem(i);
			ProceItem mProce = item.getProceMap(proce_id);
			if (!mProce.isChecked() ) {
				if (mProce.containsUserList(mApp.getUserInfo().getUserId())) {
					result = true;
				}
				break;
			}
		}
		
		return result;
	}
	
	protected void onSetMakeTime(OrderItem item){
		mWholeList.add(item.getBill_id());
		// Every order passed in joins the all list, and only status 0 can also join delayed or not
		// started. An end time above 1 counts as a deadline: with now at 1000, an end time of 900
		// is delayed, while an end time of 2000 with a start of 1500 is not started. An end time
		// of 1 or less checks only the start time.
		if (item.getStatus() == 0) {
			if (item.getEtime() > 1 ) {
				if (mApp.getSystermTime() > item.getEtime()) {
					mDelayList.add(item.getBill_id());
				}else{
					if (item.getStime() > mApp.getSystermTime()) {
						mNotStartList.add(item.getBill_id());
					}
				}
			}else {
				if (item.getStime() > mApp.getSystermTime()) {
					mNotStartList.add(item.getBill_id());
				}
			}
		}
	}
	
	protected void onShowType(int type){
		this.type = type;
		mActivity.onShowType(type);
		onSetOrder();
	}
	
	protected void onSetOrder(){
		mOrderList.clear();
		// Types outside 0 to 2 leave the list empty.
		if (type == 0) {
			mOrderList.addAll(mWholeList);
		}else if (type == 1) {
			mOrderList.addAll(mDelayList);
		}else if (type == 2) {
			mOrderList.addAll(mNotStartList);
		}
		
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onRevGetLanveLinInfoList(){
		
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		// Reloads from the local database rather than from the broadcast payload, then ends the
		// pull refresh before rebuilding the lists.
		mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, mOrderData);
		
		mActivity.onRefreshComplete();
		onShowList();
	}
	
	protected void onItemClick(int index){
		// Indices outside the list, such as -1 from list position 0, are ignored.
		if (index>=0 && index < mOrderList.size()) {
			int bill_id = mOrderList.get(index);
			OrderItem item = mOrderData.getOrderMap(bill_id);
			Intent intent = new Intent(mActivity , OrderInfoActivity.class);
			intent.putExtra("order_item", item);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Create and info results request fresh data from the server. A delete result only reloads
		// stored orders and rebuilds the lists.
		if (resultCode == IntentKey.result_code_order_create) {
			onHeadLoading();
		}else if (resultCode == IntentKey.result_code_order_info) {
			onHeadLoading();
		}else if (resultCode == IntentKey.result_code_order_delete) {
			int team_id = mApp.getUserInfo().getTeamId();
			int user_id = mApp.getUserInfo().getUserId();
			mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, mOrderData);
			onShowList();
		}
	}
}
