/*
 * Lets the user pick a reporting period from a drop-down popup and step it backward or forward,
 * reporting each result to OnTrendDateListener. Periods are held as epoch seconds in stime and
 * etime. Month and Day tell whether a period is a fixed number of days or a calendar month, type
 * records which preset was picked, and plus counts steps away from it. Preset clicks go through
 * onReportDate(int) and arrow clicks through onSetLast or onSetNext and onSetData(int). Both end
 * in onSetData(long, long), which builds the label, highlights the matching preset and calls the
 * listener.
 */
package com.lanvelin.order.report;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelin.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class TrendDateMenu {

	private DateLogic mDateLogic;
	private PopupWindow popupWindow;
	
	private TextView date_text, week_text, last_week_text, month_text, last_month_text;
	private ImageView last_image, next_image;
	
	private View mView, parent, bg_image;
	
	private TeamApplication mApp;
	private Activity mActivity;
	
	private OnTrendDateListener mListener;
	
	public interface OnTrendDateListener{
		public void onTrendtDate(String date_text, long stime, long etime, int days);
	}
	
	public TrendDateMenu(Activity mActivity, View parent, View bg_image, OnTrendDateListener mListener){
		this.mActivity = mActivity;
		this.parent = parent;
		this.bg_image = bg_image;
		this.mListener = mListener;
		initView();
	}
	
	private void initView(){
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		mView = View.inflate(mActivity, R.layout.menu_trend_date, null);
		last_image = (ImageView) mView.findViewById(R.id.last_image);
		next_image = (ImageView) mView.findViewById(R.id.next_image);
		date_text = (TextView) mView.findViewById(R.id.date_text);
		week_text = (TextView) mView.findViewById(R.id.week_text);
		last_week_text = (TextView) mView.findViewById(R.id.last_week_text);
		month_text = (TextView) mView.findViewById(R.id.month_text);
		last_month_text = (TextView) mView.findViewById(R.id.last_month_text);
		
		ReportDateListener listener = new ReportDateListener();
		week_text.setOnClickListener(listener);
		last_week_text.setOnClickListener(listener);
		month_text.setOnClickListener(listener);
		last_month_text.setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);
		initMenu(listener);
		
		long time = mApp.getSystermTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time * 1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);	
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting one gives Monday 1
		// through Saturday 6 and Sunday 0.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// weeks start on Monday, so Sunday is the 7th day
		if(week == 0)
			week = 7;
		
		// Example: on a Wednesday that is day 10, week is 3, so the start is midnight of day 8,
		// the Monday. The end is midnight of day 15 minus one second, the last second of Sunday
		// day 14. Days below 1 or past the month's end roll into the neighbouring month because
		// Calendar is lenient.
		calendar.set(year, month, day - week + 1, 0, 0, 0);
		stime = calendar.getTimeInMillis()/1000;
		calendar.set(year, month, day - week + 8, 0, 0, 0);
		etime = calendar.getTimeInMillis()/1000 - 1;
		Month = 0;
		Day = 7;
		type = 1;
		// The current week is reported to mListener from inside the constructor, so the listener
		// must be ready before the constructor returns.
		onSetData(stime, etime);
		
		plus = 0;
	}
	
	private void initMenu(ReportDateListener listener){
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}
	
	public void showMenu(int type){
		// onReportDate dismisses the popup and recomputes the period from the time mApp returns;
		// showMenu then opens the popup again.
		onReportDate(type);
		this.type = type;
		showMenu();
	}
	
	public void showMenu(){
		// Skipped while the popup is already showing; it drops down below parent.
		if(!popupWindow.isShowing()){
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAsDropDown(parent, 0, 0);
			if(bg_image != null)
				bg_image.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * plus counts arrow steps from the last chosen preset, negative for earlier periods. Choosing
	 * a preset resets it to 0, and onSetData(long, long) uses it to pick the label and the
	 * highlight.
	 */
	private int plus;
	
	public void onSetLast(){
		plus--;
		onSetData(-1);
	}
	
	public void onSetNext(){
		plus++;
		onSetData(1);
	}
	
	public void dismissMenu(){
		popupWindow.dismiss();
		if(bg_image != null)
			bg_image.setVisibility(View.GONE);
	}
	
	private long stime, etime;
	private int Month, Day, type;
	
	private void onReportDate(int cmd){
		dismissMenu();
		long time = mApp.getSystermTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time * 1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);	
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if(week == 0)
			week = 7;
		if(cmd == 1){
			calendar.set(year, month, day - week + 1, 0, 0, 0);
			stime = calendar.getTimeInMillis()/1000;
			calendar.set(year, month, day - week + 8, 0, 0, 0);
			etime = calendar.getTimeInMillis()/1000 - 1;
			Month = 0;
			Day = 7;
		}else if(cmd == 2){
			// Last week is the seven days that end one second before this week's Monday.
			calendar.set(year, month, day - week + 1 - 7, 0, 0, 0);
			stime = calendar.getTimeInMillis()/1000;
			calendar.set(year, month, day - week + 1, 0, 0, 0);
			etime = calendar.getTimeInMillis()/1000 - 1;
			Month = 0;
			Day = 7;
		}else if(cmd == 3){
			calendar.set(year, month, 1, 0, 0, 0);
			stime = calendar.getTimeInMillis()/1000;
			// MONTH is 0-based, so in December month+1 becomes January of the next year under the
			// lenient Calendar. The end is the second before the next month starts.
			calendar.set(year, month + 1, 1, 0, 0, 0);
			etime = calendar.getTimeInMillis()/1000 - 1;
			// Month 1 marks calendar-month periods, whose length varies, so Day is not used and is
			// set to 0.
			Month = 1;
			Day = 0;
		}else if(cmd == 4){
			calendar.set(year, month - 1, 1, 0, 0, 0);
			stime = calendar.getTimeInMillis()/1000;
			calendar.set(year, month, 1, 0, 0, 0);
			etime = calendar.getTimeInMillis()/1000 - 1;
			Month = 1;
			Day = 0;
		}
		plus = 0;
		type = cmd;
		onSetData(stime, etime);
	}
	
	private void onSetData(int plus){
		if(Month == 0){
			// Week periods shift by whole days of 86400 seconds; a step of -1 with Day 7 moves
			// both ends back 604800 seconds.
			stime += Day*plus*86400;
			etime += Day*plus*86400;
		}else{
			Calendar calendar = Calendar.getInstance();
			// Month periods are rebuilt from the year and month of stime, so each step yields the
			// first to the last second of a whole month.
			calendar.setTimeInMillis(stime*1000);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			calendar.set(year, month+plus, 1, 0, 0, 0);
			stime = calendar.getTimeInMillis()/1000;
			
			calendar.set(year, month+1+plus, 1, 0, 0, 0);
			etime = calendar.getTimeInMillis()/1000 - 1;
		}
		onSetData(stime, etime);
	}
	
	private void onSetData(long stime, long etime){
		
		String text = "";
		// A label is given only at offsets that bring the period back to the current or previous
		// week or month. For example, a type 2 preset stepped forward once (plus 1) gets the
		// current-week label. Any other offset leaves text empty, and only the range is shown.
		switch (type) {
		case 1:
			if(this.plus == -1){
				text = "上周";
			}else if(this.plus == 0){
				text = "本周";
			}
			break;
		case 2:
			if(this.plus == 1){
				text = "本周";
			}else if(this.plus == 0){
				text = "上周";
			}
			break;
		case 3:
			if(this.plus == -1){
				text = "上月";
			}else if(this.plus == 0){
				text = "本月";
			}
			break;
		case 4:
			if(this.plus == 1){
				text = "本月";
			}else if(this.plus == 0){
				text = "上月";
			}
			break;
		}
		onReportDate(text, stime, etime);
	}
	
	private void onSetSelectColor(String date, int type){
		// All four presets are first reset to the default look. Then at most one is highlighted,
		// chosen by type and plus with the same offsets as the labels.
		week_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		week_text.setBackgroundResource(R.drawable.report_item_bg_default);
		
		last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		last_week_text.setBackgroundResource(R.drawable.report_item_bg_default);
		
		month_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		month_text.setBackgroundResource(R.drawable.report_item_bg_default);
		
		last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		last_month_text.setBackgroundResource(R.drawable.report_item_bg_default);
		
		switch (type) {
		case 1:
			if(this.plus == -1){
				last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_week_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}else if(this.plus == 0){
				week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				week_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		case 2:
			if(this.plus == 1){
				week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				week_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}else if(this.plus == 0){
				last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_week_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		case 3:
			if(this.plus == -1){
				last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_month_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}else if(this.plus == 0){
				month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				month_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		case 4:
			if(this.plus == 1){
				month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				month_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}else if(this.plus == 0){
				last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_month_text.setBackgroundResource(R.drawable.report_item_bg_press);
			}
			break;
		}
	}
	
	private void onReportDate(String text, long stime, long etime){
		String sTime = mDateLogic.getDate(stime*1000, "yyyy.MM.dd");
		String eTime = mDateLogic.getDate(etime*1000, "yyyy.MM.dd");
		// With a label, the text is the label followed by the range in parentheses; without one,
		// it is just the range.
		if(!TextUtils.isEmpty(text))
			text += "(" + sTime + "-" + eTime + ")";
		else
			text = sTime + "-" + eTime;
		date_text.setText(text);
		onSetSelectColor(text, type);
		int days;
		// days is 7 for week periods; for month periods it is whatever mDateLogic.getDaysOfMonth
		// returns for stime.
		if(Month == 0)
			days = Day;
		else
			days = mDateLogic.getDaysOfMonth(stime);
			
		mListener.onTrendtDate(text, stime, etime, days);
	}
	
	class ReportDateListener implements View.OnClickListener, PopupWindow.OnDismissListener{
		
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.last_image:
				onSetLast();
				break;
			case R.id.next_image:
				onSetNext();
				break;
			case R.id.week_text:
				onReportDate(1);
				break;
			case R.id.last_week_text:
				onReportDate(2);
				break;
			case R.id.month_text:
				onReportDate(3);
				break;
			case R.id.last_month_text:
				onReportDate(4);
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Only hides bg_image, because the popup is already closing when this runs.
			if(bg_image != null)
				bg_image.setVisibility(View.GONE);
		}
	}
}
