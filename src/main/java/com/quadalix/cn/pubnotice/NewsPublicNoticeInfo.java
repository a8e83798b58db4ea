/*
 * Shows a single notice: title, time, read count, web content and attached files, plus a delete
 * button. NewsPublicNoticeInfoLogic takes the message id and row id from the launching intent,
 * requests the notice, and calls loadUrl when the reply arrives. When MyWebView calls
 * onLoadComplete, the logic fills in the header fields and the file section. Tapping the read
 * count opens NewsPublicNoticeNum, and a positive count returned from it updates the label.
 */
package com.quadalix.cn.pubnotice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.FileInfoListInfo;
import com.quadalix.view.MyListView;
import com.quadalix.view.MyWebView;
import com.lanvelin.R;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
public class NewsPublicNoticeInfo extends MyActivity{
	
	// These intent extra keys are shared with the list screen. They are used both to launch this
	// screen and in the result it returns after a deletion.
	public static final String Value_MsgId = "Value_MsgId";
	public static final String Value_RowId = "Value_RowId";
	// The list screen compares against this pair of codes to recognise that a notice was deleted
	// here.
	public static final int request_Code = 65489;
	public static final int result_Code = 65490; 
	
	private TextView info_title,info_time,info_num,delete_text,file_size;
	private ScrollView scrollView;
	private LinearLayout file_include;
	
	private NewsPublicNoticeInfoLogic mLogic;
	private MyWebView myWebView;
	private FileInfoListInfo fileInfo;
	private ProgressDialog  mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_pubnotice_info);
		init();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2721 is the request code used below when opening NewsPublicNoticeNum. Only a positive
		// Value_ReadNum replaces the count, so a missing extra (read as 0) leaves the label as it
		// was.
		if(requestCode == 2721
				&& resultCode == 2721
				&& data != null){
			int readNum = data.getIntExtra("Value_ReadNum", 0);
			if(readNum > 0){
				mLogic.updateReadNum(readNum);
			}
		}
	}


	private void init() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		info_title = (TextView) findViewById(R.id.info_title);
		info_time = (TextView) findViewById(R.id.info_time);
		info_num = (TextView) findViewById(R.id.info_num);
		delete_text = (TextView) findViewById(R.id.delete_text);
		
		ProgressBar loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		
		WebView info_webView = (WebView) findViewById(R.id.info_webView);
		
		file_include = (LinearLayout) findViewById(R.id.file_list_include);
		file_size = (TextView) findViewById(R.id.file_size);  
		MyListView fileList = (MyListView) findViewById(R.id.file_list);
		
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		info_num.setOnClickListener(listener);
		delete_text.setOnClickListener(listener);
		
		// FileInfoListInfo takes the logic as its source of file count and file items, so the
		// logic is created first.
		mLogic = new NewsPublicNoticeInfoLogic(this);
		fileInfo = new FileInfoListInfo(this, fileList, mLogic);
		myWebView = new MyWebView(info_webView, loading_probar,listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// The receiver is registered before onInitData queues the detail request, so the reply
		// broadcast has a listener.
		mLogic.registerReceiver();
		myWebView.startLoadData();
		mLogic.onInitData();
	}
	
	protected void onSetVisibility(int visibility){
		delete_text.setVisibility(visibility);
	}
	
	protected void loadUrl(String url){
		myWebView.loadUrl(url);
	}
	
	protected void showInfoTitle(String title){
		info_title.setText(title);
		info_title.setVisibility(View.VISIBLE);
	}
	
	protected void showInfoTime(String time){
		info_time.setText(time);
		info_time.setVisibility(View.VISIBLE);
	}
	
	protected void showInfoNum(String text){
		info_num.setText(text);
		info_num.setVisibility(View.VISIBLE);
	}
	
	// Refreshes the file list first. The separator and the file section are shown only for a
	// positive count: size 3 fills file_list_size with 3, and size 0 hides both views.
	protected void showFileLayout(int size){
		fileInfo.onNotifyFileData();
		if (size > 0) {
			findViewById(R.id.line_img).setVisibility(View.VISIBLE);
			file_include.setVisibility(View.VISIBLE);
			file_size.setText(getString(R.string.file_list_size, size));
		}else {
			findViewById(R.id.line_img).setVisibility(View.GONE);
			file_include.setVisibility(View.GONE);
		}
	}
	
	// Shown when a delete request is sent; isShowing lets callers check whether it is still up.
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.delete_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	class MyListener implements View.OnClickListener, MyWebView.DataLoadCallBack, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.info_num:
				// Passes this notice's id. The reply is matched by request code 2721 in
				// onActivityResult.
				Intent intent = new Intent(NewsPublicNoticeInfo.this, NewsPublicNoticeNum.class);
				intent.putExtra(Value_MsgId, mLogic.getMsgId());
				startActivityForResult(intent, 2721);
				break;
			case R.id.delete_text:		
				mLogic.onDeleteNotice();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onLoadComplete() {
			// The header fields are filled in only after the page has finished loading.
			mLogic.onLoadComplete();
			// Scrolls back to the top 5 ms later, after the fields above have been filled.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			}, 5); 
		}
		
		@Override
		public void onLoadErr() {
			
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; it does not withdraw a delete request that was
			// already queued.
			mProgressDialog.cancelDialog();
		}
		
	}

}
