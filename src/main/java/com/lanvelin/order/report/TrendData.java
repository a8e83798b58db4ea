/*
 * Collects report data for a trend chart. It keeps ordered, duplicate-free lists of period times
 * and user ids, TrendItem and TUserItem entries created lazily under those keys, x-axis labels,
 * and two running totals. Callers fill the lists and maps and then read them back by index. The
 * two chart items carry fixed colors for the all-orders series and the completed series.
 */
package com.lanvelin.order.report;

import com.quadalix.view.chart.TrendChartItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TrendData {

	private ArrayList<Long> mTimeList = new ArrayList<Long>();
	private LinkedHashMap<Long, TrendItem> mTimeMap = new LinkedHashMap<Long, TrendItem>();
	private ArrayList<Integer> mUserList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, TUserItem> mUserMap = new LinkedHashMap<Integer, TUserItem>();
	private String[] xText = new String[]{"0"};
	
	private TrendChartItem mAllItem;
	private TrendChartItem mCompleteItem;
	private int order_all, complete;
	
	public TrendData(){
		super();
		mAllItem = new TrendChartItem();
		mAllItem.setColor(0xFFFF9600);
		
		mCompleteItem = new TrendChartItem();
		mCompleteItem.setColor(0xFF86A5E5);
		
		order_all = 0;
		complete = 0;
	}

	public ArrayList<Long> getTimeList() {
		return mTimeList;
	}

	public int getTimeListSize(){
		return mTimeList.size();
	}
	
	public long getTimeListItem(int index){
		return mTimeList.get(index);
	}
	
	public void addTimeList(long time) {
		// contains is a linear scan, so a time already present is skipped and first-insertion
		// order is kept.
		if(!mTimeList.contains(time))
			mTimeList.add(time);
	}
	
	public void clearTimeList(){
		mTimeList.clear();
	}

	public TrendItem getTimeMap(long time) {
		// Creates and stores a TrendItem the first time a time is requested, so every later call
		// for that time returns the same instance.
		TrendItem item = mTimeMap.get(time);
		if(item == null){
			item = new TrendItem();
			item.setTime(time);
			mTimeMap.put(time, item);
		}
		return  item;
	}
	
	public void clearTimeMap(){
		// Also resets the two totals, but leaves mTimeList untouched.
		mTimeMap.clear();
		order_all = 0;
		complete = 0;
	}

	public ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	public int getUserListItem(int index){
		return mUserList.get(index);
	}
	
	public int getUserListSize(){
		return mUserList.size();
	}

	public void addUserList(int uid) {
		if(!mUserList.contains(uid))
			mUserList.add(uid);
	}
	
	public void addAllUserList(ArrayList<Integer> mUserList) {
		// Appends every element as given, without the duplicate check that addUserList makes.
		this.mUserList.addAll(mUserList);
	}
	
	public void clearUserList(){
		mUserList.clear();
		mUserMap.clear();
	}
	
	public TUserItem getUserMap(int uid) {
		if(mUserMap.get(uid) == null){
			TUserItem item = new TUserItem();
			item.setUid(uid);
			mUserMap.put(uid, item);
		}
		return mUserMap.get(uid);
	}

	public String[] getxText() {
		return xText;
	}

	public void setxText(String[] xText) {
		this.xText = xText;
	}

	public TrendChartItem getAllItem() {
		return mAllItem;
	}
	
	public TrendChartItem getCompleteItem() {
		return mCompleteItem;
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
