/*
 * Holds the state the device lists read. Group keys keep their insertion order, and each key maps
 * to facility ids in the order they were added. Search results are kept apart. Selected ids
 * survive group rebuilds because clearAllShowList leaves them alone.
 */
package com.lanvelin.order.fac;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ShowData {

	// 选中
	private ArrayList<Integer> mSelectList;
	// 首字母
	private ArrayList<String> mInitialList;
	// 总映射
	private LinkedHashMap<String, ArrayList<Integer>> mInitialMap;
	// 搜索
	private ArrayList<Integer> mSearchList;

	public ShowData() {
		mSelectList = new ArrayList<Integer>();
		mInitialList = new ArrayList<String>();
		mSearchList = new ArrayList<Integer>();
		mInitialMap = new LinkedHashMap<String, ArrayList<Integer>>();
	}

	public ArrayList<String> getInitialList() {
		return mInitialList;
	}

	public String getInitialListItem(int index) {
		return mInitialList.get(index);
	}

	public int getInitialListSize() {
		return mInitialList.size();
	}

	public int indexOfInitialListSize(String initial) {
		return mInitialList.indexOf(initial);
	}

	/**
	 * Keeps the keys distinct even though every facility in a group adds its key.
	 */
	public void addInitialList(String initial) {
		if (!mInitialList.contains(initial)) {
			mInitialList.add(initial);
		}
	}

	public void clearInitialList() {
		mInitialList.clear();
	}

	public LinkedHashMap<String, ArrayList<Integer>> getmInitialMap() {
		return mInitialMap;
	}

	/**
	 * A missing group yields 0 instead of throwing, but an out-of-range index still throws.
	 */
	public int getChildListItem(String initial, int index) {
		return mInitialMap.containsKey(initial) ? mInitialMap.get(initial).get(
				index) : 0;
	}

	public int getChildListSize(String initial) {
		return mInitialMap.containsKey(initial) ? mInitialMap.get(initial)
				.size() : 0;
	}

	/**
	 * The first id under a new key creates that key's list.
	 */
	public void addContactList(String initial, int id) {
		if (mInitialMap.containsKey(initial)) {
			mInitialMap.get(initial).add(id);
		} else {
			ArrayList<Integer> mIntegers = new ArrayList<Integer>();
			mInitialMap.put(initial, mIntegers);
			mInitialMap.get(initial).add(id);
		}
	}

	/**
	 * Selection and search results are not touched.
	 */
	public void clearAllShowList() {
		mInitialList.clear();
		mInitialMap.clear();
	}

	public void clearAllContactListItem(String initial) {
		mInitialMap.remove(initial);
	}

	public ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	public int getSearchListItem(int index) {
		return mSearchList.get(index);
	}

	public int getSearchListSize() {
		return mSearchList.size();
	}

	public void addSearchList(int id) {
		mSearchList.add(id);
	}

	public void clearSearchList() {
		mSearchList.clear();
	}
	
	public ArrayList<Integer> getSelectList() {
		return mSelectList;
	}

	public int getSelectListSize() {
		return mSelectList.size();
	}

	public int getSelectListItem(int index) {
		return mSelectList.get(index);
	}

	public void addSelectList(int id) {
		// No duplicate check is made; the adapter toggle checks containsSelectList first.
		mSelectList.add(id);
	}

	/**
	 * Taking Integer makes List.remove(Object) remove the value; an int would call remove(index)
	 * instead, so remove(5) would drop the sixth element.
	 */
	public void removeSelectList(Integer id) {
		mSelectList.remove(id);
	}
	
	public boolean containsSelectList(int id){
		return mSelectList.contains(id);
	}


	public void clearSelectList() {
		mSelectList.clear();
	}

}
