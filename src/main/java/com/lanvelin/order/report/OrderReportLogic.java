/*
 * Drives the order report screen. It sends department and order-list requests through the app's
 * TCP manager and handles the JSON replies in the onRev methods. Each refilter sorts the fetched
 * orders that match the current scope into MadeItem status buckets. title_type holds the scope: 0
 * for management, 1 for personal, or the staff and department markers set by picker results. A
 * refilter empties the visible order list, and onClickChartItem refills it from one bucket before
 * the activity refreshes the adapter.
 */
package com.lanvelin.order.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.info.OrderInfoActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;

public class OrderReportLogic {
	
	/**
	 * The markers are negative so they cannot clash with the page indexes 0 and 1; getScreenType
	 * maps the staff marker to 3 and the department marker to 2.
	 */
	private final int staff_type;
	private final int did_type;
	private int title_type;
	
	private int did;
	private int user_id;
	private long stime;
	private long etime;
	
	private TeamApplication mApp;
	private OrderPackage mPackage;
	
	private OrderReportActivity mActivity;
	private OrderReportReceiver mReceiver;
	
	private ArrayList<Integer> mUserList;
	private ArrayList<Integer> mUnderList;
	private ArrayList<Integer> mOrderList;
	
	private OrderReportData mOrderReportData;
	private MadeItem mMadeItem;
	
	public OrderReportLogic(OrderReportActivity mActivity){
		
		this.staff_type = -1;
		this.did_type = -2;
		this.title_type = -1;
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		
		mUserList = new ArrayList<>();
		mUnderList = new ArrayList<Integer>();
		mOrderList = new ArrayList<Integer>();
		mOrderReportData = new OrderReportData();
		mMadeItem = new MadeItem();
		
		// Sets the default range to the current Monday-to-Sunday week, with the system time in
		// seconds. DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so week becomes 1 for Monday
		// through 7 for Sunday. On Wednesday the 10th, week is 3, stime is midnight on the 8th and
		// etime is one second before midnight on the 15th. Calendar's lenient set rolls
		// out-of-range days into the next or previous month.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000L);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week == 0) {
			week = 7;
		}
		
		calendar.set(year, month, day - week + 1, 0, 0, 0);
		stime = calendar.getTimeInMillis() / 1000;
		
