/*
 * Screen for writing a reply to a task, made of text, a location, selected users and pictures or
 * files. Submitting checks the trimmed text through DxTaskReplyLogic and then lets
 * PicAndFileUploadManager upload the attachments. Once its upload callback fires, the screen asks
 * the logic to send the reply. Results from started activities go to the logic first, and it hands
 * the ones it does not handle back through onPicSelectedResult.
 */
package com.quadalix.cn.dx.task.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

public class DxTaskReplyActivity extends MyActivity {

	private EditText content_edit;
	private TextView location_text, user_text;
	
	private DxTaskReplyLogic mLogic;
	private PicAndFileUploadManager mUploadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dx_task_reply);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unregisters before super.onDestroy so broadcasts stop reaching a closing screen; this pairs
	 * with the registration done in init.
	 */
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init() {
		content_edit = (EditText) findViewById(R.id.content_edit);
		location_text = (TextView) findViewById(R.id.location_text);
		user_text = (TextView) findViewById(R.id.user_text);
		((TextView) findViewById(R.id.title_text)).setText("@");
		
		DxTaskReplyListener listener = new DxTaskReplyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		location_text.setOnClickListener(listener);
		user_text.setOnClickListener(listener);
		
		
		// The logic must exist before the upload manager, which is given the picture and file
		// lists taken from the logic's reply item.
		mLogic = new DxTaskReplyLogic(this);
		
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 4, 9, mLogic.getPicUrls(), 20, mLogic.getFilePaths(), listener, true, true, true);
		mUploadManager.setFileNumMax(9);
		
		// Registered last, once the logic exists, since the receiver forwards to it.
		mLogic.onRegisterReceiver();
	}
	
	private void onHideInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, content_edit);
	}
	
	protected void onShowSelectedLocation(String location){
		location_text.setText(location);
	}
	
	protected void onShowSelectedUser(String name){
		user_text.setText(name);
	}
	
	protected void cancelDialog() {
		mUploadManager.cancelDialog();
	}
	
	protected void onPicSelectedResult(int requestCode, int resultCode, Intent data) {
		mUploadManager.onActivityResult(requestCode, resultCode, data);
	}
	
	class DxTaskReplyListener implements View.OnClickListener,PicAndFileUploadManager.UploadInterface{
		
		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click, before the view id is checked.
			onHideInput();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				String content = content_edit.getText().toString().trim();
				// Upload starts only when judgeInput accepts the reply, and its completion then
				// arrives through onUploadComplete.
				if(mLogic.judgeInput(content)){
					mUploadManager.onUploadFile();
				}
				break;
			case R.id.location_text:
				mLogic.onSelectedLocation();
				break;
			case R.id.user_text:
				mLogic.onSelectedUser();
				break;
			default:
				break;
			}
		}

		@Override
		public void onUploadComplete() {
			// The text field is read again at completion, so edits made while files uploaded are
			// what gets sent.
			mLogic.onCreateReply(content_edit.getText().toString().trim());
		}
		
	}
	
}
