/*
 * Drives a weekly order-trend report: it works out the current Monday-to-Sunday range, asks the
 * server over TCP for the orders in it, and turns the reply into per-day and per-user counts in a
 * TrendData that the activity draws. onInitData must run first, because it registers the receiver
 * that passes replies back into onRevGetLanveLinProgressMadeList. The title_type field decides
 * whose orders count. A title switch, a date change or a picker result each ends in onSelectData,
 * which rebuilds the figures from the cached mOrderReportData.
 */
package com.lanvelin.order.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.user.OrderUserActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderTrendLogic {
	private OrderTrendActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderTrendReceiver mReceiver;
	
	private OrderReportData mOrderReportData;
	
	/**
	 * Staff for the team view, filled by onRegisterReceiver; its size decides whether the team
	 * view is offered at all.
	 */
	private ArrayList<Integer> mUserList;
	/**
	 * Staff under the department picked in DidReportActivity, used when title_type is -2.
	 */
	private ArrayList<Integer> mUnderList;
	private TrendData mTrendData;
	private DateLogic mDateLogic;
	
	/**
	 * Report range in epoch seconds, both ends inclusive; replies for any other range are ignored.
	 */
	private long stime,etime;
	
	/**
	 * 0 filters by mUserList, 1 by the signed-in user, -1 by the picked user_id and -2 by
	 * mUnderList.
	 */
	private int title_type = -1;
	private final int staff_type = -1;
	private final int did_type = -2;
	private int did,user_id;
	
	protected OrderTrendLogic(OrderTrendActivity activity) {
		mActivity = activity;
		mApp =(TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		
		mOrderReportData = new OrderReportData();
		
		mTrendData = new TrendData();
		
		mUserList = new ArrayList<Integer>();
		mUnderList = new ArrayList<Integer>();
		
		mDateLogic = new DateLogic(mApp);
		
		// The system time is treated as seconds, hence the multiply by 1000.
		long system_time = mApp.getSystermTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(system_time * 1000);
		int year = calendar.get(Calendar.YEAR);
		int mon = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Monday gives 1 here and Sunday gives 7, so on Wednesday the 10th (DAY_OF_WEEK 4) week
		// is 3.
		int week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		
		// Calendar is lenient, so a day before the 1st rolls back into the previous month;
		// Wednesday the 10th gives Monday the 8th at midnight.
		calendar.set(year, mon, day - week + 1, 0, 0, 0);
		stime = calendar.getTimeInMillis() / 1000;
		
		calendar.set(year, mon, day - week + 8, 0, 0, 0);
		// Next Monday at midnight minus one second gives Sunday the 14th at 23:59:59, making etime
		// inclusive.
		etime = calendar.getTimeInMillis() / 1000 - 1;
	}
	
	protected TrendData getTrendData(){
		return mTrendData;
	}
	
	protected int getScreenType(){
		// Maps the picked-user filter (-1) to 3 and the department filter (-2) to 2; 0 and 1 pass
		// through unchanged.
		int type = 0;
		if (title_type == -1) {
			type = 3;
		} else if (title_type == -2) {
			type = 2;
		} else {
			type = title_type;
		}
		return type;
	}
	
	protected void onRegisterReceiver() {
		boolean maxDepList = mApp.getDepartData().isMaxDepList();
		mUserList.clear();
		
		// With the full department list or admin rights, the team view covers every department
		// staff member.
		if (maxDepList|| mApp.getUserInfo().getIs_admin() == 1) {
			mUserList.addAll(mApp.getDepartData().getDepartStaff());
		} else {
			//获取自己和下属员工的列表
			mApp.getDepartData().getUnderStaffList(mUserList);
		}
		
		// An empty list hides the title switch and falls back to the personal view.
		if (mUserList.size() > 0) {
			mActivity.onSetVisibility(View.VISIBLE);
			title_type = 0;
			mActivity.onShowTitle("\u7ba1\u7406\u62a5\u8868");
		} else {//无团队显示
			mActivity.onSetVisibility(View.GONE);
			title_type = 1;
			mActivity.onShowTitle("\u4e2a\u4eba\u62a5\u8868");
		}
		
		mReceiver = new OrderTrendReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// API 33 added the flag argument; RECEIVER_NOT_EXPORTED stops other apps from delivering
		// to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		// Removes the receiver made by the most recent onRegisterReceiver call.
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		
		mActivity.onShowProgressDialog();
		// Asks for the orders in the current week; the reply arrives later through
		// OrderTrendReceiver.
		byte[] data = mPackage.onGetLanveLinProgressMadeList(0, stime, etime);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onSiftTitle(int position) {
		// Choosing the title already shown does nothing; otherwise the cached orders are filtered
		// again without a new request.
		if (title_type != position) {
			title_type = position;
			if (position == 0) {
				mActivity.onShowTitle("\u7ba1\u7406\u62a5\u8868");
			} else if (position == 1) {
				mActivity.onShowTitle("\u4e2a\u4eba\u62a5\u8868");
			}
			onSelectData();
		}
	}
	
	protected void onSiftTitleSearch(int search) {
		if (search == 1) {
			Intent intent = new Intent(mActivity, UserReportActivity.class);
			// Both pickers use request code 1; onActivityResult tells them apart by result code.
			intent.putExtra("user_list", mUserList);
			intent.putExtra("Staff_Id", user_id);
			mActivity.startActivityForResult(intent, 1);
		} else if (search == 0) {
			Intent intent = new Intent(mActivity, DidReportActivity.class);
			intent.putExtra("dep_list", mApp.getDepartData().getDepList());
			intent.putExtra("Did", did);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onTrendtDate(String text, long start, long end ,int real_days){
		mActivity.onShowDate(text);
		

		// Only a changed range triggers a new server request, but the axis days are rebuilt either
		// way.
		if (stime != start || etime != end) {
			stime = start;
			etime = end;
			
			onSetDateList(real_days);
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.onGetLanveLinProgressMadeList(0, stime, etime);
			mApp.getTcpManager().onAddSendData(false, data);
		} else {
			
			onSetDateList(real_days);
		}
	}
	
	/**
	 * stime must already hold the new start, because the axis is built from it.
	 */
	private void onSetDateList(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(stime * 1000);
		int year = calendar.get(Calendar.YEAR);
		int mon = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		mTrendData.clearTimeList();
		String[] x_text = new String[days];
		for (int i=0; i<days; i++) {
			// Lenient day overflow carries into the next month, so 7 days from the 29th of a
			// 30-day month run to the 5th.
			calendar.set(year, mon, day + i, 0, 0, 0);
			long time = calendar.getTimeInMillis() / 1000;
			x_text[i] = mDateLogic.getDate(time * 1000, "M.d");
			mTrendData.addTimeList(time);
		}
		mTrendData.setxText(x_text);
		mActivity.onNotifyDataSetChanged();
	}

	protected void onRevGetLanveLinProgressMadeList(String json) {
		long[] array = mPackage.onRevGetLanveLinProgressMadeList(json, mOrderReportData, stime, etime);
		
		// A reply for an older range is ignored, so a slow answer cannot overwrite the chart after
		// the user moves to another week.
		if (stime == array[1] && etime == array[2]) {
			if (array[0] == 1) {
				mActivity.onCancelProgressDialog();
				onSelectData();
			}
		}
	}
	
	private void onSelectData(){
		// Counts are rebuilt from scratch, so repeated calls never double-count.
		mTrendData.clearTimeMap();
		mTrendData.clearUserList();
		ArrayList<Integer> mUList = new ArrayList<Integer>();
		boolean maxDepList = mApp.getDepartData().isMaxDepList();
		for (int i=0; i<mOrderReportData.getOrderListSize(); i++) {
			int bid = mOrderReportData.getOrderListItem(i);
			OrderReportItem mItem = mOrderReportData.getOrderMap(bid);
			
			boolean user = containsUserList(mItem,maxDepList);
			if (user) {
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(mItem.getStime() * 1000L);
				int year = calendar.get(Calendar.YEAR);
				int mon = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				
				calendar.set(year, mon, day, 0, 0, 0);
				// Orders are bucketed by the local midnight of their start time, matching the keys
				// made in onSetDateList.
				long time = calendar.getTimeInMillis() / 1000;
				TrendItem mTrendItem = mTrendData.getTimeMap(time);
				mTrendItem.setOrder_all(mTrendItem.getOrder_all()+1);
				
				mTrendData.setOrder_all(mTrendData.getOrder_all() + 1);
				
				// Status 4 or 1 counts as complete, both in the day bucket and in the overall
				// totals.
				if (mItem.getStatus() == 4 || mItem.getStatus() == 1) {
					mTrendItem.setComplete(mTrendItem.getComplete() + 1);
					
					mTrendData.setComplete(mTrendData.getComplete() + 1);
				}
				
				for (int j=0; j<mItem.getUserListSize(); j++) {
					int uid = mItem.getUserListItem(j);
					TUserItem mUItem = mTrendData.getUserMap(uid);
					mUItem.setOrder_all(mUItem.getOrder_all()+1);
					
					if (mItem.getStatus() == 4 || mItem.getStatus() == 1) {
						mUItem.setComplete(mUItem.getComplete() + 1);
					}
					
					if (!mUList.contains(uid)) {
						mUList.add(uid);
					}
				}
			}
		}
		
		// The chart arrays follow the axis order, one value per day.
		float[] all_value = new float[mTrendData.getTimeListSize()];
		float[] complete_value = new float[mTrendData.getTimeListSize()];
		for (int i=0; i<mTrendData.getTimeListSize(); i++) {
			long time = mTrendData.getTimeListItem(i);
			TrendItem mItem = mTrendData.getTimeMap(time);
			all_value[i] = mItem.getOrder_all();
			complete_value[i] = mItem.getComplete();
		}
		mTrendData.getAllItem().setValues(all_value);
		mTrendData.getAllItem().setAnimation(true);
		mTrendData.getCompleteItem().setValues(complete_value);
		mTrendData.getCompleteItem().setAnimation(true);
		
		// Which users are listed follows the same title_type choice that filtered the orders.
		if (title_type == 0) {
			if (mApp.getUserInfo().getIs_admin() == 1) {
				mTrendData.addAllUserList(mApp.getDepartData().getDepartStaff());
			} else {
				mTrendData.addAllUserList(mUserList);
			}
		} else if (title_type == 1) {
			mTrendData.addUserList(mApp.getUserInfo().getUserId());
		} else if (title_type == -1) {
			mTrendData.addUserList(user_id);
		} else if (title_type == -2) {
			mTrendData.addAllUserList(mUnderList);
		}
		
		// The order comes from OrderTrendComparator, which is given the filled-in TrendData.
		Collections.sort(mTrendData.getUserList(), new OrderTrendComparator(mTrendData));
		
		mActivity.onNotifyDataSetChanged();
	}
	
	private boolean containsUserList(OrderReportItem mItem , boolean maxDepList) {
		boolean containsFlag = false;
		if (title_type == 0) {
			// With full access in the team view, every order passes the filter.
			if (maxDepList || mApp.getUserInfo().getIs_admin() == 1) {
				containsFlag = true;
			} else {
				// For other users, an order passes if any listed staff member or the signed-in
				// user is on it; an empty list passes nothing.
				for (int i=0; i<mUserList.size(); i++) {
					if (mItem.containsUserList(mUserList.get(i))
							|| mItem.containsUserList(mApp.getUserInfo().getUserId())) {
						containsFlag = true;
						break;
					}
				}
			}
		} else if (title_type == 1) {
			containsFlag = mItem.containsUserList(mApp.getUserInfo().getUserId());
		} else if (title_type == -1) {
			containsFlag = mItem.containsUserList(user_id);
		} else if (title_type == -2) {
			for (int i=0; i<mUnderList.size(); i++) {
				if (mItem.containsUserList(mUnderList.get(i))) {
					containsFlag = true;
					break;
				}
			}
		}
		return containsFlag;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == IntentKey.result_code_did && data != null) {
			did = data.getIntExtra("Did", 0);
			// A zero or missing id leaves the current filter unchanged.
			if (did > 0) {
				user_id = 0;
				title_type = -2;
				mUnderList.clear();
				mApp.getDepartData().getUnderStaffList(mUnderList, did);
				String did_name = mApp.getDepartData().getDepartMap(did).getDepartName();
				// Names longer than 4 characters are cut to 4 plus "..." so they fit the title.
				if (did_name.length() > 4) {
					did_name = did_name.substring(0, 4) + "...";
				}
				mActivity.onShowTitle(did_name);
				
				onSelectData();
			}
		} else if (resultCode == IntentKey.result_code_select_user && data != null) {
			user_id = data.getIntExtra("Staff_Id", 0);
			if (user_id > 0) {
				did = 0;
				title_type = -1;
				
				String user_name = mApp.getDepartData().getStaffMap(user_id).getUserName();
				if (user_name.length() > 4) {
					user_name = user_name.substring(0, 4) + "...";
				}
				mActivity.onShowTitle(user_name);
				onSelectData();
			}
		}
		
	}

	/**
	 * Passes the user, the current range and the whole cached report, so the detail screen can
	 * show orders without another request.
	 */
	protected void onGotTrend(TUserItem item) {
		Intent intent = new Intent(mActivity, OrderUserActivity.class);
		intent.putExtra("uid", item.getUid());
		intent.putExtra("stime", stime);
		intent.putExtra("etime", etime);
		intent.putExtra("OrderReportData", mOrderReportData);
		mActivity.startActivityForResult(intent, 1);
	}
}
