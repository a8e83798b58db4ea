package com.quadalix.cn.report.daily;

import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;
import java.util.HashSet;

import org.talbenor.data.TeamApplication;

/**
 * The reports of one tab of the report hub, here user type 3 (reports copied to the user).
 * Works as MyDailyLogic does for the user's own reports: rows from SQLite page by page into the
 * hub's ReportDataManger, 133 for reports known only by id, and on pull-down 132 and 134. Slot 0
 * of the waiting flags is the 132/133 fetch, slot 1 the 134 fetch.
 */
class CopyDailyLogic {

	private static final int USER_TYPE = 3;
	private static final int PAGE_SIZE = 15;

	private CopyDailyFragment mFragment;
	private TeamApplication ta;
	private DailyJsonManager mJsonManager;
	private ReportDataManger mDataManger;

	private ArrayList<Integer> mIdList = new ArrayList<Integer>();
	private HashSet<Integer> mRequestedIds = new HashSet<Integer>();
	private boolean[] waiting = new boolean[2];

	protected CopyDailyLogic(CopyDailyFragment mFragment) {
		this.mFragment = mFragment;
		DailyFragmentActivity activity = (DailyFragmentActivity) mFragment.getActivity();
		this.ta = (TeamApplication) activity.getApplication();
		this.mJsonManager = new DailyJsonManager(activity);
		this.mDataManger = activity.getReportDataManger();
	}

	protected int getReportIdsListSize() {
		return mIdList.size();
	}

	protected int getReportId(int index) {
		return mIdList.get(index);
	}

	protected ReportItem getReportItem(int reportId) {
		return mDataManger.getReportItem(reportId);
	}

	protected ArrayList<Integer> getReplyList(int reportId) {
		return mDataManger.getReplyList(reportId);
	}

	protected ReportReplyItem getReplyItem(int replyId) {
		return mDataManger.getReplyItem(replyId);
	}

	/** Copies the tab's report ids for the adapter. */
	protected void initDataList() {
		mIdList.clear();
		mIdList.addAll(mDataManger.getReportIdList(USER_TYPE));
	}

	protected boolean isGetDataOver() {
		return !waiting[0] && !waiting[1];
	}

	/** false: the slot's request has been answered. */
	protected void setGetDataOver(int slot, boolean isWaiting) {
		waiting[slot] = isWaiting;
	}

	/**
	 * Reads the stored reports: the next page when isMore, else the first pages again (as many
	 * rows as are shown, at least one page). Locks loading more once all are read.
	 */
	protected void queryDaily(boolean isMore) {
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		ArrayList<Integer> list = mDataManger.getReportIdList(USER_TYPE);
		boolean isFinish;
		if (isMore) {
			isFinish = ta.getSQLiteHelper().queryDaily(ta, teamId, userId, USER_TYPE, 0, mDataManger, list.size());
		} else {
			int size = Math.max(list.size(), PAGE_SIZE);
			list.clear();
			isFinish = ta.getSQLiteHelper().queryDailySpecifySize(ta, teamId, userId, USER_TYPE, 0, mDataManger, size);
		}
		if (isFinish) {
			mFragment.setLimitFooterLoad();
		}
	}

	/** Reloads the shown rows after a server answer. */
	protected void loadData() {
		queryDaily(false);
		waiting[0] = requestReports() || waiting[0];
		mFragment.onNotifyDataSetChanged();
	}

	protected void loadData(boolean isMore) {
		queryDaily(isMore);
		waiting[0] = requestReports() || (isMore && waiting[0]);
		mFragment.onNotifyDataSetChanged();
	}

	/** Asks once (133) for the listed reports that are known only by id; true when asked. */
	private boolean requestReports() {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<Integer> list = mDataManger.getReportIdList(USER_TYPE);
		for (int i = 0; i < list.size(); i++) {
			int reportId = list.get(i);
			if (mDataManger.getReportItem(reportId).getIsGet() == 0 && !mRequestedIds.contains(reportId)) {
				ids.add(reportId);
			}
		}
		if (ids.size() == 0) {
			return false;
		}
		int[] arr = new int[ids.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = ids.get(i);
			mRequestedIds.add(arr[i]);
		}
		ta.getTcpManager().onAddSendData(true, mJsonManager.sendJsonGetReportListByIdArr(USER_TYPE, arr));
		return true;
	}

	/** Pull-down: the id list again (132) and the newer replies of the listed reports (134). */
	protected void loadServerData() {
		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		mRequestedIds.clear();
		waiting[0] = true;
		ta.getTcpManager().onAddSendData(true, mJsonManager.sendJsonGetReportIDList(USER_TYPE, userId, 0, 200));

		ArrayList<Integer> list = mDataManger.getReportIdList(USER_TYPE);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			if (mDataManger.getReportItem(list.get(i)).getIsGet() == 1) {
				ids.add(list.get(i));
			}
		}
		if (ids.size() > 0) {
			int[] idArr = new int[ids.size()];
			int[] timeArr = new int[ids.size()];
			for (int i = 0; i < idArr.length; i++) {
				idArr[i] = ids.get(i);
				timeArr[i] = ta.getSQLiteHelper().queryDailyMaxReplyTime(ta, teamId, userId, idArr[i])[0];
			}
			waiting[1] = true;
			ta.getTcpManager().onAddSendData(true, mJsonManager.sendJsonGetReplyListByUTime(USER_TYPE, idArr, timeArr));
		}
	}

	/** Sends a reply (130); the answer comes back to the hub's receiver. */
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
