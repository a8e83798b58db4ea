/*
 * Wraps a one-button dialog whose button and back key both report, through OnExistListener, the
 * tag passed to the showDialog call that opened it. The dialog and its views are built once in the
 * constructor, showDialog fills in the texts and shows it, and cancelDialog closes it.
 */
package com.quadalix.cn.login;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanvelin.R;

public class ExistDialog {
	
	private OnExistListener mListener;
	private Context mContext;
	private MyDialog mDialog;
	private TextView dialog_prompt_text, dialog_text;
	/**
	 * Set only when showDialog actually opens the dialog, and read by both the click path and the
	 * back-key path.
	 */
	private String tag;
	
	public ExistDialog(Context context, OnExistListener listener) {
		this.mContext = context;
		this.mListener = listener;
		initView();
	}
	
	private void initView(){
		mDialog = new MyDialog(mContext, R.style.MYdialog);
    	View dialog_view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exist_prompt, null);
    	dialog_prompt_text = (TextView)dialog_view.findViewById(R.id.dialog_prompt_text);
    	dialog_text = (TextView)dialog_view.findViewById(R.id.dialog_text);
    	PromptListener listener = new PromptListener();
    	dialog_text.setOnClickListener(listener);
    	mDialog.setContentView(dialog_view);   
	}
	
	public void cancelDialog(){
		mDialog.cancel();
	}
	
	/**
	 * The soft keyboard is hidden 100 ms later on every call. While the dialog is already showing,
	 * a call changes neither the tag nor the texts, so the first caller's tag is the one reported.
	 */
	public void showDialog(String tag, String promt, int left){
		dialog_text.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialog_text.getWindowToken(), 0);
			}
		}, 100);
		if(!mDialog.isShowing()){
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			dialog_text.setText(left);
			mDialog.show();
		}
	}
	
	/**
	 * Same as the other overload, except that the prompt is given as a string resource id.
	 */
	public void showDialog(String tag, int promt, int left){
		dialog_text.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dialog_text.getWindowToken(), 0);
			}
		}, 100);
		if(!mDialog.isShowing()){
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			dialog_text.setText(left);
			mDialog.show();
		}
	}
	
	class MyDialog extends Dialog{

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The listener is notified before the default back handling runs, so back both reports
			// the tag and then behaves as usual for the dialog.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(mListener != null){
					mListener.onExistLeftListener(tag);
				}
			}
			return super.onKeyDown(keyCode, event);
		}
	}
	
	class PromptListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The dialog is not closed here; closing is left to the listener.
			case R.id.dialog_text:
				if(mListener != null){
					mListener.onExistLeftListener(tag);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	public interface OnExistListener{
		void onExistLeftListener(String tag);
	}
	
}
