/*
 * Holds customers as an ordered list of customer ids plus a map from id to CusItem; the list and
 * the map are independent.
 */
package com.lanvelin.cus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CusData {

	private ArrayList<Integer> mCusList;
	private LinkedHashMap<Integer, CusItem> mCusMap;
	
	public CusData() {
		mCusList = new ArrayList<Integer>();
		mCusMap = new LinkedHashMap<Integer, CusItem>();
	}
	
	public ArrayList<Integer> getCusList(){
		return mCusList;
	}
	
	public int getCusListItem(int position){
		return mCusList.get(position);
	}
	
	public int getCusListSize(){
		return mCusList.size();
	}
	
	public void addCusList(int cid){
		mCusList.add(cid);
	}

	public void clearCusList(){
		mCusList.clear();
	}
	
	/**
	 * An unknown id gets a new CusItem holding only that id, which is stored, so this never
	 * returns null.
	 */
	public CusItem getCusMap(int cid) {
		
		CusItem item = mCusMap.get(cid);
		
		if (item == null) {
			item = new CusItem();
			item.setCid(cid);
			mCusMap.put(cid, item);
		}
		
		return item;
		
	}
	
}
