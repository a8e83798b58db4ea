/*
 * Turns record timestamps, in seconds, into short relative labels for reports and replies.
 * getDailyTimeStr and getReplyTimeStr first try the under-an-hour wording of getMinute. If that
 * gives nothing, they fall back to getTimeStr for a clock time with a yesterday or month-day
 * prefix. getReplyTimeStr also stores the label on the reply item. The week labels read the date
 * info directly.
 */
package com.quadalix.cn.report;

import android.content.Context;

import com.lanvelin.R;

import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

public class ReportDateLogic {
	
	public static String getDailyTimeStr(Context mContext, DateLogic mLogic, long rTime, int cTime){
		long dTime = cTime - rTime;
		DateInfo cDate = mLogic.getDateInfo(cTime * 1000L);
		DateInfo rDate = mLogic.getDateInfo(rTime * 1000);
		String timeStr = getMinute(cDate, rDate, dTime);
		if(timeStr == null){
			timeStr = getTimeStr(mContext, mLogic, cDate, rDate, cTime, rTime);
		}
		return timeStr;
	}
	
	public static String getReplyTimeStr(Context mContext, DateLogic mLogic, ReportReplyItem rri, long cTime){
		int rTime = rri.getReplyTime();
		long dTime = cTime - rTime;
		DateInfo cDate = mLogic.getDateInfo(cTime * 1000);
		DateInfo rDate = mLogic.getDateInfo(rTime * 1000L);
		String timeStr = getMinute(cDate, rDate, dTime);
		if(timeStr != null){
			rri.setReplyTimeStr(timeStr);
		}else{
			timeStr = getTimeStr(mContext, mLogic, cDate, rDate, cTime, rTime);
			rri.setReplyTimeStr(timeStr);
		}
		return timeStr;
	}
	
	private static String getMinute(DateInfo cDate, DateInfo rDate, long dTime){
		String minuteStr = null;
		// Under one hour, less than a minute gives "刚刚"; otherwise the label counts whole minutes,
		// so dTime 150 gives 2分钟前. From 3600 on it returns null, and the caller falls back to
		// getTimeStr.
		if(dTime < 3600){
			long dm = dTime / 60;
			if(dm < 1){
				minuteStr = "刚刚";
			}else{
				minuteStr = dm + "分钟前";
			}
		}
		return minuteStr;
	}
	
	private static String getTimeStr(Context mContext, DateLogic mLogic, DateInfo cDate, DateInfo rDate, long cTime, long rTime){
		// sdTime is cTime minus the start of cDate's day, taken from getCalendarTime and divided
		// by 1000; at 10:00 it is 36000. A record older than sdTime but younger than sdTime+86400
		// is labelled yesterday. Anything older gets its month and day. Otherwise only the hour
		// and minute are shown.
		long sdTime = cTime - mLogic.getCalendarTime(cDate.getYear(), cDate.getMonthNumber() - 1, cDate.getDay(), 0, 0, 0) / 1000;
		long dTime = cTime - rTime;
		String timeStr = rDate.getHours() + ":" + rDate.getMinutes();
		if (dTime >= sdTime) {
			if (dTime < sdTime + 86400) {
				timeStr = mContext.getString(R.string.team_date_yesterday) + " " + timeStr;
			} else {
				timeStr = rDate.getMonth() + "月" + rDate.getDays() + "日 " + timeStr;
			}
		}
		return timeStr;
	}

	public static String getWeeklyTimeStr(Context mContext, DateLogic mDateLogic, int time){
		DateInfo info = mDateLogic.getDateInfo(time * 1000l);
		// calculateWeekNum fills in the week number on info before it is read.
		mDateLogic.calculateWeekNum(info);
		return mContext.getResources()
				.getString(R.string.team_date_month_weeknum,info.getMonthNumber(), info.getWeekNum());
	}

	public static String getSubmitWeeklyTimeStr(Context mContext, DateLogic mDateLogic, int time) {
		DateInfo info = mDateLogic.getDateInfo(time * 1000l);
		return "最近一次编辑于" + info.getMonth() + "月" + info.getDays() + "日 " + info.getHours() + ":" + info.getMinutes();
	}
	
}
