/*
 * Browses one file source chosen by the launching intent. Entries are listed in a ListView backed
 * by StorageFileAdapter, with a title, the current path, a back control and the same size/send
 * footer as the main picker. Item clicks, both back routes and send all go to StorageFileLogic.
 * That logic updates the screen through the protected onShow… methods and onNotifyDataSetChanged.
 */
package com.quadalix.cn.dx.file;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class StorageFileActivity extends MyActivity{
	
	private TextView back_text;
	private TextView title_text;
	private TextView path_text;
	private TextView file_size_text;
	private TextView file_send_text;
	private TextView file_no_tips;
	
	private ListView file_list;
	
	private StorageFileAdapter mAdapter;
	private StorageFileLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_file);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The Back key takes the same route as the back_text button, so the logic decides
			// whether to go up a level or leave.
			mLogic.onBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void init() {
		
		back_text = (TextView) findViewById(R.id.back_text);
		title_text = (TextView) findViewById(R.id.title_text);
		path_text = (TextView) findViewById(R.id.path_text);
		file_list = (ListView) findViewById(R.id.file_list);
		file_size_text = (TextView) findViewById(R.id.file_size_text);
		file_send_text = (TextView) findViewById(R.id.file_send_text);
		file_no_tips = (TextView) findViewById(R.id.file_no_tips);
		
		StorageFileListener listener = new StorageFileListener();
		file_send_text.setOnClickListener(listener);
		back_text.setOnClickListener(listener);
		file_list.setOnItemClickListener(listener);
		
		
		// The logic is created before the adapter, which needs it. initData runs last, after the
		// adapter is attached, so its first refresh has a list to update.
		mLogic = new StorageFileLogic(this);
		mAdapter = new StorageFileAdapter(this,mLogic);
		// A fully transparent ColorDrawable removes the default highlight when a row is pressed.
		file_list.setSelector(new ColorDrawable(0x00));
		file_list.setAdapter(mAdapter);
		mLogic.initData();
	}
	
	private void showFileNoTips(){
		// The empty tip depends on the size of the logic's word path list, not on the adapter's
		// count.
		if (mLogic.getWordData().getWordPathListSize() <= 0) {
			file_no_tips.setVisibility(View.VISIBLE);
		}else{
			file_no_tips.setVisibility(View.GONE);
		}
	}
	
	/**
	 * id is a string resource id; the same applies to onShowTitle.
	 */
	protected void onShowBack(int id){
		back_text.setText(id);
	}
	
	/**
	 * The list is refreshed first, and then the empty tip is re-evaluated against the same data.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		showFileNoTips();
	}
	
	protected void onShowTitle(int id){
		title_text.setText(id);
	}
	
	protected void onShowPath(String path){
		path_text.setText(path);
	}
	
	protected void onShowSize(String file_size){
		file_size_text.setText(getString(R.string.file_size_select, file_size));
	}
	
	/**
	 * Follows the same rule as FileMainActivity.onShowSend: the button is unclickable and greyed
	 * at 0, and the label shows the count in brackets.
	 */
	protected void onShowSend(boolean is_news,int select_num){
		if(select_num > 0){
			file_send_text.setClickable(true);
			file_send_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
		}else{
			file_send_text.setBackgroundResource(R.drawable.cancel_bg_default);
			file_send_text.setClickable(false);
		}
		if(is_news){
			file_send_text.setText(getString(R.string.send_text)+"("+select_num+")");
		}else{
			file_send_text.setText(getString(R.string.complete_text)+"("+select_num+")");
		}
	}

	
	class StorageFileListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.file_send_text:
				mLogic.onSend();
				break;
			case R.id.back_text:
				mLogic.onBack();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mLogic.onItemClick(position);
		}
		
	}
	
}
