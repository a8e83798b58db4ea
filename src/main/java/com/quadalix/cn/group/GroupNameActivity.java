/*
 * Lets the user edit a group's name. The screen inflates its layout and routes clicks, text edits
 * and progress-dialog cancels through one GroupNameListener, and it hands all data work to
 * GroupNameLogic. The logic object reads the current name and pushes it back through
 * onShowGroupName. It also sends the save request and later reacts to the server reply by calling
 * onCancelProgressDialog and finish. The broadcast receiver it registers in init is released in
 * onDestroy, so init has to run before anything else reaches mLogic.
 */
package com.quadalix.cn.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

public class GroupNameActivity extends MyActivity {
	
	/**
	 * Intent extra key for the group id; GroupNameLogic.initData reads it and falls back to 0 when
	 * it is absent.
	 */
	public static final String GROUPID_STRING ="GroupId";
	
	private ImageView fork_image;
	private EditText group_edit;

	private ProgressDialog mProgressDialog;
	private GroupNameLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		GroupNameListener listener = new GroupNameListener();
		
		group_edit = (EditText) findViewById(R.id.group_edit);
		fork_image = (ImageView) findViewById(R.id.fork_image);
		
		group_edit.addTextChangedListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.group_save_text).setOnClickListener(listener);
		fork_image.setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this,listener);
		
		// Created after the views are looked up, because initData at once writes the loaded name
		// into group_edit through onShowGroupName.
		mLogic = new GroupNameLogic(this);
		mLogic.initData();
		mLogic.onRegisterReceiver();
		
	}

	protected void onShowGroupName(String GroupName){
		group_edit.setText(GroupName);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class GroupNameListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				GroupNameActivity.this.finish();
				break;

			case R.id.group_save_text:
				mLogic.onSave(group_edit.getText().toString());
				break;
			case R.id.fork_image:
				// Clearing the field fires onTextChanged, so when it has focus the logic records
				// the empty text and the clear icon hides itself.
				group_edit.setText("");
				
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only edits made while the field has focus reach the logic, so the programmatic
			// setText from initData is not treated as user input.
			if(group_edit.hasFocus()){
				mLogic.inputName(group_edit, s.toString());
				if (TextUtils.isEmpty(s)) {
					fork_image.setVisibility(View.INVISIBLE);
				} else {
					fork_image.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}

}
