package com.quadalix.cn.news;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The messages of the open conversation: row ids in display order and each message by row id.
 */
public class NewsData {

	private int StaffId = 0;

	private ArrayList<Long> mNewsList = new ArrayList<Long>();

	private LinkedHashMap<Long, NewsItem> mNewsMap = new LinkedHashMap<Long, NewsItem>();

	public int getStaffId() {
		return StaffId;
	}

	public void setStaffId(int staffId) {
		StaffId = staffId;
	}

	public void clearNewsList(){
		mNewsList.clear();
		mNewsMap.clear();
	}

	public void addNewsList(long RowId){
		mNewsList.add(RowId);
	}

	public void removeNewsList(long RowId){
		mNewsList.remove(Long.valueOf(RowId));
	}

	public boolean containsNewsList(long RowId){
		return mNewsList.contains(RowId);
	}

	public int indexOfNewsListItem(long RowId){
		return mNewsList.indexOf(RowId);
	}

	public int getNewsListSize(){
		return mNewsList.size();
	}

	public long getNewsListItem(int index){
		return mNewsList.get(index);
	}

	/**
	 * Get-or-create: an unknown row id gets a new NewsItem holding only that id.
	 */
	public NewsItem getNewsMap(long RowId){
		NewsItem item = mNewsMap.get(RowId);
		if(item == null){
			item = new NewsItem();
			item.setRowId(RowId);
			mNewsMap.put(RowId, item);
		}
		return item;
	}

	public void putNewsMap(long RowId, NewsItem item){
		mNewsMap.put(RowId, item);
	}
}
