/*
 * Keeps one dialog that neither outside touches nor back can close. showDialog starts a step at 0
 * %, onSetProgress moves the bar and its text, and onShowDialog hides both for a text-only phase;
 * showDialog or onSetProgress makes them visible again. The dialog closes only through
 * cancelDialog.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelin.R;

/**
 * Upload progress: a percent bar with a line of text. Back reports the tag to the listener, which
 * stops the upload and closes the dialog.
 */
public class RoundProgressDialog {

	private Context mContext;
	private CancelListener mListener;
	private MyDialog mDialog;
	private ProgressBar dialog_progress;
	private TextView progress_text, dialog_prompt_text;
	private String tag;

	public RoundProgressDialog(Context context, CancelListener listener) {
		this.mContext = context;
		this.mListener = listener;
		initView();
	}

	private void initView() {
		mDialog = new MyDialog(mContext, R.style.MYdialog);
		View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_round_progress, null);
		dialog_progress = (ProgressBar) dialog_view.findViewById(R.id.dialog_progress);
		progress_text = (TextView) dialog_view.findViewById(R.id.progress_text);
		dialog_prompt_text = (TextView) dialog_view.findViewById(R.id.dialog_prompt_text);
		// Progress values are percents, so the bar's maximum is 100.
		dialog_progress.setMax(100);
		mDialog.setContentView(dialog_view);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
	}

	/** Starts a step at 0 %. */
	public void showDialog(String tag, String text) {
		this.tag = tag;
		onSetProgress(0, text);
		// A repeat call while shown only resets the step and the tag.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/** Shows a text with no percent (the work after the uploads). */
	public void onShowDialog(String text) {
		dialog_progress.setVisibility(View.GONE);
		progress_text.setVisibility(View.GONE);
		dialog_prompt_text.setText(text);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void onSetProgress(int progress, String text) {
		// Out-of-range values are clamped before display: 130 shows as 100 % and -5 as 0 %.
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		// Made visible again in case onShowDialog hid them for the text-only phase.
		dialog_progress.setVisibility(View.VISIBLE);
		progress_text.setVisibility(View.VISIBLE);
		dialog_progress.setProgress(progress);
		progress_text.setText(progress + "%");
		dialog_prompt_text.setText(text);
	}

	public void cancelDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	class MyDialog extends Dialog {

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed by returning true, so the dialog stays up; the listener gets the
			// tag of the current step and decides what to do.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mListener != null) {
					mListener.onCancel(tag);
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	public interface CancelListener {
		void onCancel(String tag);
	}
}
