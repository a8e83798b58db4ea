/*
 * Holds one row of the recent-message list: the wrapped NewsItem, its unread count, row id, type
 * and title, and its display text as both a String and a CharSequence.
 */
package com.lanvelin.msg;

import com.quadalix.cn.news.NewsItem;

public class MsgItem{
	
	private NewsItem item;     //消息内容
	/**
	 * MsgLogic sets this to 0 for dialog choice 2 and to 1 for dialog choice 3.
	 */
	private int unreadCount;   //未读状态
	private long RowId;        //索引	
	private int type;          //消息类型
	private String content;    //显示消息内容
	private CharSequence mSequence;//显示消息内容
	private String Title;      //群名称
	
	/**
	 * Starts with a new NewsItem and empty strings, so a fresh item returns no null from its
	 * getters.
	 */
	public MsgItem(){
		this.item = new NewsItem();
		this.unreadCount = 0;
		this.RowId = 0;
		this.type = 0;
		this.content = "";
		this.mSequence = "";
		this.Title = "";
	}

	public NewsItem getItem() {
		return item;
	}

	public void setItem(NewsItem item) {
		this.item = item;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public long getRowId() {
		return RowId;
	}

	public void setRowId(long rowId) {
		RowId = rowId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public CharSequence getSequence() {
		return mSequence;
	}

	public void setSequence(CharSequence mSequence) {
		this.mSequence = mSequence;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
	
}
