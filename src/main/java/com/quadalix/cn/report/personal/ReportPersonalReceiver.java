/*
 * Forwards JsonClient broadcasts to ReportPersonalActivity, choosing the call by the integer type
 * extra. Broadcasts with another action, or with an unhandled or missing type, are ignored.
 */
package com.quadalix.cn.report.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvelin.R;

import org.talbenor.log.TeamToast;

/**
 * 工作日报个人记录页面广播接受
 */

public class ReportPersonalReceiver extends BroadcastReceiver {
	
	private ReportPersonalActivity rpActivity;
	
	protected ReportPersonalReceiver(ReportPersonalActivity activity) {
		rpActivity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.talbenor.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.talbenor.data.JsonClient.type", 0);
			switch (type) {
				case 129:
					int[] arr = intent.getIntArrayExtra("org.talbenor.data.JsonClient.Result");
					// Skips a null or empty result and one whose first element is -1.
					if(arr != null && arr.length > 0 && arr[0] != -1){
						rpActivity.onRecvDailyReportOnline(arr);
					}
					break;
				case 134:
					rpActivity.onGetDailyReplyListByUTime();
					break;
				case 131:
					int reportId = intent.getIntExtra("org.talbenor.data.JsonClient.ReportId", 0);
					
					// A report id of 0, including a missing extra, is ignored.
					if (reportId != 0) {
						rpActivity.onRecvDailyReplyOnline(reportId);
					}
					break;
				case 130:
					// The dialog closes before the outcome is checked, so it also closes on
					// failure.
					rpActivity.cancelReplyDialog();
					
					// A missing id defaults to -1 and counts as failure. -1, -2 and -3 each show
					// their own toast, and any other value is taken as the replied report's id.
					reportId = intent.getIntExtra("org.talbenor.data.JsonClient.ReportId", -1);
					if (reportId == -1) {
						TeamToast.getToast(rpActivity).showToast(R.string.reply_ret_failed);
					} else if (reportId == -2) {
						TeamToast.getToast(rpActivity).showToast(R.string.team_space_limit);
					} else if (reportId == -3) {
						TeamToast.getToast(rpActivity).showToast(R.string.report_deleted);
					} else {
						rpActivity.onReplyDailyReport(reportId);
						rpActivity.onGoneEditText();
						TeamToast.getToast(rpActivity).showToast(R.string.reply_ret_success);
					}
					break;
				case 133:
					arr = intent.getIntArrayExtra("org.talbenor.data.JsonClient.Result");
					// Needs at least two elements, and only a second element of 1 triggers a
					// reload.
					if (arr == null || arr.length < 2) {
						break;
					}
					int topId = arr[1];
					if (topId == 1) {
						rpActivity.onGetDailyReportListByIdArr();
					}
					break;
			}
		}
	}

}
