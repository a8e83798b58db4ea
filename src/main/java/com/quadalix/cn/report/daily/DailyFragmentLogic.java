package com.quadalix.cn.report.daily;

import com.quadalix.cn.report.ReportDataManger;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

/**
 * The report hub's own store of reports and replies, shared by its three tabs, and the reads that
 * a pushed report (129) or reply (130/131) needs.
 */
class DailyFragmentLogic {

	private TeamApplication ta;
	private ReportDataManger mDataManger;

	protected DailyFragmentLogic(DailyFragmentActivity activity) {
		this.ta = (TeamApplication) activity.getApplication();
		this.mDataManger = new ReportDataManger();
	}

	protected ReportDataManger getReportDataManger() {
		return mDataManger;
	}

	/** Reads one stored report and puts it first in its tab. */
	protected void queryReportData(int reportId) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(reportId);
		ta.getSQLiteHelper().queryDaily(ta, list, mDataManger, true);
	}

	/** Reads the stored replies of one report again. */
	protected void queryDailyReply(int reportId) {
		ta.getSQLiteHelper().queryDailyReply(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(),
				reportId, mDataManger);
	}
}
