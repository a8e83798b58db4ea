/*
 * Form screen for creating a task from a template: it owns the views, while CreateDxTaskLogic
 * keeps the task item, validates it and sends it. A single CreateDxTaskListener handles taps,
 * picker results and the upload-finished callback. The create flow runs from the create tap to
 * CreateDxTaskLogic.onCreateTask, then onFileUpload into FileUpLogic, then onFileUpComplete back
 * into the logic, which sends the request. Activity results are passed to the logic, which either
 * sets the receiver or hands them to each field view.
 */
package com.quadalix.cn.dx.task.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.DateTimePickerMenu;
import com.lanvelin.R;

import java.util.ArrayList;

import org.talbenor.system.AndroidSystem;

public class CreateDxTaskActivity extends MyActivity {

	private TextView title_text, task_receiver_text, task_start_time_text, task_end_time_text;
	private EditText task_name_edit;
	private LinearLayout container_layout;

	private CreateDxTaskLogic mLogic;
	private FileUpLogic mFileUpLogic;
	private DateTimePickerMenu mPickerMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_dx_task);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic registers its broadcast receiver in onInitData, so it is unregistered here
		// before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		task_name_edit  = (EditText) findViewById(R.id.task_name_edit);
		task_receiver_text = (TextView) findViewById(R.id.task_receiver_text);
		task_start_time_text = (TextView) findViewById(R.id.task_start_time_text);
		task_end_time_text = (TextView) findViewById(R.id.task_end_time_text);
		container_layout = (LinearLayout) findViewById(R.id.container_layout);

		CreateDxTaskListener listener = new CreateDxTaskListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		findViewById(R.id.task_receiver_layout).setOnClickListener(listener);
		findViewById(R.id.task_start_time_layout).setOnClickListener(listener);
		findViewById(R.id.task_end_time_layout).setOnClickListener(listener);

		// FileUpLogic and the picker are created before CreateDxTaskLogic because calls from the
		// logic back into this activity reach them. onInitData registers the receiver and shows
		// the template name; onInitCreateView then fills container_layout with one view per
		// template field.
		mFileUpLogic = new FileUpLogic(this, listener);
		mPickerMenu = new DateTimePickerMenu(this, listener);
		mLogic = new CreateDxTaskLogic(this);
		mLogic.onInitData();
		mLogic.onInitCreateView(container_layout);
	}

	protected void onShowTitle(String title){
		title_text.setText(title);
	}

	protected void onShowReceiver(String receiver){
		task_receiver_text.setText(receiver);
	}

	protected void onShowStartTime(String start_time){
		task_start_time_text.setText(start_time);
	}

	protected void onShowEndTime(String end_time){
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
			// The keyboard is hidden on every tap, even taps that only close the screen.
			onHideInputKeyboard();

			switch (v.getId()) {
			case R.id.back_image:
				CreateDxTaskActivity.this.finish();
				break;
			case R.id.create_text:
				String name = task_name_edit.getText().toString().trim();
				mLogic.onCreateTask(name);
				break;
			case R.id.task_receiver_layout:
				mLogic.onGotTaskLeader();
				break;
			case R.id.task_start_time_layout:
				// The tag strings passed here come back in onDateTime and must match the strings
				// checked there to pick which time gets set.
				mPickerMenu.onShowMenu("start_time", mLogic.getDxTaskItem().getStime());
				break;
			case R.id.task_end_time_layout:
				mPickerMenu.onShowMenu("end_time", mLogic.getDxTaskItem().getEtime());
				break;	
			default:
				break;
			}
		}

		@Override
		public void onDateTime(String tag, long time) {
			// picker returns milliseconds, task times are stored in seconds
			if(tag.equals("start_time")){
				mLogic.onSetStarttime(time / 1000);
			}else if(tag.equals("end_time")){
				mLogic.onSetEndtime(time / 1000);
			}
		}

		@Override
		public void onFileUpComplete() {
			mLogic.onFileUpComplete();
		}
	}
}
