/*
 * Keeps one dialog whose text and button labels are replaced on each showDialog, and the tag of
 * the latest show is what both buttons and back report. The int overloads resolve string resources
 * and pass them on to the String version. Besides the tag, the dialog carries the last prompt text
 * and an optional phone number that the caller sets and reads back when handling a tap.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvelin.R;

/**
 * Two-button question. The left button (and back) report onPromptLeftListener, the right button
 * onPromptRightListener, both with the tag given to showDialog. The listener closes the dialog.
 */
public class PromptDialog {

	private Context mContext;
	private OnPromptListener mListener;
	private MyDialog mDialog;
	private TextView dialog_prompt_text, left_text, right_text;
	private String tag;
	private String promt;
	private String phone;

	public PromptDialog(Context context, OnPromptListener listener) {
		this.mContext = context;
		this.mListener = listener;
		initView();
	}

	private void initView() {
		mDialog = new MyDialog(mContext, R.style.MYdialog);
		View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt, null);
		dialog_prompt_text = (TextView) dialog_view.findViewById(R.id.dialog_prompt_text);
		left_text = (TextView) dialog_view.findViewById(R.id.left_text);
		right_text = (TextView) dialog_view.findViewById(R.id.right_text);
		PromptListener listener = new PromptListener();
		left_text.setOnClickListener(listener);
		right_text.setOnClickListener(listener);
		mDialog.setContentView(dialog_view);
		// Outside touches do not close it, but it stays cancelable, and back is routed through
		// MyDialog.
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void showDialog(String tag, int promt, int left, int right) {
		showDialog(tag, mContext.getString(promt), mContext.getString(left), mContext.getString(right));
	}

	public void showDialog(String tag, String promt, int left, int right) {
		showDialog(tag, promt, mContext.getString(left), mContext.getString(right));
	}

	public void showDialog(String tag, String promt, String left, String right) {
		this.tag = tag;
		this.promt = promt;
		dialog_prompt_text.setText(promt);
		left_text.setText(left);
		right_text.setText(right);
		// Calling again while shown only swaps the texts and the tag.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void cancelDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/** A phone number kept with the dialog, read back by the right button's handler. */
	public void onSetPhoneData(String phone) {
		// Not cleared by showDialog, so a number set for one prompt remains until it is replaced.
		this.phone = phone;
	}

	public String getPhoneData() {
		return phone;
	}

	/** The prompt text of the last show. */
	public String getPromtData() {
		return promt;
	}

	class MyDialog extends Dialog {

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back counts as the left button; the key then goes on to the default handling rather
			// than being consumed as in the other wait dialogs.
			if (keyCode == KeyEvent.KEYCODE_BACK && mListener != null) {
				mListener.onPromptLeftListener(tag);
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	class PromptListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a listener the buttons do nothing and the dialog stays open, since only the
			// listener closes it.
			if (mListener == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.left_text:
				mListener.onPromptLeftListener(tag);
				break;
			case R.id.right_text:
				mListener.onPromptRightListener(tag);
				break;
			default:
				break;
			}
		}
	}

	public interface OnPromptListener {
		void onPromptLeftListener(String tag);

		void onPromptRightListener(String tag);
	}
}
