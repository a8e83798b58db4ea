/*
 * Holds one template's fields and its ordered process steps: mProceList keeps step sort keys in
 * insertion order without duplicates, and mProceMap maps each sort key to its ProceItem.
 */
package com.lanvelin.order;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TempItem {
	
	private int tid = 0;
	private String tname = "";
	private int status = 0;
	private long update_time = 0;
	private long update = 0;
	private String share_url = "";
	private int eday = 0;
	private String etime = "";
	private String json = "";
	private String remark = "";
	
	private FieldData mFieldData = new FieldData();
	private ArrayList<Integer> mProceList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ProceItem> mProceMap = new LinkedHashMap<Integer, ProceItem>();
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public long getUpdate() {
		return update;
	}
	public void setUpdate(long update) {
		this.update = update;
	}
	
	public String getJson() {
		return json;
	}
	
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getEday() {
		return eday;
	}

	public void setEday(int eday) {
		this.eday = eday;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setJson(String json) {
		this.json = json;
	}
	
	public FieldData getFieldData() {
		return mFieldData;
	}
	
	/**
	 * Returns the live list, so changes made through it skip addProceList's duplicate check.
	 */
	public ArrayList<Integer> getProceList() {
		return mProceList;
	}

	public int getProceListSize() {
		return mProceList.size();
	}

	public int getProceListItem(int index) {
		return mProceList.get(index);
	}
	
	/**
	 * A sort that is already present is ignored, so repeated adds keep its first position.
	 */
	public void addProceList(int sort) {
		if(!mProceList.contains(sort)) {
			mProceList.add(sort);
		}
	}
	
	/**
	 * Clears the step map together with the list, so no ProceItem outlives its sort key.
	 */
	public void clearProceList() {
		mProceList.clear();
		mProceMap.clear();
	}
	
	/**
	 * Never returns null: a missing sort gets a new ProceItem with that sort, and the item is
	 * stored, so a lookup can add map entries for keys that are not in mProceList.
	 */
	public ProceItem getProceMap(int sort) {
		ProceItem mItem = mProceMap.get(sort);
		if(mItem == null) {
			mItem = new ProceItem();
			mItem.setSort(sort);
			mProceMap.put(sort, mItem);
		}
		return mItem;
	}
	
	
	public LinkedHashMap<Integer, ProceItem> getProceMap() {
		return mProceMap;
	}
	
}
