package com.lanvelin.order.report;

/**
 * One day of the order trend: how many orders it holds and how many of them are complete.
 */
public class TrendItem {

	private long time = 0;
	private int order_all = 0;
	private int complete = 0;

	public void setTime(long time) {
		this.time = time;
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
