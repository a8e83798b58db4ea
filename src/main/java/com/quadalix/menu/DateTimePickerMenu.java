/*
 * Shows a bottom popup with a date picker and a 24-hour time picker, and hands the chosen moment
 * to an OnDateTimeListener as a single long. The constructor builds the views, fills both pickers
 * from the application's current time and creates the popup. onShowMenu records a caller tag and
 * refills the pickers before showing. One inner listener keeps the year, month, day, hour and
 * minute fields in step with the pickers, turns them into a time through DateLogic when OK is
 * tapped, and undoes the window dimming when the popup closes.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.lanvelin.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class DateTimePickerMenu {

	private Activity mActivity;
	private TeamApplication mApp;
	private View mView;
	
	private DatePicker data_picker;
	private TimePicker time_picker;
	
	private PopupWindow popupWindow;
	
	private DateTimerMenuListener listener;
	private DateLogic mDateLogic;
	private OnDateTimeListener mListener; 
	
	/**
	 * Mirror of the pickers' values, and these fields, not the pickers, are what OK sends; month
	 * is zero-based as in both Calendar and DatePicker.
	 */
	private int year,month,day,hour,minute;
	
	/**
	 * Caller's label for the current showing, passed back unchanged with the result.
	 */
	private String tag;
	
	public DateTimePickerMenu(Activity mActivity,OnDateTimeListener mListener) {
		super();
		this.mActivity = mActivity;
		this.mListener = mListener;
		// Set before initView inflates the layout, so the picker views are built with this theme.
		mActivity.setTheme(R.style.Theme_picker);
		initView();
	}

	private void initView(){
		
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		mView = View.inflate(mActivity, R.layout.menu_picker, null);
		
		data_picker = (DatePicker) mView.findViewById(R.id.data_picker);
		time_picker=(TimePicker) mView.findViewById(R.id.time_picker);
		// The listener must exist before onSetDate, which registers it with the date picker
		// through init.
		listener = new DateTimerMenuListener();
		
		mView.findViewById(R.id.menu_cancel_text).setOnClickListener(listener);
		mView.findViewById(R.id.menu_ok_text).setOnClickListener(listener);
		
		time_picker.setIs24HourView(true);
		time_picker.setOnTimeChangedListener(listener);
		
		resizePikcer(data_picker);
		resizePikcer(time_picker);

		// Blocking descendant focus keeps the inner number fields of both pickers from taking
		// focus.
		data_picker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		time_picker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

		// Seeds the pickers from getCurrSystermTime, read as seconds by onSetDate; initMenu must
		// run next because the dismiss listener below needs the popup it creates.
		onSetDate(mApp.getCurrSystermTime());
		initMenu();
		
		popupWindow.setOnDismissListener(listener);

	}
	
	private void onSetDate(long times){
		
		Calendar mCalendar = Calendar.getInstance();
		// Input is in seconds, so 60 becomes 60000 ms here.
		mCalendar.setTimeInMillis(times*1000);
		
		year = mCalendar.get(Calendar.YEAR);
		month = mCalendar.get(Calendar.MONTH);
		day = mCalendar.get(Calendar.DAY_OF_MONTH);
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);
		
		// init also registers the listener for later date changes; the time setters below may fire
		// onTimeChanged, which only rewrites the same hour and minute.
		data_picker.init(year, month, day, listener);
		time_picker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
		time_picker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));

	}
	
	private void initMenu() {

		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, here fully transparent, is what lets touches outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(mView);

	}
	
	/**
	 * Dims or restores the whole activity window: 0.5 while the menu shows, 1 again from
	 * onDismiss.
	 */
	private void setAlpha(float alpha) {

		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);

	}
	
	private void showMenu(long times){
		if(popupWindow!=null&&!popupWindow.isShowing()){

			// A time of 1 or less falls back to getSystermTime, so onShowMenu(tag) and
			// onShowMenu(tag, 0) both open on the current time; any other value is read as
			// seconds.
			onSetDate(times<=1?mApp.getSystermTime():times);
			
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			setAlpha(0.5f);
		}

	}
	
	/**
	 * Ignored while the popup is already showing, so the tag of an open menu is not replaced.
	 */
	public void onShowMenu(String tag){
		if(popupWindow!=null&&!popupWindow.isShowing()){
			this.tag = tag;
			showMenu(0);
		}

	}
	
	public void onShowMenu(String tag,long times){
		if(popupWindow!=null&&!popupWindow.isShowing()){
			this.tag = tag;
			showMenu(times);
		}

	}
	
	public void dismissMenu(){
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Applies resizeNumberPicker to each NumberPicker that findNumberPicker returns for the given
	 * picker.
	 */
	private void resizePikcer(FrameLayout tp) {
		
		List<NumberPicker> npList = findNumberPicker(tp);
		for (NumberPicker np : npList) {
			resizeNumberPicker(np);
		}
		
		
	}
	
	/**
	 * 得到viewGroup里面的numberPicker组件
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup){
		// Collects NumberPicker children in order; when a LinearLayout child yields any, that
		// nested list is returned at once in place of what was collected so far.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;
		if(null != viewGroup){
			for(int i = 0; i < viewGroup.getChildCount(); i++){
				child = viewGroup.getChildAt(i);
				if(child instanceof NumberPicker){
					npList.add((NumberPicker)child);
				}
				else if(child instanceof LinearLayout){
					List<NumberPicker> result = findNumberPicker((ViewGroup)child);
					if(result.size() > 0){
						return result;
					}
				}
			}
		}
		return npList;
	}

	private void resizeNumberPicker(NumberPicker np) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, 10 on each side, not dp.
		params.setMargins(10, 0, 10, 0);
		np.setLayoutParams(params);
		
	}
	
	/**
	 * Single handler for both buttons, the popup's dismissal and both pickers' changes, writing
	 * straight into the outer menu's fields.
	 */
	class DateTimerMenuListener implements OnClickListener, OnDismissListener,OnDateChangedListener,OnTimeChangedListener
	{

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
				case R.id.menu_cancel_text:
					dismissMenu();
					break;
				case R.id.menu_ok_text:
					if(mListener!=null){
						// Seconds are fixed at 0; the five fields go to DateLogic unchanged, with
						// the zero-based month.
						mListener.onDateTime(tag, mDateLogic.getCalendarTime(year, month, day, hour, minute, 0));
					}
					dismissMenu();
					break;
				default:
					dismissMenu();
					break;
			}
			
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			DateTimePickerMenu.this.year =  year;
			DateTimePickerMenu.this.month = monthOfYear;
			DateTimePickerMenu.this.day = dayOfMonth;
			
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			
			DateTimePickerMenu.this.hour = hourOfDay;
			DateTimePickerMenu.this.minute = minute;
			
		}

		@Override
		public void onDismiss() {
			
			// Reached on every close, whether from cancel, OK or an outside touch, so the dimming
			// set in showMenu is undone each time.
			setAlpha(1f);
		}
		
	}
	
	/**
	 * Receives the tag given to onShowMenu and the time built from the picked values.
	 */
	public interface OnDateTimeListener{
		public void onDateTime(String tag,long times);
	}
	
}
