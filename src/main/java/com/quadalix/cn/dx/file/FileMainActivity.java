/*
 * Hosts a document picker. A two-tab title switches between a document list fragment and a
 * file-source fragment, a footer shows the total selected size and a send/complete button, and a
 * progress dialog covers the background scan. All decisions live in FileMainLogic, created at the
 * end of init. The fragments and their logic reach the shared selection and limits through the
 * protected getters here, which delegate to it. Results from child activities are forwarded to the
 * logic as well.
 */
package com.quadalix.cn.dx.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.cn.file.WordData;
import com.quadalix.dialog.ProgressDialog;
import com.lanvelin.R;

public class FileMainActivity extends MyFragmentActivity {

	private FileMainLogic mLogic;

	private TextView file_size_text;
	private TextView file_send_text;
	private TextView file_word_title_text;
	private TextView all_file_title_text;

	private ProgressDialog mProgressDialog;
	private LinearLayout title_switch_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Calling super first lets the support library hand the result to a fragment that started
		// the child. After that, the logic acts on the result code.
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result, so the caller gets no file list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {

		file_size_text = (TextView) findViewById(R.id.file_size_text);
		file_send_text = (TextView) findViewById(R.id.file_send_text);
		file_word_title_text = (TextView) findViewById(R.id.file_word_title_text);
		all_file_title_text = (TextView) findViewById(R.id.all_file_title_text);
		title_switch_layout = (LinearLayout) findViewById(R.id.title_switch_layout);

		FileListener listener = new FileListener();
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		file_send_text.setOnClickListener(listener);
		file_word_title_text.setOnClickListener(listener);
		all_file_title_text.setOnClickListener(listener);

		// The dialog and the logic are created only after every view is looked up. The
		// FileMainLogic constructor immediately calls onShowSize, onShowSend and
		// onShowProgressDialog, which all touch these fields.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new FileMainLogic(this);
		// The logic's type starts at -1, so this first call always runs: it adds the document
		// fragment and highlights the left tab.
		mLogic.switchFragment(0);
	}

	protected void onShowSize(String file_size) {
		file_size_text.setText(getString(R.string.file_size_select, file_size));
	}

	/**
	 * type 0 selects the left tab, with dark text on file_word_title_text and white on
	 * all_file_title_text. Any other value selects the right tab and swaps the colours.
	 */
	protected void onSwitchLayout(int type) {
		if (type == 0) {
			title_switch_layout.setBackgroundResource(R.drawable.title_switch_left_bg);
			file_word_title_text.setTextColor(getResources().getColor(R.color.text_3b3b3b));
			all_file_title_text.setTextColor(getResources().getColor(R.color.white));
		} else {
			title_switch_layout.setBackgroundResource(R.drawable.title_switch_right_bg);
			file_word_title_text.setTextColor(getResources().getColor(R.color.white));
			all_file_title_text.setTextColor(getResources().getColor(R.color.text_3b3b3b));
		}
	}

	protected void onSelectNotify(int type, String path) {
		mLogic.onSelectNotify(type, path);
	}

	protected WordData getWordData() {
		return mLogic.getWordData();
	}

	protected long getMax_file_size() {
		return mLogic.getMax_file_size();
	}

	protected long getMax_file_length() {
		return mLogic.getMax_file_length();
	}

	protected int getMax_file_num() {
		return mLogic.getMax_file_num();
	}

	/**
	 * With select_num 0 the button is greyed and unclickable, so onSend cannot be triggered from
	 * it. For example, with 3 selected and is_news false, the label is the complete_text string
	 * followed by "(3)".
	 */
	protected void onShowSend(boolean is_news, int select_num) {
		if (select_num > 0) {
			file_send_text.setClickable(true);
			file_send_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
		} else {
			file_send_text.setBackgroundResource(R.drawable.cancel_bg_default);
			file_send_text.setClickable(false);
		}
		if (is_news) {
			file_send_text.setText(getString(R.string.send_text) + "(" + select_num + ")");
		} else {
			file_send_text.setText(getString(R.string.complete_text) + "(" + select_num + ")");
		}
	}

	protected void onShowProgressDialog() {
		// The title is empty and only the processing prompt is shown.
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}


	class FileListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				FileMainActivity.this.finish();
				break;
			case R.id.file_send_text:
				mLogic.onSend();
				break;
			case R.id.file_word_title_text:
				mLogic.switchFragment(0);
				break;
			case R.id.all_file_title_text:
				mLogic.switchFragment(1);
				break;
			}
		}

		@Override
		public void onCancel(String result) {
			mProgressDialog.cancelDialog();
		}
	}

}
