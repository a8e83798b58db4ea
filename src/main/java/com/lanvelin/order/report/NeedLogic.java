/*
 * Builds NeedActivity's list by filtering the bill ids of an OrderReportData passed in the intent.
 * An order is kept only if it is linked to at least one user from the intent's "user_list" and
 * matches the status rule chosen by "type". onInitData sets the title and fills mOrderList.
 * onItemClick copies the tapped item into an OrderItem and opens OrderInfoActivity.
 */
package com.lanvelin.order.report;

import android.content.Intent;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.info.OrderInfoActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class NeedLogic {

	private NeedActivity mActivity;
	private TeamApplication mApp;

	private final int title_type;
	private ArrayList<Integer> mOrderList;
	private ArrayList<Integer> mUserList;
	private OrderReportData mOrderReportData;
	
	public NeedLogic(NeedActivity activity) {
		mActivity = activity;
		mApp = (TeamApplication)mActivity.getApplication();
		
		mOrderList = new ArrayList<Integer>();
		
		mUserList = mActivity.getIntent().getIntegerArrayListExtra("user_list");
		
		mOrderReportData = mActivity.getIntent().getParcelableExtra("OrderReportData");
		
		// Type defaults to 0 when missing. Values 0, 1 and anything else pick the three titles,
		// but onShowList only keeps rows for 0, 1 and 2, so any other type leaves the list empty.
		title_type = mActivity.getIntent().getIntExtra("type", 0);
	}
	
	protected OrderReportData getOrderData() {
		return mOrderReportData;
	}
	
	protected ArrayList<Integer> getOrderList() {
		return mOrderList;
	}
	
	protected void onInitData() {
		
		if (title_type == 0) {
			mActivity.onShowTitle("本日完成");
		}else if (title_type == 1) {
			mActivity.onShowTitle("本日剩余");
		}else {
			mActivity.onShowTitle("当前延误");
		}
		
		onShowList();
	}
	
	protected void onShowList() {
		// The list is cleared first so that a repeated call rebuilds it instead of adding
		// duplicates.
		mOrderList.clear();
		
		for (int i = 0; i < mOrderReportData.getOrderListSize(); i++) {
			
			int bill_id = mOrderReportData.getOrderListItem(i);
			OrderReportItem item = mOrderReportData.getOrderMap(bill_id);
			
			boolean mark = containsUserList(item);
			
			if (mark) {
				if (title_type == 0) {
					// Type 0 keeps statuses 1, 2 and 4; type 1 keeps the open statuses 0 and 3.
					if (item.getStatus() == 1 || item.getStatus() == 2 || item.getStatus() == 4) {
						mOrderList.add(bill_id);
					}
				}else if (title_type == 1) {
					
					if (item.getStatus() == 0 || item.getStatus() == 3) {
						mOrderList.add(bill_id);
					}
					
				}else if (title_type == 2) {
					
					// Type 2 keeps open orders whose end time is set (above 1) and already passed;
					// etime 500 with system time 600 is kept, while etime 1 is never kept.
					if ((item.getStatus() == 0 || item.getStatus() == 3)
							&& item.getEtime() > 1 && item.getEtime() < mApp.getSystermTime()) {
						mOrderList.add(bill_id);
					}
				}
			}
		}
		
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Stops at the first user id that item.containsUserList accepts; an empty user list gives
	 * false, so no order is shown.
	 */
	private boolean containsUserList(OrderReportItem item) {
		
		boolean mark = false;
		
		for (int i = 0; i < mUserList.size(); i++) {
			if (item.containsUserList(mUserList.get(i))) {
				mark = true;
				break;
			}
		}
		
		return mark;
	}
	
	/**
	 * The position indexes mOrderList, so it must match the list the adapter is showing. The
	 * copied fields go into a new OrderItem passed as the "order_item" extra.
	 */
	protected void onItemClick(int position) {
		
		int bill_id = mOrderList.get(position);
		
		OrderReportItem item = mOrderReportData.getOrderMap(bill_id);
		
		OrderItem mItem = new OrderItem();
		
		mItem.setBill_id(bill_id);
		mItem.setTitle(item.getTitle());
		mItem.setSerial_no(item.getSerial());
		mItem.setStatus(item.getStatus());
		mItem.setStime(item.getStime());
		mItem.setEtime(item.getEtime());
		mItem.setIs_urgent(item.getUrgent());
		
		Intent intent = new Intent(mActivity , OrderInfoActivity.class);
		intent.putExtra("order_item", mItem);
		
		mActivity.startActivity(intent);
	}
}
