/*
 * Sorts bill ids so that orders whose start time has already passed (sys_time at or after stime)
 * come before ones not yet started. Within the same group, a larger utime comes first. Example: a
 * started order with utime 50 sorts before a started order with utime 40, and both come before any
 * not-started order.
 */
package com.lanvelin.order;

import java.util.Comparator;

public class OrderComparator implements Comparator<Integer> {

	private OrderData mOrderData;
	private long sys_time;

	public OrderComparator(OrderData mOrderData, long sys_time) {
		super();
		this.mOrderData = mOrderData;
		this.sys_time = sys_time;
	}

	@Override
	public int compare(Integer lhs, Integer rhs) {
		return compare1(lhs, rhs);
	}

	private int compare1(Integer lhs, Integer rhs) {
		int lhs_status = 0;
		
		OrderItem mLhs = mOrderData.getOrderMap(lhs);
		OrderItem mRhs = mOrderData.getOrderMap(rhs);
		
		lhs_status = onGetStatus(mLhs);
		int rhs_status = onGetStatus(mRhs);

		// A higher group sorts first; within the same group, a later utime sorts first; equal
		// utime returns 0.
		if (lhs_status >= rhs_status) {
			if(lhs_status > rhs_status){
				return -1;
			}else{
				if(mLhs.getUtime() >= mRhs.getUtime()){
					if(mLhs.getUtime() > mRhs.getUtime()){
						return -1;
					}
					return 0;
				}else {
					return 1;
				}
			}
		}else {
			return 1;
		}
	}
	
	/**
	 * Returns 0 for not yet started and 1 otherwise; sys_time is fixed when the comparator is
	 * created.
	 */
	private int onGetStatus(OrderItem mItem){
		if(sys_time < mItem.getStime()){
			return 0;
		}else{
			return 1;
		}
	}
}
