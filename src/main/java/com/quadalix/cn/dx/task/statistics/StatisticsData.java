/*
 * Holds one statistics run: the ordered list of user ids to show, a per-user StatisticsItem map,
 * the chosen time range in seconds, and four overall counts. StatisticsLogic fills it and
 * StatisticsAdapter reads it, with the list order deciding the row order.
 */
package com.quadalix.cn.dx.task.statistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StatisticsData {
	
	private ArrayList<Integer> mUserList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, StatisticsItem> mUserMap = new LinkedHashMap<Integer, StatisticsItem>();
	
	private long start_time = 0;
	private long end_time = 0;
	private int normal = 0;
	private int delay = 0;
	private int not_start = 0;
	private int completed = 0;
	
	public ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	public int getUserListSize(){
		return mUserList.size();
	}
	
	public int getUserListItem(int index){
		return mUserList.get(index);
	}
	
	/**
	 * Duplicates are dropped, so a user reached through several departments appears once, in
	 * first-seen order.
	 */
	public void addUserList(int user_id){
		if (!mUserList.contains(user_id)) {
			mUserList.add(user_id);
		}
	}
	
	public void clearUserList(){
		mUserList.clear();
	}
	
	public boolean containsUserList(int user_id){
		return mUserList.contains(user_id);
	}

	/**
	 * Never returns null: a missing user gets a new zeroed item that is stored, so later calls
	 * return the same object.
	 */
	public StatisticsItem getUserMap(int user_id) {
		StatisticsItem item = mUserMap.get(user_id);
		if (item == null) {
			item = new StatisticsItem();
			item.setUser_id(user_id);
			mUserMap.put(user_id, item);
		}
		return item;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public int getNormal() {
		return normal;
	}

	public void setNormal(int normal) {
		this.normal = normal;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getNot_start() {
		return not_start;
	}

	public void setNot_start(int not_start) {
		this.not_start = not_start;
	}

	public int getCompleted() {
		return completed;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}
	
	/**
	 * Resets every listed user's counts and the overall counts but keeps the users and the time
	 * range, so a new tally starts from zero.
	 */
	public void clearNumber(){
		StatisticsItem item;
		int rid;
		for (int i = 0; i < getUserListSize(); i++) {
			rid = getUserListItem(i);
			item = getUserMap(rid);
			item.setCompleted(0);
			item.setNot_start(0);
			item.setDelay(0);
			item.setNormal(0);
			item.setTotal(0);
		}
		normal = 0;
		delay = 0;
		not_start = 0;
		completed = 0;
	}
}