		calendar.set(year, month, day - week + 8, 0, 0, 0);
		etime = calendar.getTimeInMillis() / 1000 - 1;
	}
	
	protected OrderReportData getOrderReportData() {
		return mOrderReportData;
	}

	protected ArrayList<Integer> getOrderList() {
		return mOrderList;
	}

	protected int getScreenType(){
		return title_type == staff_type ? 3 : title_type == did_type ? 2 : title_type;
	}
	
	
	protected MadeItem getMadeItem() {
		return mMadeItem;
	}

	/**
	 * On Android 13 and later a runtime receiver must declare whether it is exported; this one is
	 * not exported, so only broadcasts from within the app reach it.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new OrderReportReceiver(this);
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
	
	/**
	 * Both requests are queued without waiting. The department reply sets the scope, and a valid
	 * order-list reply closes the progress dialog.
	 */
	protected void onInitData() {

		mActivity.onShowProgressDialog();
		byte[] data =mPackage.onGetLanveLinManageDepartment();
		mApp.getTcpManager().onAddSendData(false, data);
		
		data = mPackage.onGetLanveLinProgressMadeList(0, stime, etime);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * Changing the page refilters the orders already fetched without a new request; choosing the
	 * current page again does nothing.
	 */
	protected void onSiftTitle(int index){
		
		if (title_type != index) {
			title_type = index;
			if (index == 0) {
				mActivity.onShowTitle("管理报表");
			}else if (index == 1) {
				mActivity.onShowTitle("个人报表");
			}
			onRevProgressMade();
		}
	}
	
	/**
	 * Both pickers use request code 1; onActivityResult tells them apart by result code.
	 */
	protected void onSiftTitleSearch(int index){
		
		if (index == 1) {
			Intent intent = new Intent(mActivity, UserReportActivity.class);
			intent.putExtra("user_list", mUserList);
			intent.putExtra("Staff_Id", user_id);
			mActivity.startActivityForResult(intent, 1);
		}else if (index == 0) {
			Intent intent = new Intent(mActivity, DidReportActivity.class);
			intent.putExtra("dep_list", mApp.getDepartData().getDepList());
			intent.putExtra("Did", did);
			mActivity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * The date label is always updated, but a request is sent only when the range changes.
	 */
	protected void onReportDate(String date, long stime, long etime){
		
		mActivity.onShowDate(date);
		if (this.stime != stime || this.etime != etime) {
			this.stime = stime;
			this.etime = etime;
			
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.onGetLanveLinProgressMadeList(0, stime, etime);
			mApp.getTcpManager().onAddSendData(false, data);
		}
	}
	
	protected void onRevGetLanveLinManageDepartment(String json){
		
		mPackage.onRevGetLanveLinManageDepartment(json);
		
		boolean isMaxDep = mApp.getDepartData().isMaxDepList();
		mUserList.clear();
		// Top-level and admin users get all department staff; other users get their subordinates.
		// An empty result hides the scope switcher and forces the personal page.
		if (isMaxDep || mApp.getUserInfo().getIs_admin() == 1) {
			mUserList.addAll(mApp.getDepartData().getDepartStaff());
		}else {
			mApp.getDepartData().getUnderStaffList(mUserList);
		}
		
		if (mUserList.size() > 0) {
			mActivity.onSetVisibility(View.VISIBLE);
			title_type = 0;
			mActivity.onShowTitle("管理报表");
		}else {
			mActivity.onSetVisibility(View.GONE);
			title_type = 1;
			mActivity.onShowTitle("个人报表");
		}
				
		onRevProgressMade();
	}
	
	protected void onRevGetLanveLinProgressMadeList(String json) {

		long[] results = mPackage.onRevGetLanveLinProgressMadeList(json, mOrderReportData, stime, etime);
		// The reply is used only if results[0] is 1 and its range equals the current one. A late
		// reply for a range that has since changed is dropped, and the dialog stays open.
		if (stime != results[1] || etime != results[2] || results[0] != 1) {
			return;
		}
		mActivity.onCancelProgressDialog();
		onRevProgressMade();
	}

	/**
	 * For status 0 with now 1000: stime 1600 goes to no-start, etime 800 goes to delay, and unset
	 * times of 0 or 1 fall through to surplus. Statuses 1 and 4 both count as complete, and other
	 * statuses are not counted.
	 */
	protected void onRevProgressMade(){

		mMadeItem.clearAllList();
		mOrderList.clear();
		
		boolean isMaxDep = mApp.getDepartData().isMaxDepList();
		
		for (int i = 0; i < mOrderReportData.getOrderListSize(); i++) {
			
			int bid = mOrderReportData.getOrderListItem(i);
			OrderReportItem item = mOrderReportData.getOrderMap(bid);
			
			boolean isUser = containsUserList(item, isMaxDep);
			
			if (isUser) {
				if(item.getStatus() == 0){
					if (item.getStime() > 1 && item.getStime() > mApp.getSystermTime()) {//未开始
						mMadeItem.addNoStartList(bid);
					}else if (item.getEtime() > 1 && item.getEtime() < mApp.getSystermTime()) {//延时进行中
						mMadeItem.addDelayList(bid);
					}else {//进行中
						mMadeItem.addSurplusList(bid);
					}
				}else if (item.getStatus() == 1) {//已关闭
					mMadeItem.addCompleteList(bid);
				}else if (item.getStatus() == 2) {//已作废
					mMadeItem.addCancelList(bid);
				}else if (item.getStatus() == 3) {//待受理
					mMadeItem.addPendingList(bid);
				}else if (item.getStatus() == 4) {//已完成
					mMadeItem.addCompleteList(bid);
				}
			}
		}
		mActivity.onNotifyInfoSetChanged();
		mActivity.onNotifyDataSetChanged();
	}

	protected void onClickChartItem(int index) {

		mOrderList.clear();
		if (index == 1) {//已完成
			mOrderList.addAll(mMadeItem.getCompleteList());
		}else if (index == 2) {//待受理
			mOrderList.addAll(mMadeItem.getPendingList());
		}else if (index == 3) {//延时进行中
			mOrderList.addAll(mMadeItem.getDelayList());
		}else if (index == 4) {//已作废
			mOrderList.addAll(mMadeItem.getCancelList());
		}else if (index == 5) {//未开始
			mOrderList.addAll(mMadeItem.getNoStartList());
		}else if(index == 0){//进行中
			mOrderList.addAll(mMadeItem.getSurplusList());
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * In management scope, non-admin users below the top level match an order that includes any
	 * listed user or the current user. The current user is checked only inside the loop, so an
	 * empty list matches nothing. An unknown title_type matches nothing.
	 */
	private boolean containsUserList(OrderReportItem item, boolean isMaxDep){
		
		boolean isUser = false;
		
		if (title_type == 0) {
			if (isMaxDep || mApp.getUserInfo().getIs_admin() == 1) {
				isUser = true;
			}else {
				for (int i = 0; i < mUserList.size(); i++) {
					if (item.containsUserList(mUserList.get(i))) {
						isUser = true;
						break;
					}else if (item.containsUserList(mApp.getUserInfo().getUserId())) {
						isUser = true;
						break;
					}
				}
			}
		}else if (title_type == 1) {
			isUser = item.containsUserList(mApp.getUserInfo().getUserId());
		}else if (title_type == staff_type) {
			isUser = item.containsUserList(user_id);
		}else if (title_type == did_type) {
			for (int i = 0; i < mUnderList.size(); i++) {
				if (item.containsUserList(mUnderList.get(i))) {
					isUser = true;
					break;
				}
			}
		}
		
		return isUser;
	}
	
	protected void onGotOrderTrend(){
		
		Intent intent = new Intent(mActivity, OrderTrendActivity.class);
		intent.putExtra("user_list", mUserList);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onItemClick(int index){

		// Out-of-range indexes are ignored; the order's fields are copied into an OrderItem for
		// the detail screen.
		if (index >= 0 && index < mOrderList.size()) {

			int bid = mOrderList.get(index);
			OrderReportItem item = mOrderReportData.getOrderMap(bid);
			
			OrderItem mItem = new OrderItem();
			mItem.setBill_id(bid);
			mItem.setTitle(item.getTitle());
			mItem.setSerial_no(item.getSerial());
			mItem.setStatus(item.getStatus());
			mItem.setStime(item.getStime());
			mItem.setEtime(item.getEtime());
			mItem.setIs_urgent(item.getUrgent());
			
			Intent intent = new Intent(mActivity, OrderInfoActivity.class);
			intent.putExtra("order_item", mItem);

			mActivity.startActivity(intent);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Switches on result code. A positive department id clears the staff id, and a positive
		// staff id clears the department id. Names longer than four characters are cut to four
		// followed by "...", and the loaded orders are refiltered without a new request.
		switch (resultCode) {
		case IntentKey.result_code_did:
			if (data == null) {
				return;
			}
			
			did = data.getIntExtra("Did", 0);
			if (did > 0) {
				
				user_id = 0;
				title_type = did_type;
				
				mUnderList.clear();
				mApp.getDepartData().getUnderStaffList(mUnderList, did);
				String name = mApp.getDepartData().getDepartMap(did).getDepartName();
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				
				mActivity.onShowTitle(name);

				onRevProgressMade();
			}
			
			break;
		case IntentKey.result_code_select_user:
			if (data == null) {
				return;
			}
			
			user_id = data.getIntExtra("Staff_Id", 0);
			if (user_id > 0) {
				did = 0;
				title_type = staff_type;
				
				String name = mApp.getDepartData().getStaffMap(user_id).getUserName();
				if (name.length() > 4) {
					name = name.substring(0, 4) + "...";
				}
				
				mActivity.onShowTitle(name);
				
				onRevProgressMade();
			}
			break;

		default:
			break;
		}
	}
}
