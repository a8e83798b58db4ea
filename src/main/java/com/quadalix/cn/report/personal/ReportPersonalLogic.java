package com.quadalix.cn.report.personal;

import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.daily.DailyJsonManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.talbenor.data.TeamApplication;

/**
 * One reporter's reports as stored for the user (any user type), newest first, read from SQLite
 * page by page into this screen's own ReportDataManger. Reports known only by id are fetched once
 * with 133 (per user type, which 133 stores back); slot 0 of the waiting flags is that fetch,
 * slot 1 a 134 reply fetch.
 */
class ReportPersonalLogic {

	private static final int PAGE_SIZE = 15;

	private ReportPersonalActivity mActivity;
	private TeamApplication ta;
	private DailyJsonManager mJsonManager;
	private ReportDataManger mDataManger;
	private final int userId;

	private HashSet<Integer> mRequestedIds = new HashSet<Integer>();
	private boolean[] waiting = new boolean[2];
	private boolean isFirstLoad = true;

	protected ReportPersonalLogic(ReportPersonalActivity mActivity, int userId) {
		this.mActivity = mActivity;
		this.userId = userId;
		this.ta = (TeamApplication) mActivity.getApplication();
		this.mJsonManager = new DailyJsonManager(mActivity);
		this.mDataManger = new ReportDataManger();
	}

	private ArrayList<Integer> getList() {
		return mDataManger.getReporterList(userId);
	}

	protected boolean contains(int reportId) {
		return getList().contains(reportId);
	}

	protected int getReportSize() {
		return getList().size();
	}

	protected int getReportId(int index) {
		return getList().get(index);
	}

	protected ReportItem getReportData(int reportId) {
		return mDataManger.getReportItem(reportId);
	}

	protected ArrayList<Integer> getReplyList(int reportId) {
		return mDataManger.getReplyList(reportId);
	}

	protected ReportReplyItem getReplyItem(int replyId) {
		return mDataManger.getReplyItem(replyId);
	}

	protected boolean isGetDataOver() {
		return !waiting[0] && !waiting[1];
	}

	/** false: the slot's request has been answered. */
	protected void setGetDataOver(int slot, boolean isWaiting) {
		waiting[slot] = isWaiting;
	}

	/** The next page of stored reports (first open, pull-down and end of list). */
	protected void loadReportData() {
		int teamId = ta.getUserInfo().getTeamId();
		int myId = ta.getUserInfo().getUserId();
		boolean isFinish = ta.getSQLiteHelper().queryDaily(ta, teamId, myId, 0, userId, mDataManger, getReportSize());
		onLoaded(isFinish);
	}

	/** Reads the shown reports again after a server answer. */
	protected void loadData() {
		int teamId = ta.getUserInfo().getTeamId();
		int myId = ta.getUserInfo().getUserId();
		int size = Math.max(getReportSize(), PAGE_SIZE);
		getList().clear();
		boolean isFinish = ta.getSQLiteHelper().queryDailySpecifySize(ta, teamId, myId, 0, userId, mDataManger, size);
		onLoaded(isFinish);
	}

	private void onLoaded(boolean isFinish) {
		if (isFirstLoad) {
			// the head only loads the first page
			isFirstLoad = false;
			mActivity.setLimitHeaderLoad();
		}
		if (isFinish) {
			mActivity.setLimitFooterLoad();
		}
		waiting[0] |= requestReports();
		mActivity.onNotifyDataSetChanged();
	}

	/** Asks once (133) for the listed reports known only by id, grouped by user type. */
	private boolean requestReports() {
		HashMap<Integer, ArrayList<Integer>> byType = new HashMap<Integer, ArrayList<Integer>>();
		for (int i = 0; i < getReportSize(); i++) {
			int reportId = getReportId(i);
			ReportItem item = mDataManger.getReportItem(reportId);
			if (item.getIsGet() == 0 && !mRequestedIds.contains(reportId)) {
				mRequestedIds.add(reportId);
				ArrayList<Integer> ids = byType.get(item.getUserType());
				if (ids == null) {
					ids = new ArrayList<Integer>();
					byType.put(item.getUserType(), ids);
				}
				ids.add(reportId);
			}
		}
		for (Integer type : byType.keySet()) {
			ArrayList<Integer> ids = byType.get(type);
			int[] arr = new int[ids.size()];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = ids.get(i);
			}
			ta.getTcpManager().onAddSendData(true, mJsonManager.sendJsonGetReportListByIdArr(type, arr));
		}
		return byType.size() > 0;
	}

	/** A report was pushed (129: {report id, sender}); this reporter's goes first. */
	protected void onRecvDailyReportOnline(int[] arr) {
		if (arr.length > 1 && arr[1] == userId) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(arr[0]);
			ta.getSQLiteHelper().queryDaily(ta, list, mDataManger, true);
			getList().remove((Integer) arr[0]);
			getList().add(0, arr[0]);
			mActivity.onNotifyDataSetChanged();
		}
	}

	protected void queryDailyReply(int reportId) {
		ta.getSQLiteHelper().queryDailyReply(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(),
				reportId, mDataManger);
	}

	/** Sends a reply (130); the answer comes back to the screen's receiver. */
	protected void sendReplyDaily(int replyType, int reportId, String content, int receiverId, String receiverName) {
		int client_flag = ta.getCurrSystermTime();
		ReportReplyItem rItem = ta.getReportDataManger().getTempReplyData(client_flag);
		rItem.setReportId(reportId);
		rItem.setReplyerId(ta.getUserInfo().getUserId());
		rItem.setReplyerName(ta.getUserInfo().getNick_name());
		rItem.setReplyRecverId(receiverId);
		rItem.setReplyRecverName(receiverName);
		rItem.setReplyContent(content);
		rItem.setReplyTime(ta.getCurrSystermTime());
		rItem.setReplyType(replyType);
		rItem.setReplyStatus(1);
		byte[] data = mJsonManager.sendJsonReplyReport(reportId, receiverId, content, replyType, client_flag);
		ta.getTcpManager().onAddSendData(true, data);
	}
}
