package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvelin.R;

/**
 * Modal wait dialog with a spinner and one line of text. Back reports the tag of the current show
 * to the listener, which decides whether to close it (cancelDialog).
 */
public class ProgressDialog {

	private Context mContext;
	private CancelListener mListener;
	private MyDialog mDialog;
	private TextView dialog_prompt_text;
	private String tag;

	public ProgressDialog(Context context, CancelListener listener) {
		this.mContext = context;
		this.mListener = listener;
		initView();
	}

	private void initView() {
		mDialog = new MyDialog(mContext, R.style.MYdialog);
		View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null);
		dialog_prompt_text = (TextView) dialog_view.findViewById(R.id.dialog_prompt_text);
		mDialog.setContentView(dialog_view);
		// Outside touches do not close it; only back (through the listener) or cancelDialog do.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
	}

	public void showDialog(String tag, int resId) {
		showDialog(tag, mContext.getString(resId));
	}

	/**
	 * Also used while the dialog is showing, to change its text (upload steps).
	 */
	public void showDialog(String tag, String text) {
		this.tag = tag;
		dialog_prompt_text.setText(text);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void cancelDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	class MyDialog extends Dialog {

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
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
