/*
 * Shows a full-screen overlay for choosing a start and end date, added straight to the window
 * manager. It keeps its own range in seconds, starting at the current month, updates it from a
 * DatePickerMenu, and reports it through OnStatisticsListener only when OK is pressed.
 */
package com.quadalix.cn.dx.task.statistics;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadalix.menu.DatePickerMenu;
import com.lanvelin.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class StatisticsMenu {
	
	private Activity mActivity;
	private OnStatisticsListener mListener;
	private TeamApplication mApp;
	StatisticsListener listener;
	private WindowManager.LayoutParams params;
	private View mView;
	private TextView start_time_text, end_time_text;
	private long start_time, end_time;
	private String tag;
	private DatePickerMenu mDatePickerMenu;
	private DateLogic mDateLogic;
	
	public StatisticsMenu(Activity mActivity, OnStatisticsListener mListener) {
		this.mActivity = mActivity;
		this.mListener = mListener;
		init();
	}
	
	private void init(){
		mApp = (TeamApplication) mActivity.getApplication();
		mView = View.inflate(mActivity, R.layout.menu_statistics, null);
		start_time_text = (TextView) mView.findViewById(R.id.start_time_text);
		end_time_text = (TextView) mView.findViewById(R.id.end_time_text);
		listener = new StatisticsListener();
		start_time_text.setOnClickListener(listener);
		end_time_text.setOnClickListener(listener);
		mView.findViewById(R.id.menu_reset_text).setOnClickListener(listener);
		mView.findViewById(R.id.menu_ok_text).setOnClickListener(listener);
		mView.findViewById(R.id.top_layout).setOnClickListener(listener);
		mView.findViewById(R.id.bottom_layout).setOnClickListener(listener);
		// Covers the whole window with a translucent background; FLAG_NOT_FOCUSABLE keeps key
		// input such as the back key going to the activity.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,  
				WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.TYPE_APPLICATION,  
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
		mDateLogic = new DateLogic(mApp);
		onInitTime();
	}
	
	private void onInitTime(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		calendar.set(year, month - 1, 1, 0, 0 , 0);
		// The start label formats the first millisecond of the month, while the end label formats
		// one millisecond before the next month, so it shows the month's last day; both stored
		// times are in seconds.
		start_time_text.setText(mDateLogic.getDate(calendar.getTimeInMillis(), "yyyy-MM-dd"));
		start_time = calendar.getTimeInMillis() / 1000;
		calendar.set(year, month, 1, 0, 0 , 0);
		end_time_text.setText(mDateLogic.getDate(calendar.getTimeInMillis() - 1, "yyyy-MM-dd"));
		end_time = calendar.getTimeInMillis() / 1000 - 1;
	}
	
	public void onShowMenu(String tag){
		this.tag = tag;
		// The same view is added each time, so the menu must be dismissed before it is shown
		// again; the date picker is made on first show, before any date label can be tapped.
		mActivity.getWindowManager().addView(mView, params);
		if (mDatePickerMenu == null) {
			mDatePickerMenu = new DatePickerMenu(mActivity, mView, listener);
		}
	}
	
	public void onDismissMenu(){
		mActivity.getWindowManager().removeViewImmediate(mView);
	}
	
	class StatisticsListener implements View.OnClickListener, DatePickerMenu.OnDateListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start_time_text:
				mDatePickerMenu.onShowMenu("start", start_time);
				break;
			case R.id.end_time_text:
				mDatePickerMenu.onShowMenu("end", end_time);
				break;
			// Only OK reports the range; the top and bottom areas close without reporting, though
			// any picked dates stay for the next opening.
			case R.id.menu_ok_text:
				mListener.onStatisticsTime(tag, start_time, end_time);
				onDismissMenu();
				break;
			case R.id.menu_reset_text:
				onInitTime();
				break;
			case R.id.top_layout:
			case R.id.bottom_layout:
				onDismissMenu();
				break;
			default:
				break;
			}
		}

		@Override
		public void onDate(String tag, int year, int month, int day) {
			mDatePickerMenu.dismissMenu();
			Calendar calendar= Calendar.getInstance();
			// The month goes to Calendar.set unchanged, so it is taken as Calendar's zero-based
			// month.
			calendar.set(year, month, day, 0, 0 , 0);
			if (tag.equals("start")) {
				start_time_text.setText(mDateLogic.getDate(calendar.getTimeInMillis(), "yyyy-MM-dd"));
				start_time = calendar.getTimeInMillis() / 1000;
			}else if(tag.equals("end")){
				end_time_text.setText(mDateLogic.getDate(calendar.getTimeInMillis(), "yyyy-MM-dd"));
				// An end date is widened to its last second: picking the 15th stores the 16th
				// 00:00:00 minus one second, 23:59:59 on the 15th.
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				end_time = calendar.getTimeInMillis() / 1000 - 1;
			}
		}
	}
	
	public interface OnStatisticsListener{
		void onStatisticsTime(String tag, long start_time, long end_time);
	}

}
