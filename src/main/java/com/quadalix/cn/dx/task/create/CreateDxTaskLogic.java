/*
 * Holds the task being created and drives it from form setup to the server reply. The constructor
 * reads the template id from the launching intent, 0 when absent, and loads that template.
 * onInitData and onInitCreateView register the reply receiver, prefill start time and creator, and
 * build one field view per template field. onCreateTask validates and hands off to file upload;
 * onFileUpComplete fills the file fields and sends the create request over the TCP manager. The
 * reply arrives through CreateDxTaskReceiver at onRevPritaBexCreateTask, which on success posts a
 * reply and returns the new task to the caller.
 */
package com.quadalix.cn.dx.task.create;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.dx.task.DxTaskItem;
import com.quadalix.cn.dx.task.DxTaskJsonManager;
import com.quadalix.cn.dx.task.FieldData;
import com.quadalix.cn.dx.task.FieldItem;
import com.quadalix.cn.dx.task.TemplateItem;
import com.quadalix.cn.dx.task.info.ReplyItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class CreateDxTaskLogic {

	private CreateDxTaskActivity mActivity;
	private TeamApplication mApp;
	private CreateDxTaskReceiver mReceiver;
	private DxTaskItem mDxTaskItem;
	private DateLogic mDateLogic;
	private TextLogic mLogic;
	private TemplateItem mTemplateItem;
	private ArrayList<CreateView> mCreateViewList;
	private DxTaskJsonManager mJsonManager;
	private TeamToast mToast;
	
	private final int tid;

	public CreateDxTaskLogic(CreateDxTaskActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		mJsonManager = DxTaskJsonManager.getInstance(mApp);
		mDxTaskItem = new DxTaskItem();
		tid = mActivity.getIntent().getIntExtra("template_id", 0);
		mDxTaskItem.setTid(tid);
		mTemplateItem = mApp.getTemplateData().getTemplateMap(tid);
		mCreateViewList = new ArrayList<CreateView>();
		mLogic = new TextLogic();
		mToast = TeamToast.getToast(mActivity);
	}

	protected DxTaskItem getDxTaskItem(){
		return mDxTaskItem;
	}

	/**
	 * On API 33 and above a receiver needs an export flag, and RECEIVER_NOT_EXPORTED keeps it to
	 * broadcasts from this app.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new CreateDxTaskReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Relies on onRegisterReceiver having run, since mReceiver is only set there.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onShowTitle(mTemplateItem.getTname());
	}

	protected void onInitCreateView(LinearLayout container){
		mJsonManager.getPritaBexTemplateItem(mTemplateItem);
		// Times are kept in seconds, which is why display multiplies by 1000L. For example,
		// 1,700,000,000 s becomes 1,700,000,000,000 ms, and the long literal keeps the product
		// from overflowing int.
		mDxTaskItem.setStime(mApp.getSystermTime());
		mDxTaskItem.setCreator(mApp.getUserInfo().getUserId());
		mDxTaskItem.setCname(mApp.getUserInfo().getNick_name());

		mActivity.onShowStartTime(mDateLogic.getDate(mApp.getSystermTime() * 1000L, "yyyy-MM-dd HH:mm"));

		FieldData mFieldData = mTemplateItem.getFieldData();
		CreateView mCreateView;
		// Removes earlier children so the container holds only this template's fields.
		container.removeAllViews();
		for(int i = 0; i < mFieldData.getInfoFieldListSize(); i++){
			int fid = mTemplateItem.getFieldData().getInfoFieldListItem(i);
			FieldItem item = mTemplateItem.getFieldData().getFieldMap(fid);
			// The bottom flag is true for every field but the last. With three fields, indexes 0
			// and 1 get true and index 2 gets false.
			mCreateView = onGetCreateView(container, item, i < mFieldData.getInfoFieldListSize() - 1);
			// Field types with no view class give null and are left out of the list, so validation
			// and upload never see them.
			if(mCreateView != null){
				mCreateViewList.add(mCreateView);
			}
		}
	}

	/**
	 * Maps field types 1 to 10 to view classes; a view such as CreateViewAreaText adds itself to
	 * the container in its constructor. Passing null makes the view start with a new, empty field
	 * item.
	 */
	private CreateView onGetCreateView(LinearLayout container, FieldItem item, boolean bottom){
		CreateView view = null;
		switch (item.getFtype()) {
		case 1:
			view = new CreateViewText(mActivity, container, item, null, bottom);
			break;
		case 2:
			view = new CreateViewAreaText(mActivity, container, item, null, bottom);
			break;
		case 3:
			view = new CreateViewNumber(mActivity, container, item, null, bottom);
			break;
		case 4:
			view = new CreateViewMoney(mActivity, container, item, null, bottom);
			break;
		case 5:
			view = new CreateViewPic(mActivity, container, item, null, bottom);
			break;
		case 6:
			view = new CreateViewFile(mActivity, container, item, null, bottom);
			break;
		case 7:
			view = new CreateViewRadio(mActivity, container, item, null, bottom);
			break;
		case 8:
			view = new CreateViewMultiSelect(mActivity, container, item, null, bottom);
			break;
		case 9:
			view = new CreateViewTime(mActivity, container, item, null, bottom);
			break;
		case 10:
			view = new CreateViewDate(mActivity, container, item, null, bottom);
			break;	
		default:
			break;
		}
		return view;
	}

	/**
	 * Stores seconds and shows the time as a date to the minute.
	 */
	protected void onSetStarttime(long time){
		mDxTaskItem.setStime(time);
		mActivity.onShowStartTime(mDateLogic.getDate(time * 1000L, "yyyy-MM-dd HH:mm"));
	}

	protected void onSetEndtime(long time){
		mDxTaskItem.setEtime(time);
		mActivity.onShowEndTime(mDateLogic.getDate(time * 1000L, "yyyy-MM-dd HH:mm"));
	}

	protected void onGotTaskLeader(){
		Intent intent = new Intent(mActivity, DxTaskLeaderActivity.class);
		intent.putExtra("Staff_Id", mDxTaskItem.getReceiver());
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast. They require a
	 * chosen receiver (0 means none), set start and end times, an end no earlier than the start, a
	 * non-blank name, every required field filled, and the template still present in the app's
	 * template list. Only then is the title stored and file upload started; the request itself
	 * goes out later from onFileUpComplete.
	 */
	protected void onCreateTask(String name){
		if(mDxTaskItem.getReceiver() == 0){
			mToast.showToast("选择负责人");
			return;
		}

		if(mDxTaskItem.getStime() == 0){
			mToast.showToast("选择开始时间");
			return;
		}

		if(mDxTaskItem.getEtime() == 0){
			mToast.showToast("选择截止时间");
			return;
		}

		// Equal start and end times pass; only an end strictly earlier than the start is rejected.
		if(mDxTaskItem.getStime() > mDxTaskItem.getEtime()){
			mToast.showToast("截止时间不能早于开始时间");
			return;
		}

		if(TextUtils.isEmpty(name)){
			mToast.showToast("输入任务名称");
			return;
		}

		// The first required field left empty is named.
		String need = CreateView.firstNeed(mCreateViewList);
		if(need != null){
			mToast.showToast("请填写" + need);
			return;
		}

		if(!mApp.getTemplateData().containsTemplateList(mDxTaskItem.getTid())){
			mToast.showToast("该模板已被管理员停用，请稍候提交");
			return;
		}

		mDxTaskItem.setTitle(name);
		mActivity.onFileUpload(mCreateViewList);
	}

	protected void onFileUpComplete(){
		// The base path has the form url/teamId/ and is given to image fields (type 5) and file
		// fields (type 6) so each can build its list from the uploaded items.
		String str = mApp.getUserInfo().getHttp_server_download_url() + "/" + mApp.getUserInfo().getTeamId() + "/";

		for(int i = 0; i < mCreateViewList.size(); i++){
			CreateView mView = mCreateViewList.get(i);
			if(mView.getFieldItem().getFtype() == 5){
				mView.getDxTaskFieldItem().onShowImageList(mLogic, str);
			}else if(mView.getFieldItem().getFtype() == 6){
				mView.getDxTaskFieldItem().onShowFileList(mLogic, str);
			}
		}

		byte[] data = mJsonManager.getJsonPritaBexCreateTask(mDxTaskItem, mCreateViewList);
		// The reply to this request comes back as broadcast type 503 and reaches
		// onRevPritaBexCreateTask.
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onRevPritaBexCreateTask(String json){
		int[] results = mJsonManager.onRevPritaBexCreateTask(json);
		mActivity.onCancelDialog();

		// result codes below 20000 mean success
		if(results[2] < 20000){
			mToast.showToast("发布成功");
			// results[0] is the new task id, used both on the item and for the follow-up reply.
			mDxTaskItem.setTask_id(results[0]);

			ReplyItem mReplyItem = new ReplyItem();
			// The receiver is added to the reply only when it is someone other than the logged-in
			// user; a user assigning the task to themselves adds no one.
			if(mApp.getUserInfo().getUserId() != mDxTaskItem.getReceiver()){
				UserItem mItem = new UserItem();
				mItem.setUserId(mDxTaskItem.getReceiver());
				mItem.setUserName(mDxTaskItem.getRname());
				mReplyItem.addUserList(mItem);
			}
			mReplyItem.setContent("创建了任务");
			byte[] data = mJsonManager.getJsonPritaBexCreateTaskReply(results[0], mReplyItem);
			mApp.getTcpManager().onAddSendData(false, data);

			Intent intent = new Intent();
			// Update and create times are set locally to the current system time, so the caller
			// gets a complete item without reloading.
			mDxTaskItem.setUtime(mApp.getSystermTime());
			mDxTaskItem.setCtime(mApp.getSystermTime());
			intent.putExtra("task_info", mDxTaskItem);
			mActivity.setResult(IntentKey.result_code_dx_task_create, intent);
			mActivity.finish();
		}else{
			mToast.showToast("发布失败");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// A receiver pick is recognised by its result code, not the request code. Every other
		// result, including canceled ones or those with null data, goes to each field view to
		// handle or ignore.
		if(resultCode == IntentKey.result_code_dx_task_user && data != null){
			// The staff id falls back to 0 when the extra is missing.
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
