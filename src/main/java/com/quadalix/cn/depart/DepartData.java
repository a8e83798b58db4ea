/*
 * Holds department, staff and join records keyed by id in insertion-ordered maps. Alongside them
 * it keeps id lists for department staff, joins and selected departments (mDepList). The
 * getDepartMap, getStaffMap and getJoinMap lookups create and store an empty record for an unknown
 * id, so they never return null. The recursive getUnder... methods walk down from a department
 * through its child department ids, collecting department or staff ids without duplicates.
 */
package com.quadalix.cn.depart;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DepartData {
	
	private LinkedHashMap<Integer, DepartItem> mDepartMap = new LinkedHashMap<Integer, DepartItem>();
	
	private LinkedHashMap<Integer, StaffItem> mStaffMap = new LinkedHashMap<Integer, StaffItem>();
	
	private ArrayList<Integer> mDepartStaff = new ArrayList<Integer>();
    
    private ArrayList<Integer> mJoinList = new ArrayList<Integer>();
    
    private LinkedHashMap<Integer, JoinItem> mJoinMap = new LinkedHashMap<Integer, JoinItem>();
    
    private ArrayList<Integer> mDepList = new ArrayList<Integer>();
    
    public ArrayList<Integer> getDepartStaff() {
		return mDepartStaff;
	}
    
    public int getDepartStaffSize(){
    	return mDepartStaff.size();
    }
    
    public int getDepartStaffItem(int index){
    	return mDepartStaff.get(index);
    }
    
    public void addDepartStaff(int UserId){
    	mDepartStaff.add(UserId);
    }
    
    public boolean containsDepartStaff(int UserId){
    	return mDepartStaff.contains(UserId);
    }
    
    public void removeDepartStaff(int UserId){
    	// Integer.valueOf makes remove match the value, not an index.
    	mDepartStaff.remove(Integer.valueOf(UserId));
    }

	public StaffItem getStaffMap(int UserId) {
		StaffItem item = mStaffMap.get(UserId);
		if(item == null){
			item = new StaffItem();
			item.setUserId(UserId);
			mStaffMap.put(UserId, item);
		}
		return item;
	}
	
	/**
	 * Replaces any record stored under the same user id.
	 */
	public void petStaffMap(StaffItem item){
		mStaffMap.put(item.getUserId(), item);
	}
	
	public DepartItem getDepartMap(int departId){
		DepartItem item = mDepartMap.get(departId);
		if(item == null){
			item = new DepartItem();
			item.setDepartId(departId);
			mDepartMap.put(departId, item);
		}
		return item;
	}
	
	public boolean containsDepartMap(int departId){
		return mDepartMap.containsKey(departId);
	}
	
	/**
	 * Drops departments and the staff id list but keeps the staff map, the join data and mDepList.
	 */
	public void clearDepartMap(){
		mDepartMap.clear();
		mDepartStaff.clear();
	}
	
	/**
	 * Join data and mDepList survive this call.
	 */
	public void clearAll(){
		mDepartMap.clear();
		mStaffMap.clear();
		mDepartStaff.clear();
	}
	
	/**
	 * Depth-first and pre-order, and ids of 0 or below are skipped. For example, 5 with children 6
	 * and 7, where 6 has child 8, appends 5, 6, 8, 7. The contains check only prevents duplicate
	 * entries; descent still continues.
	 */
	public void getUnderDidList(ArrayList<Integer> mList, int did){
		if(did > 0){
			if(!mList.contains(did)){
				mList.add(did);
			}
			DepartItem item = getDepartMap(did);
			for(int i = 0 ; i < item.getDepartListSize(); i ++){
				getUnderDidList(mList, item.getDepartListItem(i));
			}
		}
	}
	
	/**
	 * The parameter shadows the mDepList field, so the walk covers the list passed in.
	 */
	public void getUnderDidList(ArrayList<Integer> mDepList, ArrayList<Integer> mList){
		for(int i = 0 ; i < mDepList.size(); i ++){
			getUnderDidList(mList, mDepList.get(i));
		}
	}
	
	/**
	 * Adds this department's own staff first, then recurses into each child department; ids
	 * already in mList are not added again.
	 */
	public void getUnderStaffList(ArrayList<Integer> mList, int did){
		if(did > 0){
			DepartItem item = getDepartMap(did);
			for(int i = 0 ; i < item.getStaffListSize(); i ++){
				int sid = item.getStaffListItem(i);
				if(!mList.contains(sid)){
				    mList.add(sid);
				}
			}
			for(int i = 0 ; i < item.getDepartListSize(); i ++){
				getUnderStaffList(mList,item.getDepartListItem(i));
			}
		}
	}
	
	/**
	 * Walks the field mDepList, the selected departments.
	 */
	public void getUnderStaffList(ArrayList<Integer> mList){
		for(int i = 0 ; i < mDepList.size(); i ++){
			getUnderStaffList(mList, mDepList.get(i));
		}
	}
	
	/**
	 * True as soon as any selected department has up id 0; an empty mDepList gives false.
	 */
	public boolean isMaxDepList(){
		boolean isMaxDep = false;
		for(int i = 0 ; i < mDepList.size(); i ++){
			isMaxDep = isMaxDepList(mDepList.get(i));
			if(isMaxDep){
				break;
			}
		}
		return isMaxDep;
	}
	
	public boolean isMaxDepList(int did){
		// Unlike getDepartMap this creates no record, so did must already be in the map.
		DepartItem item = mDepartMap.get(did);
		return item.getDepartUpId() == 0;
	}

	public ArrayList<Integer> getJoinList() {
		return mJoinList;
	}
	
	public int getJoinListSize(){
		return mJoinList.size();
	}
	
	public int getJoinListItem(int index){
		return mJoinList.get(index);
	}

	public void addJoinList(int join_id) {
		mJoinList.add(join_id);
	}
	
	public void clearJoinList(){
		mJoinList.clear();
	}
	
	public void removeJoinList(Integer join_id) {
		// Taking an Integer makes List.remove match by value rather than by index.
		mJoinList.remove(join_id);
	}

	public JoinItem getJoinMap(int join_id) {
		JoinItem item = mJoinMap.get(join_id);
		if(item == null){
			item = new JoinItem();
			item.setJoin_id(join_id);
			mJoinMap.put(join_id, item);
		}
		return item;
	}
	
	public ArrayList<Integer> getDepList() {
		return mDepList;
	}
	
	public int getDepListItem(int index){
		return mDepList.get(index);
	}
	
	public int getDepListSize(){
		return mDepList.size();
	}

	public void addDepList(int did) {
		mDepList.add(did);
	}
	
	public void clearDepList(){
		mDepList.clear();
	}
	
}
