/*
 * Orders bill ids for the order list by looking each one up in OrderData, comparing first a
 * started flag taken from the system time and then the update time.
 */
package com.lanvelin.order.under;

import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;

import java.util.Comparator;

public class OrderComparator implements Comparator<Integer>{
	
	
	private OrderData mOrderData;
	private long sys_time;
	public OrderComparator(OrderData mOrderData , long sys_time){
		this.mOrderData = mOrderData;
		this.sys_time = sys_time;
	}
	
	@Override
	public int compare(Integer lhs, Integer rhs) {
		
		return compare1(lhs, rhs);
	}

	// 已开始的排在前面，同状态按更新时间倒序
	private int compare1(Integer lhs, Integer rhs){
		int result = -1;
		
		OrderItem lItem = mOrderData.getOrderMap(lhs);
		OrderItem rItem = mOrderData.getOrderMap(rhs);
		
		// Example with sys_time 100: an item with start time 50 gets status 1 and one with start
		// time 200 gets 0, so the first returns -1 and sorts ahead. Equal statuses fall through to
		// the update time, larger first, and a tie returns 0.
		int lStatus = onGetStatus(lItem);
		int rStatus = onGetStatus(rItem);
		
		if (lStatus >= rStatus) {
			if (lStatus > rStatus) {
				result = -1;
			}else {
				if (lItem.getUtime() >= rItem.getUtime()) {
					if (lItem.getUtime() > rItem.getUtime()) {
						result = -1;
					}else {
						result = 0;
					}
				}else {
					result = 1;
				}
			}
		}else {
			result = 1;
		}
		
		return result;
	}
	
	
	private int onGetStatus(OrderItem item){
		int result = 0;
		// A start time equal to the system time counts as started.
		if (sys_time < item.getStime()) {
			result = 0;
		}else {
			result = 1;
		}
		return result;
	}
	
}
