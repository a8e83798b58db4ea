/*
 * Holds one department of the tree: name, up department, leader, and two id lists for its
 * sub-departments and its staff. The plain add methods skip ids already present, and removes go by
 * value.
 */
package com.quadalix.cn.depart;

import java.util.ArrayList;

/**
 * One department: its up department, leader, sub-department ids and staff ids.
 */
public class DepartItem {

	private int departId = 0;
	private String departName = "";
	private int departUpId = 0;
	private int staffId = 0;
	private boolean finished = false;
	private ArrayList<Integer> mDepartList = new ArrayList<Integer>();
	private ArrayList<Integer> mStaffList = new ArrayList<Integer>();

	public int getDepartId() {
		return departId;
	}
	public void setDepartId(int departId) {
		this.departId = departId;
	}
	public String getDepartName() {
		return departName;
	}
	public void setDepartName(String departName) {
		// A null name is stored as "", so getDepartName never returns null.
		this.departName = departName == null ? "" : departName;
	}
	public int getDepartUpId() {
		return departUpId;
	}
	public void setDepartUpId(int departUpId) {
		this.departUpId = departUpId;
	}
	/** The leader's user id, 0 for none. */
	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void addDepartList(int departId){
		if(!mDepartList.contains(departId)){
			mDepartList.add(departId);
		}
	}
	public void removeDepartList(int departId){
		// Integer.valueOf makes this remove by value; remove(int) would remove by index.
		mDepartList.remove(Integer.valueOf(departId));
	}
	public int getDepartListSize(){
		return mDepartList.size();
	}
	public int getDepartListItem(int index){
		return mDepartList.get(index);
	}

	public void addStaffList(int userId){
		if(!mStaffList.contains(userId)){
			mStaffList.add(userId);
		}
	}
	/**
	 * Moves userId to index, clamped to the end: [5,7,9] with (0,9) gives [9,5,7], and (10,5)
	 * gives [7,9,5].
	 */
	public void addStaffList(int index, int userId){
		mStaffList.remove(Integer.valueOf(userId));
		mStaffList.add(Math.min(index, mStaffList.size()), userId);
	}
	public void removeStaffList(int userId){
		mStaffList.remove(Integer.valueOf(userId));
	}
	public int getStaffListSize(){
		return mStaffList.size();
	}
	public int getStaffListItem(int index){
		return mStaffList.get(index);
	}
}
