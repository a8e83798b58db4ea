package com.lanvelin.order.info;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reply ids in display order in a list, and the replies by id in a map. Neither updates the
 * other. read_size counts the unread replies of the newly list.
 */
public class ReplyData {

	private int read_size = 0;
	private ArrayList<Integer> mReplyList;
	private LinkedHashMap<Integer, ReplyItem> mReplyMap;
	
	public ReplyData() {
		mReplyList = new ArrayList<Integer>();
		mReplyMap = new LinkedHashMap<Integer, ReplyItem>();
	}
	
	public int getRead_size() {
		return read_size;
	}

	public void setRead_size(int read_size) {
		this.read_size = read_size;
	}

	public ArrayList<Integer> getReplyList() {
		return mReplyList;
	}

	public void addReplyList(int reply_id) {
		mReplyList.add(reply_id);
	}
	
	public void addReplyList(int index, int reply_id) {
		// index must be between 0 and the list size.
		mReplyList.add(index, reply_id);
	}
	
	public void clearReplyList() {
		mReplyList.clear();
	}

	/**
	 * Never returns null. An unknown id creates and stores an empty item carrying that id.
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
		// Replaces any item already stored under the same id.
		mReplyMap.put(item.getReply_id(), item);
	}
}
