package com.lanvelin.order;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The team's order templates: enabled tids in mTempList, disabled tids in mDisableList, and every
 * template by tid in mTempMap.
 */
public class TempData {

	private ArrayList<Integer> mTempList = new ArrayList<Integer>();
	private ArrayList<Integer> mDisableList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, TempItem> mTempMap = new LinkedHashMap<Integer, TempItem>();
	
	public ArrayList<Integer> getTempList() {
		return mTempList;
	}
	
	public int getTempListSize() {
		return mTempList.size();
	}
	
	public int getTempListItem(int index) {
		return mTempList.get(index);
	}
	
	public void addTempList(int tid) {
		mTempList.add(tid);
	}
	
	/**
	 * Only the id list is cleared. The templates stay in the map.
	 */
	public void clearTempList() {
		mTempList.clear();
	}
	
	public ArrayList<Integer> getDisableList() {
		return mDisableList;
	}
	
	public void addDisableList(int tid) {
		mDisableList.add(tid);
	}
	
	public void clearDisableList() {
		mDisableList.clear();
	}
	
	/**
	 * Never returns null. An unknown tid gets a new item carrying that tid, stored in the map.
	 */
	public TempItem getTempMap(int tid) {
		TempItem item = mTempMap.get(tid);
		if(item == null) {
			item = new TempItem();
			item.setTid(tid);
			mTempMap.put(tid, item);
		}
		return item;
	}
}
