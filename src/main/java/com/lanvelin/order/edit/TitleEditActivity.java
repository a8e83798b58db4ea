/*
 * Screen for editing an order's title: it builds the views, hands saving to TitleEditLogic and
 * exposes progress and content methods that the logic calls back.
 */
package com.lanvelin.order.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

public class TitleEditActivity extends MyActivity {
	
	private TitleEditLogic mLogic;
	
	private EditText content_edit;
	
	private TextView num_text;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_title);
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Matches the registration in init; the dialog is cancelled so it does not outlive the
		// window.
		mLogic.onUnRegisterReceiver();
		mProgressDialog.cancelDialog();
		
		super.onDestroy();
	}
	
	private void init() {
		content_edit = (EditText) findViewById(R.id.content_edit);
		num_text = (TextView) findViewById(R.id.num_text);
		
		TitleEditListener listener = new TitleEditListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		
		content_edit.addTextChangedListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// Must come after the findViewById calls and the text watcher, because the logic
		// constructor calls onShowContent, whose setText fires onTextChanged and fills the
		// counter.
		mLogic = new TitleEditLogic(this);
		mLogic.onRegisterReceiver();
	}
	
	protected void onShowContent(String content) {
		content_edit.setText(content);
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	class TitleEditListener implements View.OnClickListener, ProgressDialog.CancelListener, TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				// Trimmed, so a title of only spaces reaches the logic as empty and is rejected
				// there.
				mLogic.onClickEidt(content_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The shown count is capped at 50, so 63 characters display as "50/50".
			int len = s.length();
			if(len > 50){
				len = 50;
			}
			num_text.setText(len + "/50");
		}
		
	}
	
}
