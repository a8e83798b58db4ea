/*
 * Drives the task receipt screen: it loads the task passed in the launching intent and its
 * template, builds one input view per feedback field, and submits the filled values. Submission
 * runs in stages: onCreateTask validates, the activity uploads attachments and calls
 * onFileUpComplete, and that method sends the feedback JSON through the TCP manager. A type 509
 * broadcast then triggers a reply message, and a type 511 broadcast stores that reply and closes
 * the activity. mCreateViewList is shared by every stage, so onInitCreateView must run before any
 * of them, and the receiver must be registered for the stages after sending to run.
 */
package com.quadalix.cn.dx.task.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.LinearLayout;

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
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class DxTaskReceiptLogic {
	
	private DxTaskReceiptActivity mActivity;
	private TeamApplication mApp;
	private TeamToast mToast;
	private DxTaskReceiptReceiver mReceiver;
	private ReplyItem mReplyItem;
	private DxTaskJsonManager mJsonManager;
	
	private DxTaskItem mDxTaskItem;
	private TextLogic mLogic;
	private TemplateItem mTemplateItem;
	/**
	 * Views built by onInitCreateView in field order; validation, result forwarding, attachment
	 * handling and the feedback JSON all read this list.
	 */
	private ArrayList<CreateView> mCreateViewList;

	public DxTaskReceiptLogic(DxTaskReceiptActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mJsonManager = DxTaskJsonManager.getInstance(mApp);
		mLogic = new TextLogic();
		mToast = TeamToast.getToast(mActivity);
		// The task arrives as a parcelable under task_info, and its tid then selects the template,
		// so the constructor needs this extra to be present.
		mDxTaskItem = mActivity.getIntent().getParcelableExtra("task_info");
		mReplyItem = new ReplyItem();
		mTemplateItem = mApp.getTemplateData().getTemplateMap(mDxTaskItem.getTid());
		mCreateViewList = new ArrayList<CreateView>();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new DxTaskReceiptReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it; older versions take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must follow onRegisterReceiver, because Android throws IllegalArgumentException when
	 * unregistering a receiver that is not registered.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitCreateView(LinearLayout container) {

		mJsonManager.getPritaBexTemplateItem(mTemplateItem);

		FieldData mFieldData = mTemplateItem.getFieldData();
		// Clearing the container first keeps it from holding views from an earlier build.
		container.removeAllViews();
		for (int i = 0; i < mFieldData.getFeekFieldListSize(); i++) {
			int fid = mTemplateItem.getFieldData().getFeekFieldListItem(i);
			FieldItem item = mTemplateItem.getFieldData().getFieldMap(fid);
			DxTaskFieldItem mItem = mDxTaskItem.getFieldMap(fid);
			// The last argument is true for every field except the last: with three fields it is
			// true, true, false.
			CreateView mCreateView = onGetCreateView(container,item,mItem,i < mFieldData.getFeekFieldListSize() - 1);
			// A field type with no matching view yields null and is left out of the list, so it is
			// neither validated nor sent.
			if(mCreateView != null){
				mCreateViewList.add(mCreateView);
			}
		}	
	}
	
	private CreateView onGetCreateView(LinearLayout container,FieldItem item,DxTaskFieldItem mItem,boolean isBottom){
		CreateView view;
		// Maps ftype 1 to 10 onto one view class each; any other value returns null.
		switch (item.getFtype()) {
		case 1:
			view = new CreateViewText(mActivity, container, item, mItem,isBottom);
			break;
		case 2:
			view = new CreateViewAreaText(mActivity, container, item, mItem,isBottom);
			break;
		case 3:
			view = new CreateViewNumber(mActivity, container, item, mItem,isBottom);
			break;
		case 4:
			view = new CreateViewMoney(mActivity, container, item, mItem,isBottom);
			break;
		case 5:
			view = new CreateViewPic(mActivity, container, item, mItem,isBottom);
			break;
		case 6:
			view = new CreateViewFile(mActivity, container, item, mItem,isBottom);
			break;
		case 7:
			view = new CreateViewRadio(mActivity, container, item, mItem,isBottom);
			break;
		case 8:
			view = new CreateViewMultiSelect(mActivity, container, item, mItem,isBottom);
			break;
		case 9:
			view = new CreateViewTime(mActivity, container, item,mItem,isBottom);
			break;
		case 10:
			view = new CreateViewDate(mActivity, container, item,mItem,isBottom);
			break;
		default:
			view = null;
		}
		return view;
	}

	/**
	 * A template missing from the active template list, or an empty required field (the first is
	 * named), blocks submission with a toast; otherwise the activity uploads the attachments.
	 */
	protected void onCreateTask() {
		// firstNeed is computed before the template check but is only used when the template is
		// still in the active list.
		String need = CreateView.firstNeed(mCreateViewList);
		if(!mApp.getTemplateData().containsTemplateList(mDxTaskItem.getTid())){
			mToast.showToast("该模板已被管理员停用，请稍候提交");
		}else if(need != null){
			mToast.showToast("请填写" + need);
		}else{
			mActivity.onFileUpload(mCreateViewList);
		}
	}

	protected void onFileUpComplete() {
		// Base URL is the download server URL, a slash, the team id and a slash: server S and team
		// 12 give S/12/.
		String downloadUrl = mApp.getUserInfo().getHttp_server_download_url() + "/" + mApp.getUserInfo().getTeamId() + "/";
		for(int i = 0;i < mCreateViewList.size();i++){
			CreateView mView = mCreateViewList.get(i);
			// Only ftype 5 and ftype 6 fields, the picture and file views in onGetCreateView, pass
			// the base URL to their field item before the JSON is built.
			if(mView.getFieldItem().getFtype() == 5){
				mView.getDxTaskFieldItem().onShowImageList(mLogic, downloadUrl);
			}else if(mView.getFieldItem().getFtype() == 6){
				mView.getDxTaskFieldItem().onShowFileList(mLogic, downloadUrl);
			}
		}	
		byte[] data = mJsonManager.getJsonPritaBexCreateTaskFeekback(mDxTaskItem, mCreateViewList);
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every created view receives every result, whatever the request code.
		for(int i = 0;i < mCreateViewList.size();i++){
			CreateView mView = mCreateViewList.get(i);
			mView.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	protected void onRevPritaBexCreateTaskFeekback(String json) {
		// A result code below 20000 counts as success; the reply is then sent as a second message,
		// and the dialog stays open until its answer arrives.
		if (mJsonManager.getJsonResult(json) < 20000) {
			mDxTaskItem.setStatus(2);
			
			mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
			mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
			mReplyItem.setContent("提交了任务回单");
			
			// The task creator is added as a reply recipient only when the creator is not also the
			// receiver.
			if(mDxTaskItem.getCreator() != mDxTaskItem.getReceiver()){
				UserItem mItem = new UserItem();
				mItem.setUserId(mDxTaskItem.getCreator());
				mItem.setUserName(mDxTaskItem.getCname());
				mReplyItem.addUserList(mItem);
			}
			byte[] data = mJsonManager.getJsonPritaBexCreateTaskReply(mDxTaskItem.getTask_id(), mReplyItem);
			mApp.getTcpManager().onAddSendData(false, data);
		} else {
			mActivity.onCancelDialog();
			mToast.showToast("回单失败");
		}
	}
	
	protected void onRevPritaBexCreateTaskReply(String json) {					
		// results holds the result code, task id, reply id and creation time at indexes 0 to 3.
		long [] results = mJsonManager.onRevPritaBexCreateTaskReply(json);
		mActivity.onCancelDialog();	
		// An answer for another task only closes the dialog, and the screen stays open.
		if(results[1] == mDxTaskItem.getTask_id()){
			mToast.showToast("回单成功");
			// The activity finishes whenever the task id matches, but the reply is stored locally
			// and returned to the caller only when the code is below 20000.
			if (results[0] < 20000) {
				mReplyItem.setReply_id((int) results[2]);
				mReplyItem.setCreate_time(results[3]);
				mReplyItem.setCreator_id(mApp.getUserInfo().getUserId());
				mReplyItem.setCreator_name(mApp.getUserInfo().getNick_name());
							
				int team_id = mApp.getUserInfo().getTeamId();
				int user_id = mApp.getUserInfo().getUserId();
				mApp.getSQLiteHelper().insertDxTaskReply(mApp, team_id, user_id, mDxTaskItem.getTask_id(), mReplyItem);
				
				Intent data = new Intent();
				data.putExtra("ReplyItem", mReplyItem);
				data.putExtra("task_info", mDxTaskItem);
				mActivity.setResult(IntentKey.result_code_dx_task_receipt, data);	
			}
			mActivity.finish();
		}
	}
}
