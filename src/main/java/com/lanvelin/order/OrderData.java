/*
 * Holds the displayed order as a list of bill ids, plus a map from id to OrderItem. Clearing the
 * list leaves the items in the map, so they survive a reload of the list.
 */
package com.lanvelin.order;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OrderData {

	private ArrayList<Integer> mOrderList;
	private LinkedHashMap<Integer,OrderItem> mOrderMap;
	
	public OrderData() {
		super();
		this.mOrderList = new ArrayList<Integer>();
		this.mOrderMap = new LinkedHashMap<Integer, OrderItem>();
	}
	
	public ArrayList<Integer> getOrderList(){
		return mOrderList;
	}
	
	public int getOrderListSize(){
		return this.mOrderList.size();
	}
	
	public int getOrderListItem(int index){
		return this.mOrderList.get(index);
	}
	
	public void addOrderList(int bill_id){ 
		mOrderList.add(bill_id);
	}
	
	/**
	 * Only the ids are cleared; the items stay in the map.
	 */
	public void clearOrderList(){
		mOrderList.clear();
	}
	
	public void clearOrderProceList(){
		// Clears the proce list of each item whose id is in the current list.
		for(int i = 0; i < mOrderList.size(); i++){
			int bill_id = mOrderList.get(i);
			OrderItem mItem = getOrderMap(bill_id);
			mItem.clearProceList();
		}
	}
	
	/**
	 * Creates and stores an item on a miss, so it never returns null, but each unknown id adds a
	 * map entry.
	 */
	public OrderItem getOrderMap(int bill_id){
		OrderItem mItem = mOrderMap.get(bill_id);
		if(mItem == null){
			mItem = new OrderItem();
			mItem.setBill_id(bill_id);
			mOrderMap.put(bill_id, mItem);
		}
		return mItem;
	}
	
}
