/*
 * Runs the edit screen for an existing task. It reads the task from the launching intent, looks up
 * its template, shows the title, receiver and times, and builds one input view per template info
 * field. On submit it checks the receiver, times, name, required fields and template availability,
 * then hands the views to the activity for upload. onFileUpComplete queues the modify request over
 * TCP. The broadcast receiver routes the modify response here; it is saved to SQLite and followed
 * by a reply request, whose response stores the reply, sets the activity result and finishes the
 * screen. onInitData registers that receiver, so it must run before any request is sent.
 */
package com.quadalix.cn.dx.task.modify;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.DxTaskFieldItem;
import com.quadalix.cn.dx.task.DxTaskItem;
import com.quadalix.cn.dx.task.DxTaskJsonManager;
import com.quadalix.cn.dx.task.FieldData;
import com.quadalix.cn.dx.task.FieldItem;
import com.quadalix.cn.dx.task.TemplateItem;
import com.quadalix.cn.dx.task.create.CreateView;
import com.quadalix.cn.dx.task.create.CreateViewAreaText;
import com.quadalix.cn.dx.task.create.CreateViewDate;
import com.quadalix.cn.dx.task.create.CreateViewFile;
import com.quadalix.cn.dx.task.create.CreateViewMoney;
import com.quadalix.cn.dx.task.create.CreateViewMultiSelect;
import com.quadalix.cn.dx.task.create.CreateViewNumber;
import com.quadalix.cn.dx.task.create.CreateViewPic;
import com.quadalix.cn.dx.task.create.CreateViewRadio;
import com.quadalix.cn.dx.task.create.CreateViewText;
import com.quadalix.cn.dx.task.create.CreateViewTime;
import com.quadalix.cn.dx.task.create.DxTaskLeaderActivity;
import com.quadalix.cn.dx.task.info.ReplyItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class DxTaskModifyLogic {
	
	private DxTaskJsonManager mJsonManager;
	private DxTaskModifyReceiver mReceiver;
	private DxTaskModifyActivity mActivity;
	private DxTaskItem mDxTaskItem;
	
	private DateLogic mDateLogic;
	
	private TemplateItem mTemplateItem;
	
	private ArrayList<CreateView> mCreateViewList;
	
	private TeamToast mToast;
	private   ReplyItem mReplyItem;
    private TeamApplication mApp;
    private TextLogic mLogic;
	
	/**
	 * The launching intent must carry a "task_info" parcelable, because its template id is read
	 * right away to find the template.
	 */
	public DxTaskModifyLogic(DxTaskModifyActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		mJsonManager = DxTaskJsonManager.getInstance(mApp);
		mDxTaskItem = mActivity.getIntent().getParcelableExtra("task_info");
		// One reply item is shared across the flow: onRevPritaBexModifyTask sets its content and
		// notify list, and onRevPritaBexCreateTaskReply adds the server id and time before storing
		// it.
		mReplyItem = new ReplyItem();
		mTemplateItem = mApp.getTemplateData().getTemplateMap(mDxTaskItem.getTid());
		mCreateViewList = new ArrayList<CreateView>();
		mLogic = new TextLogic();
		mToast = TeamToast.getToast(mActivity);
	}
	
	protected DxTaskItem getDxTaskItem(){
		return mDxTaskItem;
	}
	
    protected void onRegisterReceiver(){
		
		mReceiver = new DxTaskModifyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 the not-exported flag is passed, so the receiver only gets broadcasts sent
		// from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
		
	}

	/**
	 * Unregistering a receiver that was never registered throws, so call this only after
	 * onRegisterReceiver has run.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onShowName(mDxTaskItem.getTitle());
		mActivity.onShowReceiver(mDxTaskItem.getRname());
		// Task times are kept in seconds and turned into milliseconds for formatting; the long
		// literal keeps the product in long arithmetic.
		mActivity.onShowStartTime(mDateLogic.getDate(mDxTaskItem.getStime() * 1000L, "yyyy-MM-dd HH:mm"));
		mActivity.onShowEndTime(mDateLogic.getDate(mDxTaskItem.getEtime() * 1000L, "yyyy-MM-dd HH:mm"));
	}
	
	/**
	 * Each template info field id is paired with the task's stored value for that id, and the view
	 * is appended to the cleared container in template order.
	 */
	protected void onInitCreateView(LinearLayout container){
		CreateView mCreateView;
		// Fills the template's field data before it is read below.
		mJsonManager.getPritaBexTemplateItem(mTemplateItem);
		FieldData mFieldData = mTemplateItem.getFieldData();
		container.removeAllViews();
		for(int i = 0; i < mFieldData.getInfoFieldListSize(); i++){
			int fid = mTemplateItem.getFieldData().getInfoFieldListItem(i);
			FieldItem item = mTemplateItem.getFieldData().getFieldMap(fid);
			DxTaskFieldItem mItem = mDxTaskItem.getFieldMap(fid);
			// isBottom is true for every field but the last: with 3 fields, indices 0 and 1 pass
			// true and index 2 passes false.
			mCreateView = onGetCreateView(container, item, mItem, i < mFieldData.getInfoFieldListSize() - 1);
			// Field types outside 1 to 10 produce no view and are left out of validation and
			// upload.
			if(mCreateView != null){
				mCreateViewList.add(mCreateView);
			}
		}
	}
	
	// Builds the input view matching the field type; unknown types get no view
	private CreateView onGetCreateView(LinearLayout container, FieldItem item, DxTaskFieldItem mItem, boolean isBottom){
		CreateView mCreateView = null;
		switch (item.getFtype()) {
		case 1:
			mCreateView = new CreateViewText(mActivity, container, item, mItem, isBottom);
			break;
		case 2:
			mCreateView = new CreateViewAreaText(mActivity, container, item, mItem, isBottom);
			break;
		case 3:
			mCreateView = new CreateViewNumber(mActivity, container, item, mItem, isBottom);
			break;
		case 4:
			mCreateView = new CreateViewMoney(mActivity, container, item, mItem, isBottom);
			break;
		case 5:
			mCreateView = new CreateViewPic(mActivity, container, item, mItem, isBottom);
			break;
		case 6:
			mCreateView = new CreateViewFile(mActivity, container, item, mItem, isBottom);
			break;
		case 7:
			mCreateView = new CreateViewRadio(mActivity, container, item, mItem, isBottom);
			break;
		case 8:
			mCreateView = new CreateViewMultiSelect(mActivity, container, item, mItem, isBottom);
			break;
		case 9:
			mCreateView = new CreateViewTime(mActivity, container, item, mItem, isBottom);
			break;
		case 10:
			mCreateView = new CreateViewDate(mActivity, container, item, mItem, isBottom);
			break;
		default:
			break;
		}
		return mCreateView;
	}
		
	/**
	 * The time is stored in seconds on the task, then shown after conversion to milliseconds.
	 */
	protected void onSetStarttime(long time){
		mDxTaskItem.setStime(time);
		mActivity.onShowStartTime(mDateLogic.getDate(time * 1000, "yyyy-MM-dd HH:mm"));
	}
	
	protected void onSetEndtime(long time){
		mDxTaskItem.setEtime(time);
		mActivity.onShowEndTime(mDateLogic.getDate(time * 1000, "yyyy-MM-dd HH:mm"));
	}
	
	/**
	 * Request code 1 is used, but onActivityResult recognises the picker by its result code
	 * instead.
	 */
	protected void onGotTaskLeader() {
		Intent intent = new Intent(mActivity, DxTaskLeaderActivity.class);
		intent.putExtra("Staff_Id", mDxTaskItem.getReceiver());
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Checks run in order and only the first failure is shown. A zero receiver or time means not
	 * chosen yet. A start equal to the end passes, because only a start later than the end is
	 * rejected.
	 */
	protected void onCreateTask(String name){
		// Computed before the checks; a non-null value is the name of the first required field
		// left empty.
		String need = CreateView.firstNeed(mCreateViewList);
		if(mDxTaskItem.getReceiver() == 0){
			mToast.showToast("选择负责人");
		}else if(mDxTaskItem.getStime() == 0){
			mToast.showToast("选择开始时间");
		}else if(mDxTaskItem.getEtime() == 0){
			mToast.showToast("选择截至时间");
		}else if(mDxTaskItem.getStime() > mDxTaskItem.getEtime()){
			mToast.showToast("截止时间不能早于开始时间");
		}else if(TextUtils.isEmpty(name)){
			mToast.showToast("输入任务名称");
		}else if(need != null){
			mToast.showToast("请填写" + need);
		}else if(!mApp.getTemplateData().containsTemplateList(mDxTaskItem.getTid())){
			mToast.showToast("该模板已被管理员停用，请稍候提交");
		}else{
			mDxTaskItem.setTitle(name);
			// The title is saved only once every check passes; the request itself is built later
			// in onFileUpComplete.
			mActivity.onFileUpload(mCreateViewList);
		}
	}

	protected void onFileUpComplete() {
		// Base URL for uploaded content, for example the download URL, then "/", the team id and
		// "/".
		String str = mApp.getUserInfo().getHttp_server_download_url() + "/" + mApp.getUserInfo().getTeamId() + "/";
		for(int i = 0; i < mCreateViewList.size(); i++){
			CreateView mView = mCreateViewList.get(i);
			// Only picture (type 5) and file (type 6) views have their lists refreshed with the
			// base URL before the request is built.
			if(mView.getFieldItem().getFtype() == 5){
				mView.getDxTaskFieldItem().onShowImageList(mLogic, str);
			}else if(mView.getFieldItem().getFtype() == 6){
				mView.getDxTaskFieldItem().onShowFileList(mLogic, str);
			}
		}
		byte[] data = mJsonManager.getJsonPritaBexModifyTask(mDxTaskItem, mCreateViewList);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	/**
	 * Responses for other task ids are ignored. A result below 20000 is treated as success. The
	 * task's update time is set and the task is saved, then a reply saying the task was changed is
	 * sent, and that reply's response finishes the screen.
	 */
	protected void onRevPritaBexModifyTask(String json){
		int task_id = mJsonManager.getJsonTask_id(json);
		if(task_id == mDxTaskItem.getTask_id()){
			if(mJsonManager.getJsonResult(json) < 20000){
				mDxTaskItem.setUtime(mApp.getSystermTime());
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().updateDxTaskInfo(mApp, team_id, user_id, mDxTaskItem);
				mReplyItem.setContent("修改了任务");
				// The receiver is added to the reply's user list only when it differs from the
				// creator.
				if(mDxTaskItem.getCreator() != mDxTaskItem.getReceiver()){
					UserItem mItem = new UserItem();
					mItem.setUserId(mDxTaskItem.getReceiver());
					mItem.setUserName(mDxTaskItem.getRname());
					mReplyItem.addUserList(mItem);
				}
				byte[] data = mJsonManager.getJsonPritaBexCreateTaskReply(task_id, mReplyItem);
				mApp.getTcpManager().onAddSendData(false, data);
			}else{
				// On failure the dialog is closed and the screen stays open.
				mActivity.onCancelDialog();
				mToast.showToast("修改失败");
			}
		}
	}

	/**
	 * The result array is read by index: 0 result code, 1 task id, 2 reply id, 3 creation time.
	 */
	protected void onRevPritaBexCreateTaskReply(String json) {
		long[] result = mJsonManager.onRevPritaBexCreateTaskReply(json);
		// The dialog is closed before the task id check, so a reply for another task still closes
		// it.
		mActivity.onCancelDialog();
		if(result[1] == mDxTaskItem.getTask_id()){
			mToast.showToast("修改成功");
			// The success toast and finish happen for any matching task id, but the reply is
			// stored and a result returned only when the code is below 20000.
			if(result[0] < 20000L){
				mReplyItem.setReply_id((int) result[2]);
				mReplyItem.setCreate_time(result[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertDxTaskReply(mApp, team_id, user_id, mDxTaskItem.getTask_id(), mReplyItem);
				Intent data = new Intent();
				data.putExtra("ReplyItem", mReplyItem);
				data.putExtra("task_info", mDxTaskItem);
				mActivity.setResult(IntentKey.result_code_dx_task_modify, data);
			}
			mActivity.finish();
		}
	}

	/**
	 * A result from the receiver picker, identified by its result code and non-null data, updates
	 * the receiver. Every other result goes to all field views, which lets picture and file views
	 * handle their own pickers.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == IntentKey.result_code_dx_task_user && data != null){
			int user_id = data.getIntExtra("Staff_Id", 0);
			StaffItem item = mApp.getDepartData().getStaffMap(user_id);
			mActivity.onShowReceiver(item.getUserName());
			mDxTaskItem.setReceiver(user_id);
			mDxTaskItem.setRname(item.getUserName());
		}else{
			for(int i = 0; i < mCreateViewList.size(); i++){
				CreateView mView = mCreateViewList.get(i);
				mView.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
