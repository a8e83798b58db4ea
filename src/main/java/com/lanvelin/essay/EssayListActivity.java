/*
 * Shows the essays of one class as a list under a scrolling title bar. init wires the views and
 * one shared listener, creates EssayListLogic and then the adapter that reads from it, and only
 * then starts loading with onInitData. The logic calls back into onShowTitle and
 * onNotifyDataSetChanged. Child activity results and teardown are passed on to the logic, which
 * owns the broadcast receiver registered during onInitData.
 */
package com.lanvelin.essay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyTranslucentActivity;
import com.lanvelin.R;

public class EssayListActivity extends MyTranslucentActivity {
	
	private ImageView title_bg_image;
	
	private TextView title_text;
	
	private ListView data_list;
	
	private EssayListAdapter mAdapter;
	
	private EssayListLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essay_list);
		onInitStatus();
		// init looks up views, so it must run after setContentView.
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes child results on so the logic can drop an essay that was deleted in
		// EssayInfoActivity.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration done inside onInitData.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		title_bg_image = (ImageView) findViewById(R.id.title_bg_image);
		title_text = (TextView) findViewById(R.id.title_text);
		data_list = (ListView) findViewById(R.id.data_list);
		
		// A transparent selector hides the default pressed highlight on rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		EssayListListener listener = new EssayListListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);
		data_list.setOnScrollListener(listener);
		
		// The logic is built before the adapter because the adapter reads its lists, and
		// onInitData runs last because it calls onShowTitle and onNotifyDataSetChanged, which need
		// title_text and mAdapter already set.
		mLogic = new EssayListLogic(this);
		mAdapter = new EssayListAdapter(this, mLogic);
		
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
		
	}
	
	protected void onShowTitle(String title) {
		
		title_text.setText(title);
		
	}
	
	protected void onNotifyDataSetChanged() {
		
		mAdapter.notifyDataSetChanged();
		
	}
	
	class EssayListListener implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				EssayListActivity.this.finish();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter puts a header row and a no-data row before the essays, so position 2
			// maps to essay index 0; taps on rows 0 and 1 give -2 and -1, which the logic's range
			// check ignores.
			mLogic.onItemClick(position - 2);
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// While the header row is first visible, the title text stays hidden, and the
			// background image shows only once the header's top has moved above -20; a top of -10
			// hides it, while a top of -30 shows it.
			if(firstVisibleItem == 0){
				title_text.setVisibility(View.GONE);
				View child = data_list.getChildAt(0);
				if(child != null){
					if(child.getTop() > -20)
						title_bg_image.setVisibility(View.GONE);
					else
						title_bg_image.setVisibility(View.VISIBLE);
				}else{
					// With no child laid out yet, the background is shown.
					title_bg_image.setVisibility(View.VISIBLE);
				}
			}else{
				title_text.setVisibility(View.VISIBLE);
				title_bg_image.setVisibility(View.VISIBLE);
			}
			
			
		}
		
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			
		}
		
	}
	

}
