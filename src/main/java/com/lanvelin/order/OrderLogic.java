/*
 * Drives the order list screen. It loads orders for the current team and user from the local
 * SQLite store, sorts them, and filters them by date range into all, complete and not-complete id
 * lists. It then copies one of those lists into mOrderList for the activity to display. A refresh
 * goes out as a packet over the TCP manager, and the reply arrives as a broadcast that
 * OrderReceiver routes to the onRev methods, which reload from SQLite and recount. onInitData
 * registers that receiver, so it must be paired with onUnRegisterReceiver.
 */
package com.lanvelin.order;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.lanvelin.order.info.OrderInfoActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class OrderLogic {

	private OrderReceiver mReceiver;
	private OrderActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderData mOrderData;
	
	/**
	 * Last applied date filter; onOrderDate compares against these values to skip recounting when
	 * nothing changed.
	 */
	private int date_type;
	private long stime;
	private long etime;
	/**
	 * Selected list: 0 all, 1 complete, 2 not complete, as read by onShowList.
	 */
	private int type;
	private int title_type = -1;
	
	/**
	 * Ids of orders that pass the date filter, then split by status; mOrderList is the copy the
	 * activity shows.
	 */
	private ArrayList<Integer> mAllList;
	private ArrayList<Integer> mCompleteList;
	private ArrayList<Integer> mNotCompleteList;
	private ArrayList<Integer> mOrderList;
	
	public OrderLogic(OrderActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mOrderData = new OrderData();
		mAllList = new ArrayList<Integer>();
		mCompleteList = new ArrayList<Integer>();
		mNotCompleteList = new ArrayList<Integer>();
		mOrderList = new ArrayList<Integer>();
	}
	
	protected OrderData getOrderData() {
		return mOrderData;
	}
	
	protected ArrayList<Integer> getOrderList() {
		return mOrderList;
	}
	
	// title_type -1 maps to screen 3, -2 to screen 2, anything else is used as is
	protected int getScreenType() {
		return title_type == -1 ? 3 : 
			title_type == -2 ? 2 : title_type;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new OrderReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), so older versions use the
		// two-argument overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		onInitManage();
		
		// Defaults to 5 when the intent carries no type extra.
		int type = mActivity.getIntent().getIntExtra("type", 5);
		mActivity.onReportDate(type);
	}
	
	/**
	 * Refills mOrderData from SQLite for the current team and user, then sorts its id list with
	 * OrderComparator, which is given the application's system time.
	 */
	private void onInitManage() {
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, mOrderData);
		
		Collections.sort(mOrderData.getOrderList(), new OrderComparator(
				mOrderData, mApp.getSystermTime()));
	}
	
	protected void onHeadLoading() {
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		long update_time = mApp.getSQLiteHelper().queryOrderTime(
				mApp, team_id, user_id);
		// The flag is 1 only when is_admin is exactly 1; the stored order time from SQLite and
		// this flag build the packet, which is then queued on the TCP manager.
		int admin_flag = mApp.getUserInfo().getIs_admin() != 1 ? 0 : 1;
		byte[] data = mPackage.onGetLanveLinInfoList(update_time, admin_flag);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onShowType(int type) {
		this.type = type;
		onShowList();
	}
	
	protected void onOrderDate(int type, String date, long stime, long etime) {
		mActivity.onShowDate(date);
		
		if(type == 6) {
			mActivity.onSetVisibility(View.GONE);
		} else {
			mActivity.onSetVisibility(View.VISIBLE);
		}
		
		// Recounts only when the range changed. These fields start at 0, so a first call with type
		// 0, stime 0 and etime 0 would not trigger onShowOrder.
		if(this.date_type != type || this.stime != stime
				|| this.etime != etime) {
			mActivity.onSetVisibility(type == 6 ? View.GONE : View.VISIBLE);
			this.date_type = type;
			this.stime = stime;
			this.etime = etime;
			onShowOrder();
		}
	}
	
	/**
	 * Rebuilds all three lists from scratch; an order with a status outside 0 to 4 is counted in
	 * all but in neither sublist.
	 */
	protected void onShowOrder() {
		mAllList.clear();
		mCompleteList.clear();
		mNotCompleteList.clear();
		for(int i = 0; i < mOrderData.getOrderListSize(); i++) {
			int bill_id = mOrderData.getOrderListItem(i);
			OrderItem item = mOrderData.getOrderMap(bill_id);
			
			boolean isStatus = containsDate(item);
			if(isStatus) {
				mAllList.add(bill_id);
				// status 1 and 4 count as complete; 0, 2 and 3 as not complete
				if(item.getStatus() == 1 || 
						item.getStatus() == 4) {
					mCompleteList.add(bill_id);
				} else if(item.getStatus() == 0 || 
						item.getStatus() == 2 || 
						item.getStatus() == 3) {
					mNotCompleteList.add(bill_id);
				}
			}
		}
		mActivity.onShowAll(mAllList.size() + "");
		mActivity.onShowComplete(mCompleteList.size() + "");
		mActivity.onShowNotComplete(mNotCompleteList.size() + "");
		onShowList();
	}
	
	// date type 6 accepts every order regardless of its start time
	private boolean containsDate(OrderItem item) {
		// The range is inclusive: etime is the last second of the range.
		return date_type == 6 ||
				(item.getStime() >= stime && item.getStime() <= etime);
	}
	
	/**
	 * A type other than 0, 1 or 2 leaves the list empty; the activity is notified either way.
	 */
	protected void onShowList() {
		mOrderList.clear();
		if(type == 0) {
			mOrderList.addAll(mAllList);
		} else if(type == 1) {
			mOrderList.addAll(mCompleteList);
		} else if(type == 2) {
			mOrderList.addAll(mNotCompleteList);
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Tells the activity the refresh is complete, then reloads from SQLite and recounts with the
	 * current date filter.
	 */
	protected void onRevGetLanveLinInfoList() {
		mActivity.onRefreshComplete();
		onInitManage();
		onShowOrder();
	}
	
	protected void onRevGetLanveLinManageDepartment() {
		onInitManage();
		onShowOrder();
	}
	
	/**
	 * Out-of-range indexes are ignored; the OrderItem goes to the detail screen as an extra, and
	 * its result returns through onActivityResult with request code 1.
	 */
	protected void onItemClick(int index) {
		if(index >= 0 && index < mOrderList.size()) {
			int bill_id = mOrderList.get(index);
			OrderItem item = mOrderData.getOrderMap(bill_id);
			Intent intent = new Intent(mActivity, OrderInfoActivity.class);
			intent.putExtra("order_item", item);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Each of the three result codes triggers a fresh server request; any other result code does
	 * nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == IntentKey.result_code_order_create) {
			onHeadLoading();
		} else if(resultCode == IntentKey.result_code_order_info) {
			onHeadLoading();
		} else if(resultCode == IntentKey.result_code_order_delete) {
			onHeadLoading();
		}
	}
}
