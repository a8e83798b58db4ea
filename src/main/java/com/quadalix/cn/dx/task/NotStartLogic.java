/*
 * Builds the list of task ids that NotStartFragment shows, taken from the activity's task data for
 * list type 1. An id is kept only when its item passes two filters: a title-type filter on creator
 * or receiver, and a filter on the chosen date. After each rebuild the fragment is told to refresh
 * its adapter and empty text. The adapter reads the same list through getTaskList, and clicks open
 * the task's detail screen.
 */
package com.quadalix.cn.dx.task;

import android.content.Intent;

import com.quadalix.cn.dx.task.info.DxTaskInfoActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;

public class NotStartLogic {

    private TeamApplication mApp;

    private DxTaskActivity mActivity;

    private NotStartFragment mFragment;

    private ArrayList<Integer> mTaskList;

    /**
     * The casts require the fragment to be attached to a DxTaskActivity, so this must run after
     * attachment, as it does from onCreateView.
     */
    public NotStartLogic(NotStartFragment mFragment) {
        this.mFragment = mFragment ;
        mActivity = (DxTaskActivity) mFragment.getActivity() ;
        mApp = (TeamApplication) mFragment.getActivity().getApplication();
        mTaskList = new ArrayList<Integer>() ;
    }

    /**
     * Returns the live list rather than a copy, so the adapter always sees the latest rebuild.
     */
    protected ArrayList<Integer> getTaskList() {
        return mTaskList;
    }

    protected void onHeadLoading(){
        mActivity.onHeadLoading();
    }

    protected void onRevDataChanged(){
        mFragment.onRefreshComplete() ;
        onSetDataChanged();
    }

    protected void onSetDataChanged() {
        // The list is cleared and refilled in the activity's order, so ids removed from the source
        // disappear here too.
        mTaskList.clear();

        for (int i = 0; i < mActivity.getDxTaskData().getDxTaskListSize(1); i++){

            int task_id = mActivity.getDxTaskData().getDxTaskListItem(1 , i) ;

            DxTaskItem item = mActivity.getDxTaskData().getTaskMap(task_id) ;

            boolean isTitle = isTitle(item);

            if (isTitle){

                boolean isDate = isDate(item);

                if (isDate){
                    mTaskList.add(task_id) ;
                }
            }
        }
        mFragment.onNotifyDataSetChanged();
    }

    private boolean isDate(DxTaskItem item) {

        // A year, month and day that are all zero mean no date is chosen, and every item passes.
        boolean isDate = true ;

        if (mActivity.getYear() != 0 || mActivity.getMonth() != 0 || mActivity.getDay() != 0) {

            Calendar calendar = Calendar.getInstance();
            // Start time is stored in seconds, so it is scaled to milliseconds; Calendar months
            // count from 0, so January becomes 1 to match the activity's month.
            calendar.setTimeInMillis(item.getStime()*1000L);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (mActivity.getYear() != year || mActivity.getMonth() != month || mActivity.getDay() != day){
                isDate = false ;
            }
        }

        return isDate;
    }

    private boolean isTitle(DxTaskItem item) {
        // Title type 0 keeps every item; 1 keeps items the current user created; 2 keeps items the
        // current user receives; -1 keeps items received by the activity's selected user; -2 keeps
        // items whose receiver is in the activity's under list. Any other value keeps nothing.
        return mActivity.getTitle_type() == 0 || (mActivity.getTitle_type() == 1 && item.getCreator() == mApp.getUserInfo().getUserId())
                || (mActivity.getTitle_type() == 2 && item.getReceiver() == mApp.getUserInfo().getUserId())
                || (mActivity.getTitle_type() == -1 && mActivity.getUser_id() == item.getReceiver())
                || (mActivity.getTitle_type() == -2 && mActivity.getUnderList().contains(item.getReceiver()));
    }

    protected void onItemClick(int index){
        // An index of -1 comes from a click on the header row; it fails this check and is ignored,
        // as is any index past the end.
        if (mTaskList.size() > index && index >= 0){
            int task_id = mTaskList.get(index).intValue() ;
            DxTaskItem item = mActivity.getDxTaskData().getTaskMap(task_id) ;
            Intent intent = new Intent(mFragment.getActivity(), DxTaskInfoActivity.class);
            intent.putExtra("task_info" , item);
            // Started through the activity, so the result with request code 1 goes back to the
            // activity, not to this fragment.
            mFragment.getActivity().startActivityForResult(intent , 1);
        }
    }

}
