/*
 * Holds the feedback screen's behaviour: draft persistence, input validation, sending the report
 * and handling the reply. The draft is kept under "Content" in the activity's preferences; the
 * constructor restores it through showUIState and editorUIState writes it. onProblemReport builds
 * the packet with FeedBackJsonManager and queues it on the TCP manager. The reply comes back
 * through SetFeedBackReceiver into onRevProblemReport, which on success clears the draft and
 * closes the screen.
 */
package com.quadalix.cn.help;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanvelin.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class SetFeedBackLogic {

	private static final String TEXT_CONTENT_KEY = "Content";

	private TeamApplication mApplication;
	private SetFeedBackActivity mSetFeedBack;
	private SetFeedBackReceiver mReceiver;
	private TeamToast mToast;
	private FeedBackJsonManager mJsonManager;

	/**
	 * Upper limit on feedback length, counted in chars.
	 */
	private final int MaxFeedbackLength = 140;

	/**
	 * Last accepted text, which is restored when input goes over the limit.
	 */
	private String feedback;

	public SetFeedBackLogic(SetFeedBackActivity mSetFeedBack) {
		this.mSetFeedBack = mSetFeedBack;
		this.mApplication = (TeamApplication) mSetFeedBack.getApplication();
		this.mJsonManager = new FeedBackJsonManager(
				mApplication.getClientAPI());
		mToast = TeamToast.getToast(mSetFeedBack);
		showUIState();
	}

	protected void onRegisterReceiver() {
		mReceiver = new SetFeedBackReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.talbenor.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mSetFeedBack.registerReceiver(mReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mSetFeedBack.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mSetFeedBack.unregisterReceiver(mReceiver);
	}

	protected void onProblemReport(String content) {
		byte[] data = mJsonManager.getProblemReportJson(mApplication
				.getUserInfo().getUserId(), content);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevProblemReport(String json) {
		// results below 20000 mean success
		if (mJsonManager.getJsonResult(json) < 20000) {
			mToast.showToast(R.string.feed_success_prompt);
			// Clears the draft so the next visit starts with an empty box.
			editorUIState("");
			mSetFeedBack.finish();
		} else {
			mToast.showToast(R.string.feed_failure_prompt);
		}
	}

	protected void inputFeedback(final EditText feedback_edit, final String str) {
		// Posting to the edit box's queue makes setText run after the current text-change callback
		// rather than inside it.
		feedback_edit.post(new Runnable() {

			@Override
			public void run() {
				// If the first char is whitespace, only that one char is removed, so " abc"
				// becomes "abc".
				if (str.length() != 0
						&& str.length() != str.trim().length()
						&& String.valueOf(str.charAt(0)).trim().length() == 0) {

					feedback = str.substring(1, str.length());
					feedback_edit.setText(feedback);
					mToast.showToast("不能输入空格");
				} else if (TextUtils.isEmpty(str.trim())) {
					mSetFeedBack.onShowSubmit(false);
				} else if (str.length() > MaxFeedbackLength) {
					if (TextUtils.isEmpty(feedback)) {
						feedback = str.substring(0, MaxFeedbackLength);
					}
					feedback_edit.setText(feedback);
					mToast.showToast(R.string.input_upper_limit_prompt);
				} else {
					feedback = str;
					mSetFeedBack.onShowSubmit(true);
				}
			}
		});
	}

	protected void editorUIState(String content) {
		// Mode 0 is MODE_PRIVATE on this activity's own preferences file, and commit writes
		// synchronously.
		SharedPreferences uiState = mSetFeedBack.getPreferences(0);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putString(TEXT_CONTENT_KEY, content);
		editor.commit();
	}

	protected void showUIState() {
		SharedPreferences uiState = mSetFeedBack.getPreferences(0);
		String content = uiState.getString(TEXT_CONTENT_KEY, "");
		mSetFeedBack.onShowContent(content);
	}

}
