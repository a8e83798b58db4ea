package com.quadalix.cn.staffstar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Star classes, and the stars of the class last loaded.
 */
public class StarData {

	private int class_id = 0;
	private ArrayList<Integer> mStarClassList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, StarClassItem> mStarClassMap = new LinkedHashMap<Integer, StarClassItem>();
	private ArrayList<Integer> mStarList = new ArrayList<Integer>();
	private LinkedHashMap<String, StarItem> mStarMap = new LinkedHashMap<String, StarItem>();

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public void clearStarClassList(){
		mStarClassList.clear();
	}

	public void addStarClassList(int class_id){
		if(!mStarClassList.contains(class_id)){
			mStarClassList.add(class_id);
		}
	}

	/**
	 * Get-or-create by class id.
	 */
	public StarClassItem getStarClassMap(int class_id){
		StarClassItem item = mStarClassMap.get(class_id);
		if(item == null){
			item = new StarClassItem();
			item.setClass_id(class_id);
			mStarClassMap.put(class_id, item);
		}
		return item;
	}

	public void clearStarList(){
		mStarList.clear();
	}

	public void addStarList(int star_id){
		if(!mStarList.contains(star_id)){
			mStarList.add(star_id);
		}
	}

	/**
	 * Get-or-create by class id and star id (a member may be a star of several classes).
	 */
	public StarItem getStarMap(int class_id, int star_id){
		String key = class_id + ":" + star_id;
		StarItem item = mStarMap.get(key);
		if(item == null){
			item = new StarItem();
			item.setClass_id(class_id);
			item.setStar_id(star_id);
			mStarMap.put(key, item);
		}
		return item;
	}
}
