/*
 * Holds the ordered class ids, a map from id to ClassItem, and which class is currently selected.
 * The map creates entries on demand, so callers can look up any id.
 */
package com.lanvelin.essay;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EssayData {
	
	private ArrayList<Integer> mClassList;
	private LinkedHashMap<Integer, ClassItem> mClassMap;
	/**
	 * Selected class id; 0 at start and again after clearClassList.
	 */
	private int class_id;
	
	public EssayData(){
		mClassList = new ArrayList<Integer>();
		mClassMap = new LinkedHashMap<Integer, ClassItem>();
		class_id = 0;
	}
	
	public ArrayList<Integer> getClassList(){
		return mClassList;
	}
	
	public int getClassListItem(int index){
		return mClassList.get(index);
	}
	
	public int getClassListSize(){
		return mClassList.size();
	}
	
	public void addClassList(int class_id){
		mClassList.add(class_id);
	}
	
	public void clearClassList(){
		mClassList.clear();
		class_id = 0;
	}
	
	/**
	 * Never returns null: an unknown id gets a new ClassItem carrying that id, which is stored so
	 * later lookups share it.
	 */
	public ClassItem getClassMap(int class_id){
		ClassItem item = mClassMap.get(class_id);
		if (item == null) {
			item = new ClassItem();
			item.setClass_id(class_id);
			mClassMap.put(class_id, item);
		}
		return item;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

}
