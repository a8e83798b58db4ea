/*
 * Keeps replies as an ordered list of reply ids alongside a map from id to ReplyItem. The list
 * sets the display order and may hold the same id twice, while the map holds one item per id.
 */
package com.quadalix.cn.dx.task.info;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ReplyData {

	private ArrayList<Integer> mReplyList;
	private LinkedHashMap<Integer, ReplyItem> mReplyMap;
	
	public ReplyData() {
		mReplyList = new ArrayList<Integer>();
		mReplyMap = new LinkedHashMap<Integer, ReplyItem>();
	}
	
	public ArrayList<Integer> getReplyList() {
		// Returns the live list, so changes made by callers show up here as well.
		return mReplyList;
	}

	public int getReplyListSize() {
		return mReplyList.size();
	}
	
	public int getReplyListItem(int index) {
		return mReplyList.get(index);
	}
	
	public void addReplyList(int reply_id) {
		mReplyList.add(reply_id);
	}
	
	public void addReplyList(int index, int reply_id) {
		// Inserts at the index and shifts later ids down; the index must be between 0 and the
		// current size.
		mReplyList.add(index, reply_id);
	}
	
	public void clearReplyList() {
		// Clears only the order list; items stay in the map and are reused if the same ids are
		// added again.
		mReplyList.clear();
	}

	/**
	 * Never returns null: an unknown id gets a new ReplyItem with that id, which is stored so
	 * later calls return the same object.
	 */
	public ReplyItem getReplyMap(int reply_id) {
		ReplyItem mItem = mReplyMap.get(reply_id);
		if (mItem == null) {
			mItem = new ReplyItem();
			mItem.setReply_id(reply_id);
			mReplyMap.put(reply_id, mItem);
		}
		return mItem;
	}

	public void putReplyMap(ReplyItem item) {
		// Keyed by the item's own id, so it replaces any item already stored under that id,
		// including one created by getReplyMap.
		mReplyMap.put(item.getReply_id(), item);
	}
}
