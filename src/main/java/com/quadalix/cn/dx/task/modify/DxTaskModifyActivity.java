/*
 * Screen for editing an existing task, reusing the create-task layout with its title and button
 * text changed. The activity only wires views and forwards events: one inner listener receives
 * clicks, date-time picks and upload completion and passes them to DxTaskModifyLogic. The
 * protected onShow*, onFileUpload and onCancelDialog methods let code in the package fill the
 * fields and drive FileUpLogic. mFileUpLogic and mPickerMenu are built before mLogic starts
 * loading data, and onDestroy unregisters mLogic's receiver.
 */
package com.quadalix.cn.dx.task.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.dx.task.create.CreateView;
import com.quadalix.cn.dx.task.create.FileUpLogic;
import com.quadalix.menu.DateTimePickerMenu;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.system.AndroidSystem;

/**
 * 修改任务界面
 */
public class DxTaskModifyActivity extends MyActivity{
	
	private DxTaskModifyLogic mLogic;
	private FileUpLogic mFileUpLogic;
	private DateTimePickerMenu mPickerMenu;
	
	private TextView title_text;
	private EditText task_name_edit;
	private TextView task_receiver_text;
	private TextView task_start_time_text;
	private TextView task_end_time_text;
	
	private LinearLayout container_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_dx_task);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to mLogic unfiltered, and mLogic tells them apart by request code.
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is released before the superclass tears the activity down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView)findViewById(R.id.title_text);
		TextView create_text = (TextView)findViewById(R.id.create_text);
		
		task_name_edit = (EditText)findViewById(R.id.task_name_edit);
		task_receiver_text = (TextView)findViewById(R.id.task_receiver_text);
		
		task_start_time_text = (TextView)findViewById(R.id.task_start_time_text);
		task_end_time_text = (TextView)findViewById(R.id.task_end_time_text);
		
		container_layout = (LinearLayout)findViewById(R.id.container_layout);
		
		// Overrides the create screen's labels so the shared layout reads as an edit form.
		title_text.setText("修改任务");
		create_text.setText("提交");
		
		// A single instance serves as click, date-time and upload listener, so all callbacks reach
		// the same mLogic.
		CreateDxTaskListener listener = new CreateDxTaskListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_text.setOnClickListener(listener);
		
		findViewById(R.id.task_receiver_layout).setOnClickListener(listener);
		findViewById(R.id.task_start_time_layout).setOnClickListener(listener);
		findViewById(R.id.task_end_time_layout).setOnClickListener(listener);
		
		mFileUpLogic = new FileUpLogic(this, listener);
		mPickerMenu = new DateTimePickerMenu(this, listener);
		// mLogic is created and initialised last, after every view and helper it may touch has
		// been set.
		mLogic = new DxTaskModifyLogic(this);
		mLogic.onInitData();
		mLogic.onInitCreateView(container_layout);
	}
	
	protected void onShowTitle(String title) {
		title_text.setText(title);
	}
	
	protected void onShowName(String name) {
		task_name_edit.setText(name);
	}

	protected void onShowReceiver(String receiver) {
		task_receiver_text.setText(receiver);
	}

	protected void onShowStartTime(String start_time) {
		task_start_time_text.setText(start_time);
	}

	protected void onShowEndTime(String end_time) {
		task_end_time_text.setText(end_time);
	}
	
	protected void onFileUpload(ArrayList<CreateView> mCreateViewList){
		mFileUpLogic.onFileUpload(mCreateViewList);
	}
	
	protected void onCancelDialog(){
		mFileUpLogic.onCancelDialog();
	}
	
	private void onHideInputKeyboard(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, task_name_edit);
	}
	
	class CreateDxTaskListener implements View.OnClickListener, DateTimePickerMenu.OnDateTimeListener, FileUpLogic.OnFileUpListener{

		@Override
		public void onClick(View v) {
			// Runs for every click, including back, so the keyboard never stays open over a menu
			// or a closing screen.
			onHideInputKeyboard();
			switch (v.getId()) {
			case R.id.back_image :
				finish();
				break;
			case R.id.create_text :
				// The name is trimmed first, e.g. "  Report " is sent as "Report".
				mLogic.onCreateTask(task_name_edit.getText().toString().trim());
				break;
			case R.id.task_receiver_layout : 
				mLogic.onGotTaskLeader();
				break;
			case R.id.task_start_time_layout : 
				// The tag names which field is being picked, and the task's current start time is
				// passed as the starting value.
				mPickerMenu.onShowMenu("start_time", mLogic.getDxTaskItem().getStime());
				break;
			case R.id.task_end_time_layout : 
				mPickerMenu.onShowMenu("end_time", mLogic.getDxTaskItem().getEtime());
				break;

			default:
				break;
			}
			
		}
		
		@Override
		public void onDateTime(String tag, long time) {
			if(tag.equals("start_time")){
				// Integer division drops the remainder, e.g. 90500 becomes 90; the tag strings
				// must match those passed to onShowMenu or the pick is ignored.
				mLogic.onSetStarttime(time / 1000);
			}else if(tag.equals("end_time")){
				mLogic.onSetEndtime(time / 1000);
			}
			
		}

		@Override
		public void onFileUpComplete() {
			// Upload completion reaches mLogic only through this callback.
			mLogic.onFileUpComplete();
		}
		
	}
	

}
