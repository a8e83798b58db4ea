/*
 * Lets the user write a reply on an order with text, location, selected users, pictures and files.
 * Clicks and upload callbacks go to ReplyListener, which hands the work to ReplyLogic. On submit
 * the input is checked, the files are uploaded first, and the reply is sent only when the upload
 * completes. ReplyLogic calls back into the show methods and into cancelDialog when the server
 * answers.
 */
package com.lanvelin.order.reply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.lanvelin.R;

import org.talbenor.system.AndroidSystem;

public class ReplyActivity extends MyActivity{
	
	private ReplyLogic mLogic;
	
	private EditText content_edit;
	private TextView location_text;
	private TextView user_text;
	private TextView title_text;
	private PicAndFileUploadManager mUploadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_reply);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		content_edit = (EditText)findViewById(R.id.content_edit);
		location_text = (TextView)findViewById(R.id.location_text);
		user_text = (TextView)findViewById(R.id.user_text);
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("@写跟进");
		
		ReplyListener listener = new ReplyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		location_text.setOnClickListener(listener);
		user_text.setOnClickListener(listener);
		
		// The logic must exist before the upload manager, because the manager is given the logic's
		// picture and file lists. The receiver is registered last.
		mLogic = new ReplyLogic(this);
		mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file),
				4, 9, mLogic.getPicUrls(), 20, mLogic.getFilePaths(), listener, true, true, true);
		mUploadManager.setFileNumMax(9);
		mLogic.onRegisterReceiver();
	}
	
	class ReplyListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface{

		@Override
		public void onClick(View v) {
			onHideInput();
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				// An empty note still passes if another item is filled. When judgeInput rejects
				// the input, no upload starts.
				String note = content_edit.getText().toString().trim();
				if(mLogic.judgeInput(note)){
					mUploadManager.onUploadFile();
				}
				break;
			case R.id.location_text:
				mLogic.onSelectedLocation();
				break;
			case R.id.user_text:
				mLogic.onSelectedUser();
				break;
			}
		}

		@Override
		public void onUploadComplete() {
			mLogic.onSubmit(content_edit.getText().toString().trim());
		}
		
	}
	
	private void onHideInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, content_edit);
	}

	protected void onShowSelectedLocation(String location){
		location_text.setText(location);
	}
	
	protected void onShowSelectedUser(String user){
		user_text.setText(user);
	}
	
	protected void onShowContent(String content){
		content_edit.setText(content);
	}
	
	/**
	 * Closes the upload manager's dialog once the server answers.
	 */
	protected void cancelDialog(){
		mUploadManager.cancelDialog();
	}
	
	protected void onPicSelectedResult(int requestCode, int resultCode, Intent data){
		mUploadManager.onActivityResult(requestCode, resultCode, data);
	}
	

}
