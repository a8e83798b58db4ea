/*
 * Holds two ordered lists of field ids, info and feek, plus a lookup of FieldItem by id that keeps
 * insertion order.
 */
package com.quadalix.cn.dx.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FieldData {

	private ArrayList<Integer> mInfoFieldList, mFeekFieldList;
	private LinkedHashMap<Integer, FieldItem> mFieldMap;

	public FieldData() {
		mInfoFieldList = new ArrayList<Integer>();
		mFeekFieldList = new ArrayList<Integer>();
		mFieldMap = new LinkedHashMap<Integer, FieldItem>();
	}

	public ArrayList<Integer> getInfoFieldList() {
		return mInfoFieldList;
	}

	/**
	 * Throws for an index outside 0 to size-1.
	 */
	public int getInfoFieldListItem(int index){
		return mInfoFieldList.get(index);
	}

	public int getInfoFieldListSize(){
		return mInfoFieldList.size();
	}

	public void addInfoFieldList(int fid) {
		mInfoFieldList.add(fid);
	}

	public void clearInfoFieldList(){
		mInfoFieldList.clear();
	}

	public ArrayList<Integer> getFeekFieldList() {
		return mFeekFieldList;
	}

	public int getFeekFieldListItem(int index) {
		return mFeekFieldList.get(index);
	}

	public int getFeekFieldListSize(){
		return mFeekFieldList.size();
	}

	public void addFeekFieldList(int fid) {
		mFeekFieldList.add(fid);
	}

	public void clearFeekFieldList() {
		mFeekFieldList.clear();
	}

	/**
	 * Never returns null. An unknown fid gets a new FieldItem with only its id set, and that item
	 * is stored, so a lookup also adds an entry.
	 */
	public FieldItem getFieldMap(int fid) {
		FieldItem item = mFieldMap.get(fid);
		if(item == null){
			item = new FieldItem();
			item.setFid(fid);
			mFieldMap.put(fid, item);
		}
		return item;
	}

}
