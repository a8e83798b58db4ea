/*
 * Keeps task ids in three lists, one per task state, beside a map from id to DxTaskItem and three
 * unread counters. Callers choose a list with one of the type constants, and each per-type method
 * switches on it. The lists hold only ids, so a caller reads an id from a list and then fetches
 * its item through getTaskMap, which creates a blank item when the id has none.
 */
package com.quadalix.cn.dx.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DxTaskData {

	/**
	 * Type codes passed to the per-type methods; each one selects one of the three id lists below.
	 */
	public static final int under_type 			= 0;
	public static final int not_start_type 		= 1;
	public static final int completed_type 		= 2;

	private ArrayList<Integer> mUnderList 		= new ArrayList<Integer>();
	private ArrayList<Integer> mNotStartList 	= new ArrayList<Integer>();
	private ArrayList<Integer> mCompletedList 	= new ArrayList<Integer>();
	/**
	 * Insertion-ordered item store keyed by task id; an id can sit in a list with no entry here
	 * until getTaskMap creates one.
	 */
	private LinkedHashMap<Integer, DxTaskItem> mTaskMap = new LinkedHashMap<Integer, DxTaskItem>();

	private int un_read_under 		= 0;
	private int un_read_not_start 	= 0;
	private int un_read_completed 	= 0;

	public ArrayList<Integer> getDxTaskList(int task_type) {

		ArrayList<Integer> mList = null;

		switch (task_type) {
		case under_type: // 进行中
			mList = mUnderList;
			break;
		case not_start_type: // 未开始
			mList = mNotStartList;
			break;
		// Any type other than the first two lands here, so type 5, for example, reads the
		// completed list instead of failing.
		default: // 已完成
			mList = mCompletedList;
			break;
		}
		return mList;
	}

	public int getDxTaskListItem(int task_type, int index) {

		int task_id = 0;

		switch (task_type) {
		case under_type: // 进行中
			task_id = mUnderList.get(index);
			break;
		case not_start_type: // 未开始
			task_id = mNotStartList.get(index);
			break;
		default: // 已完成
			task_id = mCompletedList.get(index);
			break;
		}
		return task_id;
	}

	public int getDxTaskListSize(int task_type) {

		int size = 0;

		switch (task_type) {
		case under_type: // 进行中
			size = mUnderList.size();
			break;
		case not_start_type: // 未开始
			size = mNotStartList.size();
			break;
		default: // 已完成
			size = mCompletedList.size();
			break;
		}
		return size;
	}
	
	public void addDxTaskList(int task_type, int task_id) {

		switch (task_type) {
		case under_type: // 进行中
			mUnderList.add(task_id);
			break;
		case not_start_type: // 未开始
			mNotStartList.add(task_id);
			break;
		default: // 已完成
			mCompletedList.add(task_id);
			break;
		}
	}
	
	public void addDxTaskList(int task_type, int index, int task_id) {

		switch (task_type) {
		case under_type: // 进行中
			mUnderList.add(index, task_id);
			break;
		case not_start_type: // 未开始
			mNotStartList.add(index, task_id);
			break;
		default: // 已完成
			mCompletedList.add(index, task_id);
			break;
		}
	}
	
	public void clearDxTaskList(int task_type) {

		switch (task_type) {
		case under_type: // 进行中
			mUnderList.clear();
			break;
		case not_start_type: // 未开始
			mNotStartList.clear();
			break;
		default: // 已完成
			mCompletedList.clear();
			break;
		}
	}
	
	public void clearAllDxTaskList() {
		mUnderList.clear();
		mNotStartList.clear();
		mCompletedList.clear();
	}

	/**
	 * The boxed parameter makes each call resolve to remove(Object), so the id value is removed,
	 * not a position, and only its first occurrence in each list.
	 */
	public void removeAllDxTaskList(Integer task_id) {
		mUnderList.remove(task_id);
		mNotStartList.remove(task_id);
		mCompletedList.remove(task_id);
	}

	public boolean containsDxTaskList(int task_id) {

		boolean isContains = false;
		
		isContains = mUnderList.contains(task_id) || mNotStartList.contains(task_id) || mCompletedList.contains(task_id);
		
		return isContains;
	}
	
	public DxTaskItem getTaskMap(int task_id) {
		
		// Never returns null: a missing id gets a blank item carrying that id, and the item is
		// stored so later lookups return the same object.
		DxTaskItem item =mTaskMap.get(task_id);
		
		if (item == null) {
			item = new DxTaskItem();
			item.setTask_id(task_id);
			mTaskMap.put(task_id, item);
		}
		
		return item;
	}
	
	public void putTaskMap(DxTaskItem item) {
		// Replaces any item already stored under the same id; a LinkedHashMap keeps the key's
		// original position when only its value changes.
		mTaskMap.put(item.getTask_id(), item);
	}

	public int getUn_read_under() {
		return un_read_under;
	}

	public void setUn_read_under(int un_read_under) {
		this.un_read_under = un_read_under;
	}

	public int getUn_read_not_start() {
		return un_read_not_start;
	}

	public void setUn_read_not_start(int un_read_not_start) {
		this.un_read_not_start = un_read_not_start;
	}

	public int getUn_read_completed() {
		return un_read_completed;
	}

	public void setUn_read_completed(int un_read_completed) {
		this.un_read_completed = un_read_completed;
	}
}
