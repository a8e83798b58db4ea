package com.quadalix.cn.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * In-memory store of reports and replies for one screen (or, for pending replies, the app):
 * report and reply items by id, the ordered report ids per user type (1 check, 2 mine, 3 copy)
 * and per reporter, the reply ids of each report, and replies waiting for their 130 answer keyed
 * by client_flag.
 */
public class ReportDataManger {

	private HashMap<Integer, ReportItem> reportMap = new HashMap<Integer, ReportItem>();
	private HashMap<Integer, ReportReplyItem> replyMap = new HashMap<Integer, ReportReplyItem>();
	private HashMap<Integer, ArrayList<Integer>> replyListMap = new HashMap<Integer, ArrayList<Integer>>();
	private HashMap<Integer, ArrayList<Integer>> typeListMap = new HashMap<Integer, ArrayList<Integer>>();
	private HashMap<Integer, ArrayList<Integer>> reporterListMap = new HashMap<Integer, ArrayList<Integer>>();
	private LinkedHashMap<Integer, ReportReplyItem> tempReplyMap = new LinkedHashMap<Integer, ReportReplyItem>();

	/** Get-or-create. */
	public ReportItem getReportItem(int reportId) {
		ReportItem item = reportMap.get(reportId);
		if (item == null) {
			item = new ReportItem();
			item.setReportId(reportId);
			reportMap.put(reportId, item);
		}
		return item;
	}

	/** Get-or-create; the returned list is the stored one. */
	public ArrayList<Integer> getReplyList(int reportId) {
		ArrayList<Integer> list = replyListMap.get(reportId);
		if (list == null) {
			list = new ArrayList<Integer>();
			replyListMap.put(reportId, list);
		}
		return list;
	}

	/** Get-or-create. */
	public ReportReplyItem getReplyItem(int replyId) {
		ReportReplyItem item = replyMap.get(replyId);
		if (item == null) {
			item = new ReportReplyItem();
			item.setReplyId(replyId);
			replyMap.put(replyId, item);
		}
		return item;
	}

	public void addReplyIdToList(int reportId, int replyId) {
		ArrayList<Integer> list = getReplyList(reportId);
		if (!list.contains(replyId)) {
			list.add(replyId);
		}
	}

	/** Get-or-create list of report ids of one user type, in display order. */
	public ArrayList<Integer> getReportIdList(int userType) {
		ArrayList<Integer> list = typeListMap.get(userType);
		if (list == null) {
			list = new ArrayList<Integer>();
			typeListMap.put(userType, list);
		}
		return list;
	}

	/** Appends, unless the id is listed already. */
	public void addReportIdToList(int userType, int reportId) {
		ArrayList<Integer> list = getReportIdList(userType);
		if (!list.contains(reportId)) {
			list.add(reportId);
		}
	}

	/** Puts the id at index, moving it there if it is listed already. */
	public void addReportIdToList(int userType, int index, int reportId) {
		ArrayList<Integer> list = getReportIdList(userType);
		list.remove((Integer) reportId);
		list.add(Math.min(index, list.size()), reportId);
	}

	/** Get-or-create list of one reporter's report ids. */
	public ArrayList<Integer> getReporterList(int reporterId) {
		ArrayList<Integer> list = reporterListMap.get(reporterId);
		if (list == null) {
			list = new ArrayList<Integer>();
			reporterListMap.put(reporterId, list);
		}
		return list;
	}

	public void addReportIdToReporterList(int reporterId, int reportId) {
		ArrayList<Integer> list = getReporterList(reporterId);
		if (!list.contains(reportId)) {
			list.add(reportId);
		}
	}

	/** Get-or-create the reply sent with this client_flag. */
	public ReportReplyItem getTempReplyData(int clientFlag) {
		ReportReplyItem item = tempReplyMap.get(clientFlag);
		if (item == null) {
			item = new ReportReplyItem();
			tempReplyMap.put(clientFlag, item);
		}
		return item;
	}

	/** Returns null when no reply was sent with this client_flag. */
	public ReportReplyItem removeTempReplyData(int clientFlag) {
		return tempReplyMap.remove(clientFlag);
	}
}
