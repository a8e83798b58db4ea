/*
 * Builds the filtered list of task ids shown on the completed page and handles taps on it.
 * onSetDataChanged walks list 2 of the activity's DxTaskData. It keeps an id only if the task
 * passes both the title filter and the date filter taken from the activity, then asks the fragment
 * to refresh. The adapter reads the same mTaskList instance that getTaskList returns.
 */
package com.quadalix.cn.dx.task;

import android.content.Intent;

import com.quadalix.cn.dx.task.info.DxTaskInfoActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;

public class CompletedLogic {

	private CompletedFragment mFragment;
	private DxTaskActivity mActivity;
	private ArrayList<Integer> mTaskList;
	private TeamApplication mApp;

	public CompletedLogic(CompletedFragment mFragment) {

		this.mFragment = mFragment;
		mActivity = (DxTaskActivity) mFragment.getActivity();
		mApp = (TeamApplication) mFragment.getActivity().getApplication();
		mTaskList = new ArrayList<Integer>();

	}
	
	protected   ArrayList<Integer> getTaskList() {
		return mTaskList;
	}

	protected void onHeadLoading(){
		mActivity.onHeadLoading();
	}
	
	protected void onRevDataChanged(){
		// The pull-to-refresh indicator is stopped before the list is rebuilt from the newly
		// received data.
		mFragment.onRefreshComplete();
		onSetDataChanged();
	}
	
	protected void onSetDataChanged() {
		
		// The list is cleared and refilled in place so the adapter, which holds this same list,
		// sees the new contents.
		mTaskList.clear();
		for (int i = 0; i < mActivity.getDxTaskData().getDxTaskListSize(2); i++) {
			int task_id = mActivity.getDxTaskData().getDxTaskListItem(2, i);
			DxTaskItem item = mActivity.getDxTaskData().getTaskMap(task_id);

			boolean isTitle = isTitle(item);
			if (isTitle) {
				boolean isDate = isDate(item);
				if (isDate) {
					mTaskList.add(task_id);
				}
			}
		}
		mFragment.onNotifyDataSetChanged();
	}

	private boolean isDate(DxTaskItem item) {
		
		boolean result = true;
		// When year, month and day are all zero there is no date filter, so every task passes.
		if (mActivity.getYear() == 0 && mActivity.getMonth() == 0 && mActivity.getDay() == 0) {
			return result;
		}
		Calendar calendar = Calendar.getInstance();
		// The start time is in seconds, hence the factor of 1000. Calendar months are zero-based,
		// so a Calendar month of 0 is compared as 1.
		calendar.setTimeInMillis(item.getStime() * 1000L);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		if (mActivity.getYear() != year || mActivity.getMonth() != month || mActivity.getDay() != day) {
			result = false;
		}

		return result;
	}

	private boolean isTitle(DxTaskItem item) {

		// Type 0 keeps every task. Types 1 and 2 compare the creator or the receiver with the
		// signed-in user. Type -1 compares the receiver with the activity's selected user id. Type
		// -2 keeps tasks whose receiver is in the activity's under list.
		return mActivity.getTitle_type() == 0 
				|| ((mActivity.getTitle_type() == 1) && (item.getCreator() == mApp.getUserInfo().getUserId()))
				|| ((mActivity.getTitle_type() == 2) && (item.getReceiver() == mApp.getUserInfo().getUserId())) 
				|| ((mActivity.getTitle_type() == -1) && (mActivity.getUser_id() == item.getReceiver())) 
				|| ((mActivity.getTitle_type() == -2) && (mActivity.getUnderList().contains(item.getReceiver())));
	}

	protected void onItemClick(int index) {
		// The bounds check drops clicks outside the list, including index -1, which a header tap
		// produces after the fragment's shift.
		if (mTaskList.size() > index && index >= 0) {
			int task_id = mTaskList.get(index);
			DxTaskItem item = mActivity.getDxTaskData().getTaskMap(task_id);
			Intent intent = new Intent(mFragment.getActivity(), DxTaskInfoActivity.class);
			intent.putExtra("task_info", item);
			mFragment.getActivity().startActivityForResult(intent, 1);
		}
	}

}
