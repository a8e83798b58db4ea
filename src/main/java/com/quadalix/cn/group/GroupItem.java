/*
 * Holds one group chat's fields and an ordered, duplicate-free list of member ids.
 * GroupJsonManager fills it from server JSON and puts the creator at index 0 through the indexed
 * add; getGroupUrls reads the first members' pictures from DepartData.
 */
package com.quadalix.cn.group;

import java.util.ArrayList;

import com.quadalix.cn.depart.DepartData;

/**
 * One group chat: name, creator, system flag, last update and member ids (creator first).
 */
public class GroupItem {

	private int GroupId = 0;
	private String GroupName = "";
	private int creater_id = 0;
	private int system_group_flag = 0;
	private int update_time = 0;
	private ArrayList<Integer> mStaffList = new ArrayList<Integer>();

	public int getGroupId() {
		return GroupId;
	}
	public void setGroupId(int groupId) {
		GroupId = groupId;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName == null ? "" : groupName;
	}
	public int getCreater_id() {
		return creater_id;
	}
	public void setCreater_id(int creater_id) {
		this.creater_id = creater_id;
	}
	public int getSystem_group_flag() {
		return system_group_flag;
	}
	public void setSystem_group_flag(int system_group_flag) {
		this.system_group_flag = system_group_flag;
	}
	public int getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public void addStaffList(int StaffId){
		// Ids already present are skipped, so the list never holds duplicates; new ids go to the
		// end.
		if(!mStaffList.contains(StaffId)){
			mStaffList.add(StaffId);
		}
	}
	public void addStaffList(int index, int StaffId){
		// Removes by value, not by index, then inserts at the index clamped to the size: [5,7,9]
		// with (0,9) becomes [9,5,7], and (10,9) becomes [5,7,9].
		mStaffList.remove(Integer.valueOf(StaffId));
		mStaffList.add(Math.min(index, mStaffList.size()), StaffId);
	}
	public void clearStaffList(){
		mStaffList.clear();
	}
	public int getStaffListSize(){
		return mStaffList.size();
	}
	public int getStaffListItem(int index){
		return mStaffList.get(index);
	}

	/**
	 * Head picture urls of the first four members, for the group's tiled logo.
	 */
	public String[] getGroupUrls(DepartData mDepartData){
		// Takes at most four members; no members give an empty array.
		int size = Math.min(4, mStaffList.size());
		String[] urls = new String[size];
		for(int i = 0 ; i < size; i ++){
			urls[i] = mDepartData.getStaffMap(mStaffList.get(i)).getUserUrl();
		}
		return urls;
	}
}
