/*
 * Stores product-class entries as an ordered list of class ids plus a map from class id to
 * CusCItem, and can be sent in a Parcel. The list and the map are filled separately, and a map
 * lookup creates an empty entry for an unknown id instead of returning null.
 */
package com.lanvelin.cus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CusCData implements Parcelable{

	private ArrayList<Integer> mCusCList;
	private LinkedHashMap<Integer, CusCItem> mCusCMap;
	
	public CusCData() {
		mCusCList = new ArrayList<Integer>();
		mCusCMap = new LinkedHashMap<Integer, CusCItem>();
	}
	
	public ArrayList<Integer> getCusCList(){
		return mCusCList;
	}
	
	public int getCusCListItem(int position){
		return mCusCList.get(position);
	}
	
	public int getCusCListSize(){
		return mCusCList.size();
	}
	
	public void addCusCList(int class_id){
		mCusCList.add(class_id);
	}

	public void clearCusCList(){
		mCusCList.clear();
	}
	
	/**
	 * A missing id gets a new item carrying only that id, which is stored at once, so later
	 * lookups return the same object.
	 */
	public CusCItem getCusCMap(int class_id) {
		
		CusCItem item = mCusCMap.get(class_id);
		
		if (item == null) {
			item = new CusCItem();
			item.setClass_id(class_id);
			mCusCMap.put(class_id, item);
		}
		
		return item;
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// The list is written before the map, and createFromParcel must read them back in that
		// same order.
		dest.writeList(mCusCList);
		dest.writeMap(mCusCMap);
	}
	
	public static final Parcelable.Creator<CusCData> CREATOR = new Creator<CusCData>() {
		
		@Override
		public CusCData[] newArray(int size) {
			
			return new CusCData[size];
		}
		
		@Override
		public CusCData createFromParcel(Parcel source) {
			CusCData item = new CusCData();
			
			// The fresh instance already holds empty containers, and readList and readMap fill
			// those in place.
			source.readList(item.mCusCList, Integer.class.getClassLoader());
			source.readMap(item.mCusCMap, CusCItem.class.getClassLoader());
			
			return item;
		}
	};
	
}
