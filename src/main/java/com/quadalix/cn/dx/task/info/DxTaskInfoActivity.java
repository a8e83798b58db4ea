/*
 * Shows the details of one task: header fields at the top of a pull-to-refresh list, and list rows
 * from DxTaskInfoAdapter. DxTaskInfoLogic drives the screen and fills it through the protected
 * onShow*, visibility and notify methods. One DxTaskInfoListener receives the clicks, pull
 * refresh, menu choices, progress cancel and delete prompt for the whole screen, and passes most
 * actions on to mLogic. init builds mLogic before the adapter, which takes it, then calls
 * mLogic.onInitData and starts a head refresh. Activity results go to the logic, and its receivers
 * are unregistered on destroy.
 */
package com.quadalix.cn.dx.task.info;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.report.FileListDialog;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.lanvelin.R;

import java.util.ArrayList;

public class DxTaskInfoActivity extends MyActivity{

	/**
	 * These fields, except title_text, belong to the inflated list header view, not to the
	 * activity layout.
	 */
	private TextView title_text, start_time_text, end_time_text, status_text, rname_text, cname_text, name_text;

	private TextView submit_text;

	private ImageView menu_image;

	private PullRefreshListView data_list;

	private DxTaskInfoAdapter mAdapter;

	private DxTaskInfoLogic mLogic;

	private PromptDialog mPromptDialog;

	private ProgressDialog mProgressDialog;

	private FileListDialog mFileListDialog;

	private DxTaskInfoMenu mDxTaskInfoMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dx_task_info);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed on unchanged to mLogic, which holds this screen's handling of returned results.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy; mLogic is always created in onCreate through init, so it
		// is non-null here.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		submit_text = (TextView) findViewById(R.id.submit_text);
		menu_image = (ImageView) findViewById(R.id.menu_image);

		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		View headView = View.inflate(this, R.layout.refresh_list_head_item_dx_task, null);
		data_list.onSetHeadView(headView, 250);
		// The header fields are looked up in headView because it is not part of the content view
		// given to setContentView.
		name_text = (TextView) headView.findViewById(R.id.name_text);
		cname_text = (TextView) headView.findViewById(R.id.cname_text);
		rname_text = (TextView) headView.findViewById(R.id.rname_text);
		status_text = (TextView) headView.findViewById(R.id.status_text);
		start_time_text = (TextView) headView.findViewById(R.id.start_time_text);
		end_time_text = (TextView) headView.findViewById(R.id.end_time_text);

		DxTaskInfoListener listener = new DxTaskInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		headView.findViewById(R.id.create_text).setOnClickListener(listener);
		submit_text.setOnClickListener(listener);
		data_list.setOnRefreshListner(listener);
		// The footer is locked, and in line with that onFootComplete returns false and
		// onFootLoading does nothing, so this list has no load-more step.
		data_list.setFooterLock(true);

		mFileListDialog = new FileListDialog(this);
		// The logic must exist before the adapter, because the DxTaskInfoAdapter constructor takes
		// it.
		mLogic = new DxTaskInfoLogic(this);

		mAdapter = new DxTaskInfoAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);

		mDxTaskInfoMenu = new DxTaskInfoMenu(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);

		// Loads the initial data first, then puts the list header into its refreshing state.
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}

	protected void onShowTitle(String title){
		title_text.setText(title);
	}

	protected void onShowName(String name){
		name_text.setText(name);
	}

	protected void onShowCname(String cname){
		cname_text.setText(cname);
	}

	protected void onShowRname(String rname){
		rname_text.setText(rname);
	}

	protected void onShowStatus(String status){
		status_text.setText(status);
	}

	protected void onShowStartTime(String start_time){
		start_time_text.setText(start_time);
	}

	protected void onShowEndTime(String end_time){
		end_time_text.setText(end_time);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	protected void onSubmitVisibility(int visibility){
		submit_text.setVisibility(visibility);
	}

	protected void onMenuVisibility(int visibility){
		menu_image.setVisibility(visibility);
	}

	protected void onShowFileListDialog(ArrayList<FileItemData> fileList){
		mFileListDialog.showDialog(fileList);
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	protected void onNotifyInfoSetChanged(){
		// Header information changes are reported apart from list data changes, which go through
		// onNotifyDataSetChanged.
		mAdapter.onNotifyInfoSetChanged();
	}

	protected void onShowItemOne(String text){
		mDxTaskInfoMenu.onShowItemOne(text);
	}

	protected void onShowProgressDialog(int resid){
		mProgressDialog.showDialog("", resid);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	class DxTaskInfoListener implements View.OnClickListener,OnRefreshListner,
			DxTaskInfoMenu.OnMenuItemClickListener, ProgressDialog.CancelListener, PromptDialog.OnPromptListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.back_image:
					finish();
					break;
				case R.id.create_text:
					mLogic.onGotCreateReply();
					break;
				case R.id.submit_text:
					mLogic.onGotCreateReceipt();
					break;
				case R.id.menu_image:
					// The tag is empty; onMenuItemClick decides only by index.
					mDxTaskInfoMenu.showMenu("");
					break;
				default:
					break;
			}
		}

		@Override
		public void onHeadLoading(boolean flag) {
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public void onMenuItemClick(String tag, int index) {
			// Index 0 goes to mLogic.onMenuItem, index 1 asks for confirmation with a delete
			// prompt tagged "delete", and any other index is ignored.
			if(0 == index){
				mLogic.onMenuItem();
			}else if(1 == index){
				mPromptDialog.showDialog("delete", R.string.delete_prompt, R.string.cancel_text, R.string.ok_text);
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; mLogic is not told about it.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The right button confirms the delete: the prompt closes first, then mLogic.onDelete
			// runs.
			mPromptDialog.cancelDialog();
			mLogic.onDelete();
		}
	}
}
