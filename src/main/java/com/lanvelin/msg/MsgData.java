/*
 * Keeps recent conversation row ids in display order, plus a map of MsgItem objects per row id.
 */
package com.lanvelin.msg;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MsgData {

	//所有对话数据
	private ArrayList<Long> mRecentNewsList = new ArrayList<Long>();
	private LinkedHashMap<Long,MsgItem> mRecentNewsMap = new LinkedHashMap<Long,MsgItem>();
	
	public ArrayList<Long> getRecentNewsList() {
		return mRecentNewsList;
	}

	public long getRecentNewsListItem(int position){
		// Out-of-range positions return 0 rather than throwing.
		if(position<0 || position>=getRecentNewsListSize()){
			return 0;
		}
		return mRecentNewsList.get(position);
	}
	
	public int getRecentNewsListSize(){
		return mRecentNewsList.size();
	}
	
	public void addRecentNewsList(long RowId) {
		if(!mRecentNewsList.contains(RowId)){
			mRecentNewsList.add(RowId);
		}
	}
	
	public void removeRecentNewsList(long RowId) {
		mRecentNewsList.remove(Long.valueOf(RowId));
	}
	
	public void gotRecentNewsFristList(long RowId) {
		// Ids not already in the list are not added here.
		if(mRecentNewsList.contains(RowId)){
			mRecentNewsList.remove(Long.valueOf(RowId));
			mRecentNewsList.add(0, RowId);
		}
	}
	
	/**
	 * Only the order list is cleared; map items stay until clearAll.
	 */
	public void clearRecentNewsList(){
		mRecentNewsList.clear();
	}

	public MsgItem getRecentNewsMap(long RowId) {
		MsgItem item = mRecentNewsMap.get(RowId);
		// A missing entry is created with its row id and stored, so this never returns null.
		if(item==null){
			item = new MsgItem();
			item.setRowId(RowId);
			mRecentNewsMap.put(RowId, item);
		}
		return item;
	}
	
	public void clearAll(){
		mRecentNewsList.clear();
		mRecentNewsMap.clear();
	}
}
