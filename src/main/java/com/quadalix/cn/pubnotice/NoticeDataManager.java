package com.quadalix.cn.pubnotice;

import java.util.ArrayList;

/**
 * The notices of the current team and user as SQLiteHelper.queryPubNoticeList reads them, newest
 * first.
 */
public class NoticeDataManager {

	private ArrayList<NoticeData> noticeList = new ArrayList<NoticeData>();

	public void clearNoticeDataList() {
		noticeList.clear();
	}

	public void addNoticeData(NoticeData data) {
		noticeList.add(data);
	}

	public int getNoticeDataSize() {
		return noticeList.size();
	}

	public NoticeData getNoticeData(int index) {
		return noticeList.get(index);
	}
}
