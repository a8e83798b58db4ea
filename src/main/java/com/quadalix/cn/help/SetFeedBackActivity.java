/*
 * Feedback screen with an edit box and a send button; its behaviour lives in SetFeedBackLogic.
 * Creating the logic restores the saved draft and registers the reply receiver. Each user edit is
 * then validated by the logic, which sets the isSubmit flag through onShowSubmit. Send reports the
 * text only while isSubmit is true and otherwise shows a red hint. Leaving through the back key or
 * the back image saves the current text as a draft.
 */
package com.quadalix.cn.help;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class SetFeedBackActivity extends MyActivity {

	private EditText feedback_edit;
	private TextView feedback_submit;

	private SetFeedBackLogic mLogic;

	private boolean isSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves the draft before the default handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mLogic.editorUIState(feedback_edit.getText().toString());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Matches the registration done in init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		feedback_edit = (EditText) findViewById(R.id.content_edit);
		feedback_submit = (TextView) findViewById(R.id.send_text);

		SetHelpListener listener = new SetHelpListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		feedback_submit.setOnClickListener(listener);
		feedback_edit.addTextChangedListener(listener);

		// The logic constructor restores the draft into feedback_edit, so the edit box must be
		// found before this line.
		mLogic = new SetFeedBackLogic(this);
		mLogic.onRegisterReceiver();
		onShowSubmit(false);
	}

	/**
	 * Only stores the flag that the send click checks; no view is changed.
	 */
	protected void onShowSubmit(boolean isSubmit) {
		this.isSubmit = isSubmit;
	}

	protected void onShowContentHint() {
		feedback_edit.setHint("请输入内容");
		feedback_edit.setHintTextColor(Color.RED);
	}

	protected void onShowContent(String Content) {
		feedback_edit.setText(Content);
	}

	class SetHelpListener implements View.OnClickListener, TextWatcher {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				mLogic.editorUIState(feedback_edit.getText().toString());
				finish();
				break;
			case R.id.send_text:
				if (isSubmit) {
					mLogic.onProblemReport(feedback_edit.getText().toString());
				} else {
					onShowContentHint();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only edits made while the box has focus are forwarded for validation.
			if (feedback_edit.hasFocus()) {
				mLogic.inputFeedback(feedback_edit, s.toString());
			}
		}

	}

}
