/*
 * Holds facilities as an ordered id list kept apart from a map of id to FacItem.
 */
package com.lanvelin.order.fac;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FacData {
	
	private LinkedHashMap<Integer, FacItem> mFacMap;
	
	private ArrayList<Integer> mFacList;
	
	public FacData(){
		this.mFacList = new ArrayList<Integer>();
		this.mFacMap = new LinkedHashMap<Integer, FacItem>();
	}

	public ArrayList<Integer> getFacList() {
		return mFacList;
	}

	public int getFacListItem(int index){
		return mFacList.get(index);
	}
	
	public int getFacListSize(){
		return mFacList.size();
	}

	public void addFacList(int fid) {
		this.mFacList.add(fid);
	}
	
	public void clearFacList(){
		this.mFacList.clear();
	}
	
	/**
	 * An unknown fid creates, stores and returns a new FacItem with that id. This never returns
	 * null, and repeated calls return the same object.
	 */
	public FacItem getFacMap(int fid) {
		
		FacItem item = mFacMap.get(fid);
		
		if(item == null){
			item = new FacItem();
			item.setFid(fid);
			mFacMap.put(fid, item);
		}
		
		return item;
	}
}
