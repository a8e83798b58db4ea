/*
 * Hosts the task statistics screen: a list backed by StatisticsAdapter, with StatisticsLogic
 * computing the counts and StatisticsMenu choosing the date range. One StatisticsListener serves
 * both the header clicks and the menu's range callback, which it passes to the logic; the logic
 * then calls onNotifyDataSetChanged to redraw the list.
 */
package com.quadalix.cn.dx.task.statistics;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.lanvelin.R;

public class StatisticsActivity extends MyActivity{

	private ListView data_list;
	private StatisticsAdapter mAdapter;
	private StatisticsLogic mLogic;
	private StatisticsMenu mStatisticsMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dx_task_statistics);
		init();
	}
	
	private void init(){
		data_list = (ListView)findViewById(R.id.data_list);
		// A colour of 0 is fully transparent, so tapping a row shows no highlight.
		data_list.setSelector(new ColorDrawable(0));
		StatisticsListener listener = new StatisticsListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.screen_text).setOnClickListener(listener);
		mStatisticsMenu = new StatisticsMenu(this, listener);
		// The logic must exist before the adapter, which reads its data for every row, and
		// onInitData runs last so its redraw finds the adapter already set.
		mLogic = new StatisticsLogic(this);
		mAdapter = new StatisticsAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	class StatisticsListener implements View.OnClickListener, StatisticsMenu.OnStatisticsListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.screen_text:
				mStatisticsMenu.onShowMenu("");
				break;
			default:
				break;
			}
		}

		@Override
		public void onStatisticsTime(String tag, long start_time, long end_time) {
			mLogic.onStatisticsTime(start_time, end_time);
		}
		
	}
}
