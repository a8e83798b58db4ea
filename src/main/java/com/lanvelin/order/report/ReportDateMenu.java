/*
 * Shows a drop-down popup of report date ranges and sends the chosen range, in epoch seconds, with
 * a display label to an OnReportDateListener. The preset items (today, yesterday, this and last
 * week, this and last month) are computed in onReportDate(int) from mApp.getSystermTime(). The
 * previous and next arrows shift the current range through onSetData(int), and the custom item
 * hands off to SelectDateMenu, whose callback stores the picked range. Each path ends in
 * onSetData(long, long), which builds the label, updates the header and highlights, and notifies
 * the listener. The type, plus, Day and Month fields are shared state that decide how far the
 * arrows step and which item is highlighted.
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

public class ReportDateMenu {

	private android.app.Activity mActivity;
	private DateLogic mDateLogic;
	private PopupWindow popupWindow;
	private TeamApplication mApp;
	private View bg_image;
	/**
	 * Preset items, each wired to ReportDateListener in initView; date_text is the header that
	 * shows the current range label.
	 */
	private TextView last_week_text, week_text, last_month_text, today_text, yesterday_text, month_text, custom_data_text,
			date_text;
	private ImageView last_image, next_image;

	private View mView, parent;
	private OnReportDateListener mListener;
	/**
	 * Current range in epoch seconds, inclusive: etime is the last second of the range, so a
	 * single day runs from start to start + 86399.
	 */
	private long stime, etime;
	private SelectDateMenu mSelectDateMenu;

	/**
	 * Receives every range change, including the one made during construction, with the label text
	 * and the inclusive start and end seconds.
	 */
	public interface OnReportDateListener {
		public void onReportDate(String date_str, long stime, long etime);
	}

	/**
	 * One instance serves the item clicks, the popup's dismiss event and SelectDateMenu's result
	 * callback.
	 */
	class ReportDateListener implements View.OnClickListener, PopupWindow.OnDismissListener,
			SelectDateMenu.OnSelectDateListener {

		@Override
		public void onClick(View v) {
			// Preset ids map to the type codes 1 to 6 used throughout: today, yesterday, this
			// week, last week, this month, last month.
			switch (v.getId()) {
			case R.id.last_image:
				onSetLast();
				break;
			case R.id.today_text:
				onReportDate(1);
				break;
			case R.id.yesterday_text:
				onReportDate(2);
				break;
			case R.id.week_text:
				onReportDate(3);
				break;
			case R.id.last_week_text:
				onReportDate(4);
				break;
			case R.id.month_text:
				onReportDate(5);
				break;
			case R.id.last_month_text:
				onReportDate(6);
				break;
			case R.id.custom_data_text:
				// The popup is closed first so that SelectDateMenu opens in its place, seeded with
				// the current range.
				dismissMenu();
				mSelectDateMenu.showMenu(stime, etime);
				break;
			case R.id.next_image:
				onSetNext();
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Hides the dimming background whenever the popup closes, including when it is closed
			// by an outside touch.
			if (bg_image != null)
				bg_image.setVisibility(View.GONE);
		}

		@Override
		public void onSelectDate(long stime, long etime) {
			// A custom range resets the stepping state. Type 0 falls through to the default
			// branches of the label and highlight code, and Day = 1 with Month = 0 makes the
			// arrows move the range by one day.
			plus = 0;
			type = 0;
			Month = 0;
			Day = 1;
			ReportDateMenu.this.stime = stime;
			ReportDateMenu.this.etime = etime;
			onSetData(stime, etime);
		}

	}

	/**
	 * Stepping state for the arrows. plus counts arrow presses since the last preset or custom
	 * pick; Month = 1 means steps are calendar months, otherwise Day gives the step in days (1 or
	 * 7).
	 */
	private int plus, Day, Month;
	/**
	 * Type code of the last preset, or 0 after a custom range; the label and highlight code branch
	 * on it.
	 */
	private int type;

	/**
	 * bg_image may be null, and each visibility change checks for that. mListener must be assigned
	 * before initView, which already notifies it with the current week.
	 */
	public ReportDateMenu(Activity activity, View parent, View bg_image, OnReportDateListener listener) {
		this.mActivity = activity;
		this.parent = parent;
		this.bg_image = bg_image;
		this.mListener = listener;
		initView();
	}

	private void initView() {
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
		mView = View.inflate(mActivity, R.layout.menu_report_date, null);
		last_image = (ImageView) mView.findViewById(R.id.last_image);
		next_image = (ImageView) mView.findViewById(R.id.next_image);
		date_text = (TextView) mView.findViewById(R.id.date_text);
		today_text = (TextView) mView.findViewById(R.id.today_text);
		yesterday_text = (TextView) mView.findViewById(R.id.yesterday_text);
		week_text = (TextView) mView.findViewById(R.id.week_text);
		last_week_text = (TextView) mView.findViewById(R.id.last_week_text);
		month_text = (TextView) mView.findViewById(R.id.month_text);
		last_month_text = (TextView) mView.findViewById(R.id.last_month_text);
		custom_data_text = (TextView) mView.findViewById(R.id.custom_data_text);

		ReportDateListener listener = new ReportDateListener();
		today_text.setOnClickListener(listener);
		yesterday_text.setOnClickListener(listener);
		week_text.setOnClickListener(listener);
		last_week_text.setOnClickListener(listener);
		month_text.setOnClickListener(listener);
		last_month_text.setOnClickListener(listener);
		custom_data_text.setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);

		// Shares the same listener so that a picked range comes back through onSelectDate.
		mSelectDateMenu = new SelectDateMenu(mActivity, bg_image, listener);

		Calendar calendar = Calendar.getInstance();
		// getSystermTime is in seconds, hence the multiply; the calendar works in the device's
		// default time zone.
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000L);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Day of week with Monday = 1 ... Sunday = 7
		int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so after subtracting one Sunday is 0
		// and is remapped to 7. Example: Wednesday the 15th gives dayIndex 3, so the week starts
		// on day 15 - 3 + 1 = 13.
		if (dayIndex == 0) {
			dayIndex = 7;
		}
		// The week runs from Monday 00:00:00 to one second before the next Monday; day values past
		// either end of the month roll over because Calendar is lenient by default.
		calendar.set(year, month, day - dayIndex + 1, 0, 0, 0);
		stime = calendar.getTimeInMillis() / 1000;
		calendar.set(year, month, day - dayIndex + 8, 0, 0, 0);
		etime = calendar.getTimeInMillis() / 1000 - 1;

		// type is set before onSetData so that the first label is the this-week preset; Day = 7
		// afterwards makes the arrows step whole weeks.
		initMenu(listener);
		type = 3;
		onSetData(stime, etime);
		plus = 0;
		Month = 0;
		Day = 7;
	}

	private void initMenu(ReportDateListener listener) {
		// Full width and content height; the transparent background drawable together with outside
		// touch lets a tap outside dismiss the popup.
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Recomputes the preset range and notifies the listener before opening the popup; onReportDate
	 * already stores the type, so the assignment after it keeps the same value.
	 */
	public void showMenu(int type) {
		onReportDate(type);
		this.type = type;
		showMenu();
	}

	public void showMenu() {
		// Does nothing if the popup is already open; focusable is set before update() so the
		// change applies when the popup drops below the parent view.
		if (!popupWindow.isShowing()) {
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAsDropDown(parent, 0, 0);
			if (bg_image != null)
				bg_image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * plus changes before onSetData so that the label and highlight see the new offset.
	 */
	public void onSetLast() {
		plus--;
		onSetData(-1);
	}

	public void onSetNext() {
		plus++;
		onSetData(1);
	}

	public void dismissMenu() {
		popupWindow.dismiss();
		if (bg_image != null)
			bg_image.setVisibility(View.GONE);
	}

	/**
	 * Builds the range for a preset type code from the current system time, stores it and resets
	 * plus; any other code keeps the stored range and leaves Day and Month unchanged.
	 */
	private void onReportDate(int type) {
		dismissMenu();
		long time = mApp.getSystermTime();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time * 1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayIndex == 0) {
			dayIndex = 7;
		}
		long startTime, endTime;
		if (type == 1) {
			calendar.set(year, month, day, 0, 0, 0);
			startTime = calendar.getTimeInMillis() / 1000;
			endTime = startTime + 24 * 3600 - 1;
			Month = 0;
			Day = 1;
		} else if (type == 2) {
			calendar.set(year, month, day - 1, 0, 0, 0);
			startTime = calendar.getTimeInMillis() / 1000;
			endTime = startTime + 24 * 3600 - 1;
			Month = 0;
			Day = 1;
		} else if (type == 3) {
			calendar.set(year, month, day - dayIndex + 1, 0, 0, 0);
			startTime = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month, day - dayIndex + 8, 0, 0, 0);
			endTime = calendar.getTimeInMillis() / 1000 - 1;
			Month = 0;
			Day = 7;
		} else if (type == 4) {
			// Last week starts seven days before this week's Monday and ends one second before
			// that Monday.
			calendar.set(year, month, day - dayIndex + 1 - 7, 0, 0, 0);
			startTime = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month, day - dayIndex + 1, 0, 0, 0);
			endTime = calendar.getTimeInMillis() / 1000 - 1;
			Month = 0;
			Day = 7;
		} else if (type == 5) {
			calendar.set(year, month, 1, 0, 0, 0);
			startTime = calendar.getTimeInMillis() / 1000;
			// In December, month + 1 rolls into January of the next year, so the end is still the
			// last second of this month.
			calendar.set(year, month + 1, 1, 0, 0, 0);
			endTime = calendar.getTimeInMillis() / 1000 - 1;
			Month = 1;
			Day = 0;
		} else if (type == 6) {
			// In January, month - 1 is -1, which Calendar rolls to December of the previous year.
			calendar.set(year, month - 1, 1, 0, 0, 0);
			startTime = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month, 1, 0, 0, 0);
			endTime = calendar.getTimeInMillis() / 1000 - 1;
			Month = 1;
			Day = 0;
		} else {
			startTime = stime;
			endTime = etime;
		}
		this.stime = startTime;
		this.etime = endTime;
		plus = 0;
		this.type = type;

		onSetData(startTime, endTime);
	}

	/**
	 * Moves the stored range one step in the given direction. In day mode a step is Day days of
	 * 86400 seconds; for example, Day = 7 with -1 moves both ends back by 604800 seconds.
	 */
	private void onSetData(int plus) {
		if (Month == 0) {
			stime += Day * plus * 24 * 3600;
			etime += Day * plus * 24 * 3600;
		} else {
			// Month mode rebuilds the range from the month of stime. For example, with direction 1
			// and stime in March, the range becomes April 1 00:00:00 to the last second of April.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(stime * 1000);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			calendar.set(year, month + plus, 1, 0, 0, 0);
			stime = calendar.getTimeInMillis() / 1000;

			calendar.set(year, month + 1 + plus, 1, 0, 0, 0);
			etime = calendar.getTimeInMillis() / 1000 - 1;

		}
		onSetData(stime, etime);
	}

	/**
	 * Chooses a label only when the offset lands on a preset: offset 0 gives the type's own label,
	 * and one step toward its paired preset gives the pair's label. Any other offset, or type 0,
	 * leaves the label empty, so only the dates are shown.
	 */
	private void onSetData(long start_time, long end_time) {

		String date = "";
		switch (type) {
		case 1:
			if (plus == -1) {
				date = "昨日";
			} else if (plus == 0) {
				date = "今日";
			}
			break;
		case 2:
			if (plus == 1) {
				date = "今日";
			} else if (plus == 0) {
				date = "昨日";
			}
			break;
		case 3:
			if (plus == -1) {
				date = "上周";
			} else if (plus == 0) {
				date = "本周";
			}
			break;
		case 4:
			if (plus == 1) {
				date = "本周";
			} else if (plus == 0) {
				date = "上周";
			}
			break;
		case 5:
			if (plus == -1) {
				date = "上月";
			} else if (plus == 0) {
				date = "本月";
			}
			break;
		case 6:
			if (plus == 1) {
				date = "本月";
			} else if (plus == 0) {
				date = "上月";
			}
			break;
		}
		onReportDate(date, start_time, end_time);
	}

	@SuppressWarnings("deprecation")
	private void onSetSelectColor(String date, int type) {
		today_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		today_text.setBackgroundResource(R.drawable.report_item_bg_default);
		yesterday_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		yesterday_text.setBackgroundResource(R.drawable.report_item_bg_default);
		week_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		week_text.setBackgroundResource(R.drawable.report_item_bg_default);
		last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		last_week_text.setBackgroundResource(R.drawable.report_item_bg_default);
		month_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		month_text.setBackgroundResource(R.drawable.report_item_bg_default);
		last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		last_month_text.setBackgroundResource(R.drawable.report_item_bg_default);
		custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		custom_data_text.setBackgroundResource(R.drawable.report_item_bg_default);
		switch (type) {
		case 1:
			if (plus == -1) {
				yesterday_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				yesterday_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else if (plus == 0) {
				today_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				today_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else {
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(date);
			}
			break;
		case 2:
			if (plus == 1) {
				today_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				today_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else if (plus == 0) {
				yesterday_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				yesterday_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else {
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(date);
			}
			break;
		case 3:
			if (plus == -1) {
				last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_week_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else if (plus == 0) {
				week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				week_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else {
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(date);
			}
			break;
		case 4:
			if (plus == 1) {
				week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				week_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else if (plus == 0) {
				last_week_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_week_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else {
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(date);
			}
			break;
		case 5:
			if (plus == -1) {
				last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_month_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else if (plus == 0) {
				month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				month_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else {
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(date);
			}
			break;
		case 6:
			if (plus == 1) {
				month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				month_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else if (plus == 0) {
				last_month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				last_month_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else {
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(date);
			}
			break;
		default:
			custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
			custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
			custom_data_text.setText(date);
			break;
		}
	}

	/**
	 * Formats both ends as yyyy.MM.dd. One-day types show only the start date and the others show
	 * start-end, in parentheses after any non-empty label; the same string goes to the header, the
	 * custom item and the listener.
	 */
	private void onReportDate(String date, long stime, long etime) {
		String date1 = mDateLogic.getDate(stime * 1000, "yyyy.MM.dd");
		String date2 = mDateLogic.getDate(etime * 1000, "yyyy.MM.dd");
		if (type == 1 || type == 2) {
			if (!TextUtils.isEmpty(date)) {
				date = new StringBuilder(date).append("(").append(date1).append(")").toString();
			} else {
				date = date1;
			}
		} else {
			if (!TextUtils.isEmpty(date)) {
				date = new StringBuilder(date).append("(").append(date1).append("-").append(date2).append(")").toString();
			} else {
				date = new StringBuilder(date1).append("-").append(date2).toString();
			}
		}
		date_text.setText(date);
		onSetSelectColor(date, type);
		mListener.onReportDate(date, stime, etime);
	}
}
