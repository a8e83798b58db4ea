/*
 * Builds the list of task ids that UnderFragment shows by filtering the activity's task list at
 * index 0 with two tests. One test checks whose task it is, using the activity's title type; the
 * other checks whether its start time falls on the activity's selected day. The list is rebuilt
 * from scratch on each change, and the fragment is then told to refresh its adapter. A click opens
 * the detail screen for the id at that index.
 */
package com.quadalix.cn.dx.task;

import android.content.Intent;

import com.quadalix.cn.dx.task.info.DxTaskInfoActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;

public class UnderLogic{
	
	private DxTaskActivity mActivity;
	private UnderFragment mFragment;
	private TeamApplication mApp;
	
	private ArrayList<Integer> mTaskList;
	
	public UnderLogic(UnderFragment mFragment) {
		this.mFragment = mFragment;
		mActivity = (DxTaskActivity) mFragment.getActivity();
		mApp = (TeamApplication) mFragment.getActivity().getApplication();
		mTaskList = new ArrayList<Integer>();
	}
	
	protected ArrayList<Integer> getTaskList(){
		return mTaskList;
	}
		
	protected void onHeadLoading(){
		mActivity.onHeadLoading();
	}
	
	/**
	 * Ends the pull-to-refresh animation before rebuilding, so new data from a header pull both
	 * stops the spinner and refreshes the list.
	 */
	protected void onRevDataChanged(){
		mFragment.onRefreshComplete();
		onSetDataChanged();
	}
	
	protected void onSetDataChanged(){
		mTaskList.clear();
		for(int i = 0; i < mActivity.getDxTaskData().getDxTaskListSize(0); i++){
			int task_id = mActivity.getDxTaskData().getDxTaskListItem(0, i);
			DxTaskItem item = mActivity.getDxTaskData().getTaskMap(task_id);
			boolean isTitle = isTitle(item);

			if(isTitle){
				boolean isDate = isDate(item);
				if(isDate){
					mTaskList.add(task_id);
				}
			}
		}
		mFragment.onNotifyDataSetChanged();
	}
	
	/**
	 * A year, month and day that are all zero mean no day is selected, and every task passes.
	 * Otherwise the start time, held in seconds, is scaled to milliseconds and compared by
	 * calendar day in the device time zone.
	 */
	private boolean isDate(DxTaskItem item){
		if(mActivity.getYear() == 0 && mActivity.getMonth() == 0 && mActivity.getDay() == 0){
			return true;
		}
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(item.getStime() * 1000);
		int year = c.get(Calendar.YEAR);
		// Calendar months count from 0, so January reads 0 and becomes 1 to match the activity's
		// month.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		if(mActivity.getYear() == year && mActivity.getMonth() == month && mActivity.getDay() == day){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Type 0 keeps all tasks, 1 those created by the logged-in user, 2 those received by that
	 * user, -1 those received by the activity's user id, and -2 those whose receiver is in the
	 * activity's under list. Any other type keeps none.
	 */
	private boolean isTitle(DxTaskItem item){
		if(mActivity.getTitle_type() == 0){
			return true;
		}
		
		if(mActivity.getTitle_type() == 1 && item.getCreator() == mApp.getUserInfo().getUserId()){
			return true;
		}
		
		if(mActivity.getTitle_type() == 2 && item.getReceiver() == mApp.getUserInfo().getUserId()){
			return true;
		}
		
		if(mActivity.getTitle_type() == -1 && mActivity.getUser_id() == item.getReceiver()){
			return true;
		}
		
		if(mActivity.getTitle_type() == -2 && mActivity.getUnderList().contains(item.getReceiver())){
			return true;
		}
		
		return false;
	}
	
	protected void onItemClick(int index){
		// A tap on the header arrives here as -1 and is ignored, as is any index past the end of
		// the list.
		if(mTaskList.size() <= index || index < 0){
			return;
		}
		
		int task_id = mTaskList.get(index);
		DxTaskItem item = mActivity.getDxTaskData().getTaskMap(task_id);
		
		Intent intent = new Intent(mFragment.getActivity(), DxTaskInfoActivity.class);
		intent.putExtra("task_info", item);
		
		// Uses request code 1, and the result is delivered to the hosting activity.
		mFragment.getActivity().startActivityForResult(intent, 1);
	}
}
