/*
 * Shows the list of public notices with pull-to-refresh, and passes user actions to
 * NewsPublicNoticeLogic. That logic owns the data and the broadcast receiver, and it makes the
 * server queries. The protected hooks let the screen's title, create button, refresh header and
 * rows be updated. NewsPublicNoticeAdapter reads its rows through the same logic instance. Opening
 * a row starts NewsPublicNoticeInfo for a result. When that screen returns a message id and a row
 * id, they go to the logic for deletion. Returning from the create screen, or restarting the
 * activity, reloads the list.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;
import com.lanvelin.R;

public class NewsPublicNotice extends MyActivity {
	
	/**
	 * The adapter keeps this same instance and reads the list size, message ids and notice data
	 * from it, so both always see one list.
	 */
	private NewsPublicNoticeLogic mLogic;

	private MenuSift titleMenu;
	
	private TextView create_text,data_not_text,notice_title_text;
	private CustomListView listView;
	
	private NewsPublicNoticeAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_pubnotice);
		init();
	}
	
	@Override
	protected void onRestart() {
		// Reloads the list each time the activity comes back from being stopped.
		mLogic.queryPublicNoticeList();
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the receiver that init registered; mLogic is only created in init.
		mLogic.unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These codes come back when the details screen finished after its notice was deleted, or
		// after the notice was reported as already deleted. Either id is 0 if its extra is
		// missing.
		if (requestCode == NewsPublicNoticeInfo.request_Code
				&& resultCode == NewsPublicNoticeInfo.result_Code
				&& data != null) {
			int msgId = data.getIntExtra(NewsPublicNoticeInfo.Value_MsgId, 0);
			long rowId = data.getLongExtra(NewsPublicNoticeInfo.Value_RowId, 0);
			mLogic.deletePubNotice(msgId, rowId);
		}else if(resultCode ==  NoticeCreateActivity.result_Code){
			mLogic.queryPublicNoticeList();
		}else{
			mLogic.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void init() {
		
		listView = (CustomListView) findViewById(R.id.listView);
		// A ColorDrawable with color 0 is fully transparent, so rows show no selector highlight.
		listView.setSelector(new ColorDrawable(0));
		
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		create_text = (TextView) findViewById(R.id.create_text);
		notice_title_text = (TextView) findViewById(R.id.notice_title_text);
		
		RelativeLayout title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.notice_title_layout).setOnClickListener(listener);
		create_text.setOnClickListener(listener);
		
		listView.setOnRefreshListner(listener);
		listView.setOnItemClickListener(listener);
		
		// Selections arrive in MyListener by index: plain menu choices go to onSiftTitle and
		// search options go to onSiftTitleSearch.
		titleMenu = new MenuSift(this, title_layout, bg_image, (ImageView) findViewById(R.id.notice_title_image), 
				new String[]{"\u5168\u90e8"},listener,"titleMenu",
				new String[]{"\u6309\u90e8\u95e8\u67e5\u8be2", "\u6309\u53d1\u5e03\u4eba\u67e5\u8be2"});
		
		// The adapter takes the logic in its constructor, so the logic has to be created first.
		mLogic = new NewsPublicNoticeLogic(this);
        adapter = new NewsPublicNoticeAdapter(this,mLogic);
		listView.setAdapter(adapter);
		mLogic.registerReceiver();
		mLogic.initData();
		
		listView.onRefreshHeadView(true);
	}
	
	protected void onShowTitle(String text){
		notice_title_text.setText(text);
	}
	
	protected void onSetVisibility(int visibility){
		create_text.setVisibility(visibility);
	}
	
	protected void onRefreshComplete(){
		listView.onRefreshComplete();
	}
	
	protected void onNotifyAdapter(){
		adapter.notifyDataSetChanged();
		showNewsNoTips();
	}
	
	/**
	 * While mLogic.isInit() is true the hint is left unchanged; otherwise it shows exactly when
	 * the adapter has zero rows.
	 */
	private void showNewsNoTips(){
		if (!mLogic.isInit()) {
			if (adapter.getCount() > 0) {
				data_not_text.setVisibility(View.GONE);
			} else{
				data_not_text.setVisibility(View.VISIBLE);
			}
		}
	}
	
	class MyListener implements View.OnClickListener,OnRefreshListner, AdapterView.OnItemClickListener,OnMenuSiftListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:					
				startActivityForResult(new Intent(NewsPublicNotice.this, NoticeCreateActivity.class), 1);
				break;
			case R.id.notice_title_layout:
				// The menu layout depends on the screen type the logic reports.
				titleMenu.showMenu(mLogic.getScreenType());
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onHeadLoading(boolean isClick) {
			// A header refresh asks the logic to fetch the unread list from the server.
			mLogic.getPublicNoticeUnReadListFromServer();
		}
		
		@Override
		public void onFootLoading() {
			
		}
		
		@Override
		public boolean onFootComplete() {
			return false;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the list's refresh header
			if(position - 1 >= 0){
				// Subtracting one turns the list position into an index into the logic's message
				// list. The row id is sent along so the details screen can return it with a
				// deletion.
				int msgId = mLogic.getMsgId(position - 1);
				NoticeData mData = mLogic.getNoticeData(msgId);
				Intent intent = new Intent(NewsPublicNotice.this, NewsPublicNoticeInfo.class);
				intent.putExtra(NewsPublicNoticeInfo.Value_MsgId, msgId);
				intent.putExtra(NewsPublicNoticeInfo.Value_RowId, mData.getRowId());
				startActivityForResult(intent, NewsPublicNoticeInfo.request_Code);
			}
		}

		@Override
		public void OnSiftMenuOpen(String tag) {
			
		}

		@Override
		public void OnSiftMenuClose(String tag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String tag, int selectId) {
			mLogic.onSiftTitle(selectId);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String tag, int selectId) {
			mLogic.onSiftTitleSearch(selectId);
		}
	}
	
}
