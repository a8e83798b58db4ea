/*
 * Holds facility classes as an ordered id list kept apart from a map of id to FacClassItem.
 */
package com.lanvelin.order.fac;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FacClassData {

	private LinkedHashMap<Integer, FacClassItem> mFacClassMap;
	
	private ArrayList<Integer> mFacClassList;
	
	public FacClassData(){
		this.mFacClassList = new ArrayList<Integer>();
		this.mFacClassMap = new LinkedHashMap<Integer, FacClassItem>();
	}

	public ArrayList<Integer> getFacClassList() {
		return mFacClassList;
	}

	public int getFacClassListItem(int index){
		return mFacClassList.get(index);
	}
	
	public int getFacClassListSize(){
		return mFacClassList.size();
	}

	/**
	 * Duplicates are not checked, so an id added twice appears twice.
	 */
	public void addFacClassList(int class_id) {
		this.mFacClassList.add(class_id);
	}
	
	public void clearFacClassList(){
		this.mFacClassList.clear();
	}
	
	/**
	 * Never returns null. An unknown id creates a FacClassItem with that id, stores it and returns
	 * it, so later calls share the same object. clearFacClassList leaves these map entries in
	 * place.
	 */
	public FacClassItem getFacClassMap(int class_id) {
		
		FacClassItem item = mFacClassMap.get(class_id);
		
		if(item == null){
			item = new FacClassItem();
			item.setClass_id(class_id);
			mFacClassMap.put(class_id, item);
		}
		
		return item;
	}
}
