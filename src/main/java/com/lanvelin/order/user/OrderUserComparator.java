/*
 * Sorts bill ids for the order list. Orders whose start time has been reached, measured against a
 * system time fixed when the comparator is built, come before orders not yet started. Within each
 * group, higher bid values come first. The sort looks each id up in OrderReportData, so every id
 * must be present in that data.
 */
package com.lanvelin.order.user;

import com.lanvelin.order.report.OrderReportData;
import com.lanvelin.order.report.OrderReportItem;

import java.util.Comparator;

public class OrderUserComparator implements Comparator<Integer> {

	private OrderReportData mOrderData;

	private long sys_time;
	
	public OrderUserComparator(OrderReportData mOrderData, long sys_time) {
		super();
		this.mOrderData = mOrderData;
		this.sys_time = sys_time;
	}

	@Override
	public int compare(Integer bill_id_1, Integer bill_id_2) {
		return compare1(bill_id_1, bill_id_2);
	}
	
	private int compare1(Integer bill_id_1, Integer bill_id_2){
		int result;
		OrderReportItem item = mOrderData.getOrderMap(bill_id_1);
		OrderReportItem mItem = mOrderData.getOrderMap(bill_id_2);

		int status1 = onGetStatus(item);
		int status2 = onGetStatus(mItem);
		
		// A result of 1 puts the first id after the second. For example, a not-started item (0)
		// against a started one (1) returns 1, so the started one sorts earlier.
		if(status1 < status2){
			result = 1;
		}else if(status1 > status2){
			result = -1;
		}else {
			// Ties are broken by bid in descending order, so bid 12 sorts before bid 7.
			if(item.getBid() < mItem.getBid()){
				result = 1;
			}else if(item.getBid() > mItem.getBid()){
				result = -1;
			}else{
				result = 0;
			}
		}

		return result;
	}
	
	/**
	 * Returns 0 when the item starts after the snapshot time and 1 otherwise, including an item
	 * that starts exactly at that time.
	 */
	private int onGetStatus(OrderReportItem item){
		int result;
		if(sys_time < item.getStime()){
			result = 0;
		}else{
			result = 1;
		}
		return result;
	}

}
