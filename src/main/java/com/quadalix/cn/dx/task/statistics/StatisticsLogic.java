/*
 * Builds the statistics: onInitData sets the range to the current month and collects the user ids
 * to show, then onScreen queries the tasks in that range and tallies them into StatisticsData, and
 * onStatisticsTime reruns the tally for a range from the menu. Each tally ends by asking the
 * activity to redraw the list.
 */
package com.quadalix.cn.dx.task.statistics;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.dx.task.DxTaskData;
import com.quadalix.cn.dx.task.DxTaskItem;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;

public class StatisticsLogic {
	
	private StatisticsActivity mActivity;
	private TeamApplication mApp;
	private StatisticsData mStatisticsData;
	private DxTaskData mTaskData;
	
	protected StatisticsLogic(StatisticsActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mStatisticsData = new StatisticsData();
		this.mTaskData = new DxTaskData();
	}
	
	protected StatisticsData getStatisticsData(){
		return mStatisticsData;
	}
	
	protected void onInitData(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		// Calendar months are zero-based; a March system time gives start March 1 00:00:00 and end
		// April 1 00:00:00 minus one second, March 31 23:59:59. In December, month 12 rolls over
		// to January of the next year.
		calendar.set(year, month - 1, 1, 0, 0 , 0);
		mStatisticsData.setStart_time(calendar.getTimeInMillis() / 1000);
		calendar.set(year, month, 1, 0, 0 , 0);
		mStatisticsData.setEnd_time(calendar.getTimeInMillis() / 1000 - 1);
		mStatisticsData.clearUserList();
		// The current user comes first, then every staff member of each managed department and its
		// subdepartments.
		mStatisticsData.addUserList(mApp.getUserInfo().getUserId());
		for (int i = 0; i < mApp.getUserInfo().getCrmManageListSize(); i++) {
			int did = mApp.getUserInfo().getCrmManageListItem(i);
			DepartItem mItem = mApp.getDepartData().getDepartMap(did);
			onAddOptional(mItem);
		}
		onScreen();
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * Walks a department tree depth first, adding its own staff before recursing into each
	 * subdepartment.
	 */
	private void onAddOptional(DepartItem mItem){
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			int user_id = mItem.getStaffListItem(i);
			mStatisticsData.addUserList(user_id);
		}
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			onAddOptional(mApp.getDepartData().getDepartMap(mItem.getDepartListItem(i)));
		}
	}
	
	protected void onScreen(){
		int team_id = mApp.getUserInfo().getTeamId();
		int user_id = mApp.getUserInfo().getUserId();
		mApp.getSQLiteHelper().queryTaskInfoList(mApp, team_id, user_id, mTaskData, mStatisticsData.getStart_time(), mStatisticsData.getEnd_time());
		long sys_time = mApp.getSystermTime();
		// Counts are zeroed before the loop, so rerunning with a new range replaces the old
		// numbers instead of adding to them.
		mStatisticsData.clearNumber();
		for (int i = 0; i < mTaskData.getDxTaskListSize(0); i++) {
			int task_id = mTaskData.getDxTaskListItem(0, i);
			DxTaskItem mItem = mTaskData.getTaskMap(task_id);
			// Tasks whose receiver is not a listed user are skipped and counted nowhere, not even
			// in the overall numbers.
			if (mStatisticsData.containsUserList(mItem.getReceiver())) {
				StatisticsItem item = mStatisticsData.getUserMap(mItem.getReceiver());
				// One bucket per task, checked in order: status 2 wins over the times, then a
				// start after now, then an end before now, else normal; an unfinished task that
				// ended yesterday counts as a delay.
				if (mItem.getStatus() == 2) {
					item.setCompleted(item.getCompleted() + 1);
					mStatisticsData.setCompleted(mStatisticsData.getCompleted() + 1);
				}else if (mItem.getStime() > sys_time) {
					item.setNot_start(item.getNot_start() + 1);
					mStatisticsData.setNot_start(mStatisticsData.getNot_start() + 1);
				}else if(mItem.getEtime() < sys_time){
					item.setDelay(item.getDelay() + 1);
					mStatisticsData.setDelay(mStatisticsData.getDelay() + 1);
				}else{
					item.setNormal(item.getNormal() + 1);
					mStatisticsData.setNormal(mStatisticsData.getNormal() + 1);
				}
				item.setTotal(item.getTotal() + 1);
			}
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onStatisticsTime(long start_time, long end_time){
		mStatisticsData.setStart_time(start_time);
		mStatisticsData.setEnd_time(end_time);
		onScreen();
	}
}
