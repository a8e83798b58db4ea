/*
 * Stores fetched orders as a map from bill id to OrderReportItem, plus a list of bill ids in the
 * order they were added, and can pass both through a Parcel.
 */
package com.lanvelin.order.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OrderReportData implements Parcelable{

	private LinkedHashMap<Integer, OrderReportItem> mOrderMap = new LinkedHashMap<>();
	/**
	 * Ids in this list are unique, because addOrderList skips an id that is already present.
	 */
	private ArrayList<Integer> mOrderList = new ArrayList<Integer>();
	
	public ArrayList<Integer> getOrderList() {
		return mOrderList;
	}
	
	public OrderReportData(){
		
	}


	public int getOrderListItem(int index) {
		return mOrderList.get(index);
	}

	public int getOrderListSize() {
		return mOrderList.size();
	}
	
	public void addOrderList(int bid) {
		if (!mOrderList.contains(bid)) {
			mOrderList.add(bid);
		}
	}

	public void clearOrderList(){
		mOrderList.clear();
		mOrderMap.clear();
	}
	
	/**
	 * Never returns null: an unknown id gets a new item with only its id set, and that item is
	 * kept in the map.
	 */
	public OrderReportItem getOrderMap(int bid) {
		OrderReportItem item = mOrderMap.get(bid);
		if (item == null) {
			item = new OrderReportItem();
			item.setBid(bid);
			mOrderMap.put(bid, item);
		}
		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The map is written before the list, and createFromParcel reads them back in the same
		// order.
		dest.writeMap(mOrderMap);
		dest.writeList(mOrderList);
	}

	public static final Parcelable.Creator<OrderReportData> CREATOR = new Parcelable.Creator<OrderReportData>() {
		
		@Override
		public OrderReportData createFromParcel(Parcel source) {
			OrderReportData item = new OrderReportData();
			source.readMap(item.mOrderMap, OrderReportItem.class.getClassLoader());
			source.readList(item.mOrderList, Integer.class.getClassLoader());
			return item;
		}

		@Override
		public OrderReportData[] newArray(int size) {
			return new OrderReportData[size];
		}
	};

}
