/*
 * Drives the task detail screen: it reads the task from the launching intent's "task_info" extra,
 * looks up its template, fills the activity's views and sends server requests by queuing bytes on
 * the app's TCP manager. Server responses come back as broadcasts that DxTaskInfoReceiver routes
 * into the onRev handlers. Each handler first checks that the response's task id matches the open
 * task, then updates SQLite, the views and the activity result. Reply ids live both in mReplyData
 * and in mReplyList; local insertions add to both at index 0, and a reply-list response rebuilds
 * mReplyList from mReplyData. onRegisterReceiver, called from onInitData, must run before
 * onUnRegisterReceiver, which removes the receiver it stored.
 */
package com.quadalix.cn.dx.task.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.DxTaskItem;
import com.quadalix.cn.dx.task.DxTaskJsonManager;
import com.quadalix.cn.dx.task.FieldData;
import com.quadalix.cn.dx.task.TemplateItem;
import com.quadalix.cn.dx.task.modify.DxTaskModifyActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class DxTaskInfoLogic {

    private DxTaskInfoActivity mActivity;
    private TeamApplication mApp;
    private DxTaskJsonManager mJsonManager;
    private TeamToast mToast;
    private DateLogic mDateLogic;
    /**
     * The open task, changed in place by server responses and child-activity results, so the same
     * object is what setResult hands back to the caller.
     */
    private DxTaskItem mDxTaskItem;
    private DxTaskInfoReceiver mReceiver;
    private TemplateItem mTemplateItem;
    /**
     * Holds the reply map and the ordered reply-id list; mReplyList is a separate copy of those
     * ids exposed through getReplyList.
     */
    private ReplyData mReplyData;
    private ArrayList<Integer> mReplyList;

    /**
     * Both the task and its template are resolved here because nearly every other method
     * dereferences them; the template is found by the task's tid.
     */
    public DxTaskInfoLogic(DxTaskInfoActivity mActivity){
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mJsonManager = DxTaskJsonManager.getInstance(mApp);
        mToast = TeamToast.getToast(mActivity);
        mDateLogic = new DateLogic(mApp);
        mReplyData = new ReplyData();
        mReplyList = new ArrayList<>();
        mDxTaskItem = mActivity.getIntent().getParcelableExtra("task_info");
        mTemplateItem = mApp.getTemplateData().getTemplateMap(mDxTaskItem.getTid());
    }

    protected DxTaskItem getDxTaskItem(){
        return mDxTaskItem;
    }

    protected TemplateItem getTemplateItem(){
        return mTemplateItem;
    }

    protected ReplyData getReplyData(){
        return mReplyData;
    }

    protected ArrayList<Integer> getReplyList(){
        return mReplyList;
    }

    /**
     * On Android 13 and later the receiver is registered as not exported, so only broadcasts from
     * within the app reach it.
     */
    protected void onRegisterReceiver() {
        mReceiver = new DxTaskInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.talbenor.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver,filter);
        }
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * The receiver is registered before any request can be sent so no response is missed; cached
     * task fields are shown at once and refreshed when the server answers.
     */
    protected void onInitData() {
        onRegisterReceiver();
        mActivity.onShowTitle(mTemplateItem.getTname());
        mJsonManager.getPritaBexTemplateItem(mTemplateItem);
        onShowData();
    }

    /**
     * Sends two requests: the task info, then the reply list starting from the reply time stored
     * locally for this team, user and task.
     */
    protected void onHeadLoading() {
        byte[] data =  mJsonManager.getJsonPritaBexGetTaskInfo(mDxTaskItem.getTask_id());
        mApp.getTcpManager().onAddSendData(false,data);
        int team_id = mApp.getUserInfo().getTeamId();
        int user_id = mApp.getUserInfo().getUserId();
        long start_time = mApp.getSQLiteHelper().queryDxTaskReplyTime(mApp,team_id,user_id,mDxTaskItem.getTask_id());
        data = mJsonManager.getJsonPritaBexGetTaskReplyList(mDxTaskItem.getTask_id(),start_time);
        mApp.getTcpManager().onAddSendData(false,data);
    }

    /**
     * stime and etime are in seconds and are scaled to milliseconds for formatting. The submit
     * button appears only for the task's receiver while status is not 2, and the menu appears only
     * for the task's creator.
     */
    private void onShowData(){
        mActivity.onShowName(mDxTaskItem.getTitle());
        mActivity.onShowCname(mDxTaskItem.getCname());
        mActivity.onShowRname(mDxTaskItem.getRname());
        onSetStatus();
        mActivity.onShowStartTime(mDateLogic.getDate(mDxTaskItem.getStime() * 1000L, "yyyy-MM-dd HH:mm"));
        mActivity.onShowEndTime(mDateLogic.getDate(mDxTaskItem.getEtime() * 1000L,"yyyy-MM-dd HH:mm"));
        if(mDxTaskItem.getReceiver() == mApp.getUserInfo().getUserId()
                && mDxTaskItem.getStatus() != 2){
            mActivity.onSubmitVisibility(View.VISIBLE);
        }else{
            mActivity.onSubmitVisibility(View.GONE);
        }
        if(mDxTaskItem.getCreator() == mApp.getUserInfo().getUserId()){
            mActivity.onMenuVisibility(View.VISIBLE);
        }else{
            mActivity.onMenuVisibility(View.GONE);
        }
    }

    /**
     * Status 0 and status 2 get fixed labels. Any other status shows the not-completed label if
     * the start time is still ahead; otherwise it shows a countdown or overdue label in the
     * largest whole unit. The first menu item reads reissue only for status 2.
     */
    private void onSetStatus(){
        if(mDxTaskItem.getStatus() == 0){
            mActivity.onShowStatus("未查看");
            mActivity.onShowItemOne("修改任务");
        }

        else if(mDxTaskItem.getStatus() == 2){
            mActivity.onShowStatus("已完成");
            mActivity.onShowItemOne("重新下发");
        }else{
            if(mDxTaskItem.getStime() > mApp.getSystermTime()){
                mActivity.onShowStatus("未完成");
                mActivity.onShowItemOne("修改任务");
            }else{
                mActivity.onShowItemOne("修改任务");
                // Remaining (or overdue) time until the end time, split into days, hours and minutes
                long sys_time = mApp.getSystermTime();
                // Example: 90061 seconds gives day = 1, hour = 25 - 24 = 1 and min = 1501 - 1440 -
                // 60 = 1, so the day string is shown with 1.
                long time = Math.abs(sys_time - mDxTaskItem.getEtime());
                long day = time / (60 * 60 * 24);
                long hour = time / (60 * 60) - (day * 24);
                long min = time / 60 - (day * 24 * 60) - (hour * 60);
                // Past the end time the delay strings are used, before it the surplus strings;
                // only the largest nonzero unit is displayed.
                if(day > 0){
                    if(sys_time > mDxTaskItem.getEtime()){
                        mActivity.onShowStatus(mApp.getString(R.string.delay_day_text,day));
                    }else{
                        mActivity.onShowStatus(mApp.getString(R.string.surplus_day_text,day));
                    }
                }else if(hour > 0){
                    if(sys_time > mDxTaskItem.getEtime()){
                        mActivity.onShowStatus(mApp.getString(R.string.delay_hour_text,hour));
                    }else{
                        mActivity.onShowStatus(mApp.getString(R.string.surplus_hour_text,hour));
                    }
                }else{
                    // A gap under one minute computes to 0 and is shown as 1 minute.
                    if(min <= 0){
                        min = 1;
                    }
                    if(sys_time > mDxTaskItem.getEtime()){
                        mActivity.onShowStatus(mApp.getString(R.string.delay_minute_text,min));
                    }else{
                        mActivity.onShowStatus(mApp.getString(R.string.surplus_minute_text,min));
                    }
                }
            }
        }
    }

    /**
     * A coordinate exactly 0.0 is treated as no location and the map is not opened.
     */
    protected void onGotLocation(ReplyItem item){
        if(item.getLatitude() == 0.0 || item.getLongitude() == 0.0){
            return;
        }
        Intent intent = new Intent(mActivity,MapActivity.class);
        intent.putExtra("latitude", item.getLatitude())
                .putExtra("longitude", item.getLongitude())
                .putExtra("addressName", item.getDetail_addr());
        mActivity.startActivity(intent);
    }

    /**
     * One file opens directly in the file viewer, several open a chooser dialog, and an empty list
     * does nothing.
     */
    protected void onGotShowFile(ReplyItem item){
        if(item.getFileListSize() == 1){
            Intent intent ;
            intent = new Intent(mActivity, FileRecvCheck.class);
            FileItemData mItem = item.getFileListItem(0);
            intent.putExtra("File_url", mItem.getFilePath())
                    .putExtra("File_size", mItem.getFileSize())
                    .putExtra("File_name", mItem.getFileName());
            mActivity.startActivity(intent);
        }else if(item.getFileListSize() > 1){
            mActivity.onShowFileListDialog(item.getFileList());
        }
    }

    /**
     * index is the position of the tapped image within this reply's image list; the gallery opens
     * at that image.
     */
    protected void onGotShowBig(int index,ReplyItem item){
        Intent intent;
        intent = new Intent(mActivity, ShowBigGalleryActivity.class);
        PicData picData = new PicData();
        picData.setImageUrls(item.getImageList());
        picData.setIndex(index);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("picData", picData);
        intent.putExtras(mBundle);
        mActivity.startActivity(intent);
    }

    /**
     * Merges the response into the open task, marks it read and persists it. The read result code
     * lets the caller pick up the refreshed task.
     */
    protected void onRevPritaBexGetTaskInfo(String json){
        mJsonManager.onRevPritaBexGetTaskInfo(json, mDxTaskItem);
        mDxTaskItem.setUnread(0);
        int team_id = mApp.getUserInfo().getTeamId();
        int user_id = mApp.getUserInfo().getUserId();
        mApp.getSQLiteHelper().updateDxTaskInfo(mApp, team_id, user_id, mDxTaskItem);
        Intent intent = new Intent();
        intent.putExtra("task_info", mDxTaskItem);
        mActivity.setResult(IntentKey.result_code_dx_task_read, intent);
        onShowData();
        mActivity.onNotifyInfoSetChanged();
    }

    /**
     * results[0] must be this task's id and results[1] must be 1. Replies are then reloaded
     * wholesale from SQLite rather than merged from the response.
     */
    protected void onRevPritaBexGetTaskReplyList(String json){
        int[] results = mJsonManager.onRevPritaBexGetTaskReplyList(json);
        if(results[0] == mDxTaskItem.getTask_id() && results[1] == 1){
            int team_id = mApp.getUserInfo().getTeamId();
            int user_id = mApp.getUserInfo().getUserId();
            mApp.getSQLiteHelper().queryDxTaskReplyList(mApp,team_id,user_id,mDxTaskItem.getTask_id(),mReplyData);
            mReplyList.clear();
            mReplyList.addAll(mReplyData.getReplyList());
            mActivity.onNotifyDataSetChanged();
        }
    }

    /**
     * Request code 1 is shared by every child screen; onActivityResult tells them apart by result
     * code only.
     */
    protected void onGotCreateReply(){
        Intent intent = new Intent(mActivity,DxTaskReplyActivity.class);
        intent.putExtra("task_id", mDxTaskItem.getTask_id());
        mActivity.startActivityForResult(intent,1);
    }

    protected void onGotCreateReceipt(){
        Intent intent = new Intent(mActivity,DxTaskReceiptActivity.class);
        intent.putExtra("task_info", mDxTaskItem);
        mActivity.startActivityForResult(intent,1);
    }

    /**
     * Each branch puts the returned reply at the top of both reply lists, and the receipt and
     * modify branches also copy the returned task into the open one. The receipt and modify
     * results are passed on as this activity's result so the caller sees the change.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == IntentKey.result_code_dx_task_reply && data != null){
            ReplyItem item = data.getParcelableExtra("ReplyItem");
            if(item != null){
                mReplyData.addReplyList(0,item.getReply_id());
                mReplyData.putReplyMap(item);
                mReplyList.add(0, item.getReply_id());
                mActivity.onNotifyDataSetChanged();
            }
        }else if(resultCode == IntentKey.result_code_dx_task_receipt && data != null){
            ReplyItem item = data.getParcelableExtra("ReplyItem");
            DxTaskItem mItem = data.getParcelableExtra("task_info");
            if(item != null && mItem != null){
                mReplyData.addReplyList(0,item.getReply_id());
                mReplyData.putReplyMap(item);
                mReplyList.add(0, item.getReply_id());
                mDxTaskItem.setDxTaskItem(mItem);
                mActivity.onNotifyInfoSetChanged();
            }
            // Copies the value of each feedback field of the template from the returned task into
            // the matching field of the open task.
            FieldData mField = mTemplateItem.getFieldData();
            for(int i = 0; i < mField.getFeekFieldListSize(); i++) {
                int fid = mField.getFeekFieldListItem(i);
                DxTaskFieldItem mDxTaskFieldItem = mItem.getFieldMap(fid);
                DxTaskFieldItem mFieldItem = mDxTaskItem.getFieldMap(fid);
                mFieldItem.setFvalue(mDxTaskFieldItem.getFvalue());
            }
            mActivity.setResult(IntentKey.result_code_dx_task_receipt, data);
            mActivity.onSubmitVisibility(View.GONE);
            mActivity.onShowItemOne("重新下发");
            onShowData();
            mActivity.onNotifyDataSetChanged();
        }else if(resultCode == IntentKey.result_code_dx_task_modify && data != null){
            ReplyItem item = data.getParcelableExtra("ReplyItem");
            DxTaskItem mItem = data.getParcelableExtra("task_info");
            if(item != null && mItem != null){
                mReplyData.addReplyList(0,item.getReply_id());
                mReplyData.putReplyMap(item);
                mReplyList.add(0, item.getReply_id());
                mDxTaskItem.setDxTaskItem(mItem);
                mActivity.onNotifyInfoSetChanged();
                onShowData();
            }
            mActivity.setResult(IntentKey.result_code_dx_task_modify, data);
        }
    }


    protected void onDelete(){
        // The dialog is closed in onRevPritaBexGetTaskIdDelete when the response for this task
        // arrives.
        mActivity.onShowProgressDialog(R.string.delete_processing_prompt);
        byte[] data = mJsonManager.getJsonPritaBexGetTaskIdDelete(mDxTaskItem.getTask_id());
        mApp.getTcpManager().onAddSendData(false,data);
    }

    /**
     * For a completed task (status 2) the menu action sends a redo request and waits behind a
     * progress dialog; for any other status it opens the modify screen.
     */
    protected void onMenuItem(){
        if(mDxTaskItem.getStatus() == 2){
            mActivity.onShowProgressDialog(R.string.audir_processing_prompt);
            byte[] data = mJsonManager.getJsonPritaBexTaskReturnToRedo(mDxTaskItem.getTask_id());
            mApp.getTcpManager().onAddSendData(false,data);
        }else{
            Intent intent = new Intent(mActivity,DxTaskModifyActivity.class);
            intent.putExtra("task_info", mDxTaskItem);
            mActivity.startActivityForResult(intent,1);
        }
    }

    /**
     * Responses for other tasks are ignored and leave the dialog open. A result below 20000 counts
     * as success, which removes the local row, returns the task id with the delete code and closes
     * the screen.
     */
    protected void onRevPritaBexGetTaskIdDelete(String json){
        int task_id = mJsonManager.getJsonTask_id(json);
        if(task_id == mDxTaskItem.getTask_id()){
            mActivity.onCancelProgressDialog();
            if(mJsonManager.getJsonResult(json) < 20000){
                mToast.showToast("删除成功");
                int team_id = mApp.getUserInfo().getTeamId();
                int user_id = mApp.getUserInfo().getUserId();
                mApp.getSQLiteHelper().deleteDxTaskId(mApp,team_id,user_id,task_id);
                Intent data = new Intent();
                data.putExtra("task_id", task_id);
                mActivity.setResult(IntentKey.result_code_dx_task_delete, data);
                mActivity.finish();
            }else{
                mToast.showToast("删除失败");
            }
        }
    }

    /**
     * On success a local reply recording the reissue is built and inserted into both lists, then
     * sent to the server. The task's status is set to 1, persisted, and returned with the redo
     * code.
     */
    protected void onRevPritaBexTaskReturnToRedo(String json){
        int task_id = mJsonManager.getJsonTask_id(json);
        if(task_id == mDxTaskItem.getTask_id()){
            mActivity.onCancelProgressDialog();
            if(mJsonManager.getJsonResult(json) < 20000){
                mToast.showToast("提交成功");
                ReplyItem mReplyItem = new ReplyItem();
                mReplyItem.setContent("重新下发了任务");
                mReplyItem.setCreate_time(mApp.getCurrSystermTime());
                mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
                mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
                // The reply id is the current time negated, so this local entry gets a negative
                // id.
                mReplyItem.setReply_id(-mApp.getCurrSystermTime());
                // The receiver is attached to the reply only when it is someone other than the
                // current user.
                if(mDxTaskItem.getReceiver() != mApp.getUserInfo().getUserId()){
                    UserItem item = new UserItem();
                    item.setUserId(mDxTaskItem.getReceiver());
                    item.setUserName(mDxTaskItem.getRname());
                    mReplyItem.addUserList(item);
                }
                mReplyData.addReplyList(0,mReplyItem.getReply_id());
                mReplyData.putReplyMap(mReplyItem);
                mReplyList.add(0, mReplyItem.getReply_id());
                byte[] data = mJsonManager.getJsonPritaBexCreateTaskReply(task_id, mReplyItem);
                mApp.getTcpManager().onAddSendData(true,data);
                mDxTaskItem.setStatus(1);
                int team_id = mApp.getUserInfo().getTeamId();
                int user_id = mApp.getUserInfo().getUserId();
                mApp.getSQLiteHelper().updateDxTaskStatus(mApp, team_id, user_id, mDxTaskItem);
                mActivity.onNotifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("task_info", mDxTaskItem);
                mActivity.setResult(IntentKey.result_code_dx_task_redo, intent);
                onShowData();
                mActivity.onNotifyDataSetChanged();
            }else{
                mToast.showToast("提交失败");
            }
        }
    }

    /**
     * A pushed reply for this task triggers a full reload through onHeadLoading. The task is
     * marked read with utime set to now, and the read result is returned.
     */
    protected void onRevPritaBexOnlineReceiveTaskReply(String json){
        int task_id = mJsonManager.getJsonTask_id(json);
        if(task_id == mDxTaskItem.getTask_id()) {
            onHeadLoading();
            mDxTaskItem.setUnread(0);
            mDxTaskItem.setUtime(mApp.getSystermTime());
            int team_id = mApp.getUserInfo().getTeamId();
            int user_id = mApp.getUserInfo().getUserId();
            mApp.getSQLiteHelper().updateDxTaskUnread(mApp, team_id, user_id, mDxTaskItem);
            Intent intent = new Intent();
            intent.putExtra("task_info", mDxTaskItem);
            mActivity.setResult(IntentKey.result_code_dx_task_read, intent);
        }
    }

}
