/*
 * Hosts a one-line editor for a single staff field, reusing the feedback layout with its send
 * button relabelled as save. The activity only owns views: EmpEditLogic decides the title,
 * content, input type and validation, and calls back through the on* methods. Keystrokes, taps and
 * dialog cancels all go through one EmpEditListener to the logic. The broadcast receiver that the
 * logic registers during setup is released in onDestroy.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

public class EmpEditActivity extends MyActivity {

	/**
	 * Intent extra keys read by EmpEditLogic. A missing type defaults to Edit_Type_Name and a
	 * missing user id defaults to 0.
	 */
	public static final String Key_Edit_UserId = "userId";
	public static final String Key_Edit_Type = "editType";

	/**
	 * Values for Key_Edit_Type. When choosing the title and content, initData treats any other
	 * value like Edit_Type_Name.
	 */
	public static final int Edit_Type_Name = 1;
	public static final int Edit_Type_Position = 2;
	public static final int Edit_Type_Phone = 3;
	public static final int Edit_Type_Tel = 4;
	public static final int Edit_Type_Email = 5;

	private EmpEditLogic mLogic;

	private TextView title_text;
	private EditText content_edit;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered in EmpEditLogic.initData, so the registration does not
		// outlive the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.news_title_text);
		TextView send_text = (TextView) findViewById(R.id.send_text);
		send_text.setText(R.string.save_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		content_edit.setSingleLine(true);
		content_edit.setGravity(Gravity.CENTER_VERTICAL);
		EmpEditListener listener = new EmpEditListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		send_text.setOnClickListener(listener);
		content_edit.addTextChangedListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// The logic must exist before initData fills the field, because setText there already
		// fires onTextChanged, which calls mLogic.
		mLogic = new EmpEditLogic(this);
		mLogic.initData();
	}
	
	protected void onShowTitle(int title){
		title_text.setText(title);
	}
	
	protected void onShowContent(String content){
		content_edit.setText(content);
		// Puts the caret at the end so typing appends; this also runs after the logic restores an
		// over-long entry.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	protected void onSetInputType(int type){
		content_edit.setInputType(type);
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

	class EmpEditListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.send_text:
				mLogic.onSave();
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			// Every change, including programmatic setText calls, is checked and copied into the
			// logic's working staff record.
			mLogic.onInputContent(str, content_edit);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onCancel(String tag) {
			// Only hides the dialog; nothing is passed to the logic.
			mProgressDialog.cancelDialog();
		}

	}

}
