/*
 * Keeps six separate lists of integer bill ids, one per status bucket. Each list has the same five
 * accessors: whole list, item at a position, size, append and clear. clearAllList empties all six
 * at once. The whole-list getters return the live lists, so a caller that changes a returned list
 * changes this object.
 */
package com.lanvelin.order.report;

import java.util.ArrayList;

public class MadeItem {
	
	private ArrayList<Integer> mSurplusList;
	private ArrayList<Integer> mCompleteList;
	private ArrayList<Integer> mPendingList;
	private ArrayList<Integer> mDelayList;
	private ArrayList<Integer> mCancelList;
	private ArrayList<Integer> mNoStartList;

	/**
	 * Every list is created empty here, so none of the getters ever returns null.
	 */
	public MadeItem() {
		mSurplusList = new ArrayList<Integer>();
		mCompleteList = new ArrayList<Integer>();
		mPendingList = new ArrayList<Integer>();
		mDelayList = new ArrayList<Integer>();
		mCancelList = new ArrayList<Integer>();
		mNoStartList = new ArrayList<Integer>();
	}

	/**
	 * Returns the stored list itself, so adds or clears made through it show up in the size and
	 * item getters.
	 */
	public ArrayList<Integer> getSurplusList() {
		return mSurplusList;
	}
	
	/**
	 * Unboxes the Integer at that index; an index outside 0 to size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public int getSurplusListItem(int position) {
		return mSurplusList.get(position);
	}

	public int getSurplusListSize() {
		return mSurplusList.size();
	}
	
	/**
	 * Appends without a duplicate check, so a bill id added twice is stored twice and counted
	 * twice by the size getter.
	 */
	public void addSurplusList(int bill_id) {
		mSurplusList.add(bill_id);
	}
	
	public void clearSurplusList() {
		mSurplusList.clear();
	}

	public ArrayList<Integer> getCompleteList() {
		return mCompleteList;
	}
	
	public int getCompleteListItem(int position) {
		return mCompleteList.get(position);
	}

	public int getCompleteListSize() {
		return mCompleteList.size();
	}
	
	public void addCompleteList(int bill_id) {
		mCompleteList.add(bill_id);
	}
	
	public void clearCompleteList() {
		mCompleteList.clear();
	}

	public ArrayList<Integer> getPendingList() {
		return mPendingList;
	}
	
	public int getPendingListItem(int position) {
		return mPendingList.get(position);
	}

	public int getPendingListSize() {
		return mPendingList.size();
	}
	
	public void addPendingList(int bill_id) {
		mPendingList.add(bill_id);
	}
	
	public void clearPendingList() {
		mPendingList.clear();
	}

	public ArrayList<Integer> getDelayList() {
		return mDelayList;
	}
	
	public int getDelayListItem(int position) {
		return mDelayList.get(position);
	}

	public int getDelayListSize() {
		return mDelayList.size();
	}
	
	public void addDelayList(int bill_id) {
		mDelayList.add(bill_id);
	}
	
	public void clearDelayList() {
		mDelayList.clear();
	}

	public ArrayList<Integer> getCancelList() {
		return mCancelList;
	}
	
	public int getCancelListItem(int position) {
		return mCancelList.get(position);
	}

	public int getCancelListSize() {
		return mCancelList.size();
	}
	
	public void addCancelList(int bill_id) {
		mCancelList.add(bill_id);
	}
	
	public void clearCancelList() {
		mCancelList.clear();
	}

	public ArrayList<Integer> getNoStartList() {
		return mNoStartList;
	}
	
	public int getNoStartListItem(int position) {
		return mNoStartList.get(position);
	}

	public int getNoStartListSize() {
		return mNoStartList.size();
	}
	
	public void addNoStartList(int bill_id) {
		mNoStartList.add(bill_id);
	}
	
	public void clearNoStartList() {
		mNoStartList.clear();
	}
	
	/**
	 * Only the contents are removed and the list objects stay the same, so lists fetched earlier
	 * through the getters now read as empty.
	 */
	public void clearAllList() {
		mSurplusList.clear();
		mCompleteList.clear();
		mPendingList.clear();
		mDelayList.clear();
		mCancelList.clear();
		mNoStartList.clear();
	}
}
