/*
 * Orders user ids by their total order count in TrendData, largest first.
 */
package com.lanvelin.order.report;

import java.util.Comparator;

public class OrderTrendComparator implements Comparator<Integer> {
	
	private TrendData mTrendData;
	
	public OrderTrendComparator(TrendData mTrendData){
		this.mTrendData = mTrendData;
	}
	
	@Override
	public int compare(Integer uid1, Integer uid2) {
		return compare1(uid1, uid2);
	}
	
	private int compare1(Integer uid1, Integer uid2){
		
		TUserItem item1 = mTrendData.getUserMap(uid1);
		TUserItem item2 = mTrendData.getUserMap(uid2);
		// Descending, with ties equal: totals of 5 and 9 return 1, which puts the uid with 9
		// first.
		return item1.getOrder_all() < item2.getOrder_all() ? 1 : 
			(item1.getOrder_all() > item2.getOrder_all() ? -1 : 0);
	}
}
