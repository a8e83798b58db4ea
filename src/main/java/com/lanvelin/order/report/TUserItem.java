/*
 * Holds one user's counters keyed by uid: total orders and completed orders, both starting at
 * zero, with plain getters and setters.
 */
package com.lanvelin.order.report;

public class TUserItem {

	private int uid = 0;
	private int order_all = 0;
	private int complete = 0;
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getOrder_all() {
		return order_all;
	}
	public void setOrder_all(int order_all) {
		this.order_all = order_all;
	}
	public int getComplete() {
		return complete;
	}
	public void setComplete(int complete) {
		this.complete = complete;
	}
}
