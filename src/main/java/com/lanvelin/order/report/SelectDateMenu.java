/*
 * Shows a bottom popup in which the user picks a start day and an end day with one DatePicker, and
 * returns both as epoch seconds. showMenu(stime, etime) loads the two values into shared fields.
 * The start and end labels switch the picker between editing one or the other through the type
 * field. Each picker change rewrites stime or etime, and OK hands the pair to
 * OnSelectDateListener. One SelectDateListener instance handles clicks, date changes and
 * dismissal.
 */
package com.lanvelin.order.report;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

import java.util.Calendar;

import org.talbenor.logic.DateLogic;

public class SelectDateMenu {

	private SelectDateListener listener;
	private DateLogic mDateLogic;
	private PopupWindow popupWindow;
	
	private DatePicker data_picker;
	private TextView stime_text, etime_text;
	
	private View mView, bg_image;
	
	private Activity mActivity;
	
	private OnSelectDateListener mListener;
	
	public interface OnSelectDateListener{
		public void onSelectDate(long stime, long etime);
	}
	
	public SelectDateMenu(Activity mActivity, View bg_image, OnSelectDateListener mListener){
		// The theme is set before initView inflates the layout, so the inflated picker takes its
		// style from it.
		mActivity.setTheme(R.style.Theme_picker);
		this.mActivity = mActivity;
		this.bg_image = bg_image;
		this.mListener = mListener;
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(2000, 0, 1, 0, 0, 0);
		// min_time and max_time are fixed bounds in milliseconds, used on whichever side of the
		// picker the other date does not limit.
		min_time = calendar.getTimeInMillis();
		
		calendar.set(2100, Calendar.DECEMBER, 31, 0, 0, 0);
		max_time = calendar.getTimeInMillis();
		
		initView();
	}
	
	private void initView(){
		mDateLogic = new DateLogic(mActivity);
		mView = View.inflate(mActivity, R.layout.menu_select_date, null);
		data_picker = (DatePicker) mView.findViewById(R.id.data_picker);
		stime_text = (TextView) mView.findViewById(R.id.stime_text);
		etime_text = (TextView) mView.findViewById(R.id.etime_text);
		
		listener = new SelectDateListener();
		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		mView.findViewById(R.id.ok_text).setOnClickListener(listener);
		stime_text.setOnClickListener(listener);
		etime_text.setOnClickListener(listener);
		
		initMenu();
	}
	
	private void initMenu(){
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}
	
	private void onSetDate(long time){
		Calendar calendar = Calendar.getInstance();
		// time is in seconds and is scaled to milliseconds; init both sets the shown day and
		// attaches listener, so later changes reach onDateChanged.
		calendar.setTimeInMillis(time*1000);
		data_picker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH), listener);
	}
	
	private long stime, etime;
	private int type;
	
	private final long min_time, max_time;
	
	public void showMenu(long stime, long etime){
		stime_text.setBackgroundResource(R.drawable.date_select_press);
		etime_text.setBackgroundResource(R.drawable.date_select_default);
		stime_text.setText(mDateLogic.getDate(stime*1000, "yyyy.MM.dd"));
		etime_text.setText(mDateLogic.getDate(etime*1000, "yyyy.MM.dd"));
		this.stime = stime;
		this.etime = etime;
		// type 0 means the start date is being edited and 1 the end date; the start date cannot
		// pass the current end date.
		type = 0;
		// The bounds come first, so the date is not clamped to ones left from the last showing.
		data_picker.setMinDate(min_time);
		data_picker.setMaxDate(etime*1000);
		onSetDate(stime);
		
		showMenu();
	}
	
	public void showMenu(){
		if(popupWindow != null && !popupWindow.isShowing()){
			popupWindow.setAnimationStyle(R.style.AnimationPreview);  
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);  
			if(bg_image != null)
				bg_image.setVisibility(View.VISIBLE);
		}
	}
	
	public void dismissMenu(){
		popupWindow.dismiss();
		if(bg_image != null)
			bg_image.setVisibility(View.GONE);
	}
	
	class SelectDateListener implements View.OnClickListener, 
		DatePicker.OnDateChangedListener, PopupWindow.OnDismissListener{
		
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.cancel_text:
				dismissMenu();
				break;
			case R.id.ok_text:
				// Reports the values held in stime and etime, which are the ones given to showMenu
				// unless the picker changed them; Cancel reports nothing.
				mListener.onSelectDate(stime, etime);
				dismissMenu();
				break;
			case R.id.stime_text:
				type = 0;
				stime_text.setBackgroundResource(R.drawable.date_select_press);
				etime_text.setBackgroundResource(R.drawable.date_select_default);
				
				onSetDate(stime);
				data_picker.setMinDate(min_time);
				data_picker.setMaxDate(etime*1000);
				break;
				
			case R.id.etime_text:
				type = 1;
				stime_text.setBackgroundResource(R.drawable.date_select_default);
				etime_text.setBackgroundResource(R.drawable.date_select_press);
				onSetDate(etime);
				// For the end date the picker runs from the start date up to max_time, so the end
				// cannot be set before the start.
				data_picker.setMaxDate(max_time);
				data_picker.setMinDate(stime*1000);
				break;
			}
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			if(type == 0){
				calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
				long time = calendar.getTimeInMillis();
				// The start is stored as midnight of the chosen day, in seconds.
				stime = time/1000;
				stime_text.setText(mDateLogic.getDate(time, "yyyy.MM.dd"));
			}else{
				// end time is the last second of the selected day
				calendar.set(year, monthOfYear, dayOfMonth+1, 0, 0, 0);
				long time = calendar.getTimeInMillis();
				// Example: choosing day 5 sets the calendar to 00:00:00 on day 6, and dividing by
				// 1000 then subtracting one gives 23:59:59 on day 5. On a month's last day the
				// lenient Calendar rolls day+1 into the next month.
				etime = time/1000 - 1;
				etime_text.setText(mDateLogic.getDate(etime*1000, "yyyy.MM.dd"));
			}
		}

		@Override
		public void onDismiss() {
			// Routes outside-touch dismissal through dismissMenu so that bg_image is hidden too.
			dismissMenu();
		}
	}
}
