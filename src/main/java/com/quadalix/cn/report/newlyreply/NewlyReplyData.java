package com.quadalix.cn.report.newlyreply;

import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;

/**
 * New replies to the user's reports (table NewReply): the unread count and newest replier shown in
 * the report lists' header row, and the rows that NewlyReplyActivity lists.
 */
public class NewlyReplyData {

	private int dailyNotReadNum;
	private int dailyReplyerId;
	private ArrayList<ReportReplyItem> dailyReplyList = new ArrayList<ReportReplyItem>();

	public void setDailyNotReadNum(int dailyNotReadNum) {
		this.dailyNotReadNum = dailyNotReadNum;
	}

	public int getDailyReplyerId() {
		return dailyReplyerId;
	}

	public void setDailyReplyerId(int dailyReplyerId) {
		this.dailyReplyerId = dailyReplyerId;
	}

	public void addDailyReplyData(ReportReplyItem item) {
		dailyReplyList.add(item);
	}

	public int getDailyReplySize() {
		return dailyReplyList.size();
	}

	public ReportReplyItem getDailyReplyItem(int index) {
		return dailyReplyList.get(index);
	}

	public void clearDailyReplyData() {
		dailyReplyList.clear();
	}

	public void clearData() {
		dailyNotReadNum = 0;
		dailyReplyerId = 0;
		dailyReplyList.clear();
	}
}
