/*
 * Shows a dropdown popup for picking an order date range from presets or a custom range, with
 * previous and next arrows that shift the current range. onOrderDate(int) computes a preset range
 * from the application's clock, onSetLast and onSetNext shift it, and the custom date menu reports
 * back through onSelectDate. All three paths converge on onSetData(long,long), which picks a
 * label; onOrderDate(String,long,long) then formats the text, repaints the highlighted item and
 * calls the listener. The shared fields stime, etime, type, plus, Month and Day hold the current
 * range and how the arrows step it, so they change together. Construction already fires one
 * callback, for the current week.
 */
package com.lanvelin.order;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.lanvelin.R;
import com.lanvelin.order.report.SelectDateMenu;
import com.lanvelin.order.report.SelectDateMenu.OnSelectDateListener;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderDateMenu {
	private View mView;
	private PopupWindow popupWindow;
	private OnOrderDateListener mListener;

	private Activity mActivity;
	private View parent, bg_image;
	private TextView date_text;
	private TextView today_text;
	private TextView yesterday_text;
	private TextView week_text;
	private TextView last_week_text;
	private TextView month_text;
	private TextView all_text;
	private TextView custom_data_text;
	private ImageView last_image;
	private ImageView next_image;

	/**
	 * Start and end of the current range in epoch seconds; for presets etime is inclusive, one
	 * second before the next period starts.
	 */
	private long stime;
	private long etime;
	/**
	 * Net number of arrow steps taken since the last preset or custom range was chosen; the label
	 * and highlight logic read it to tell where the range has landed.
	 */
	private int plus;
	/**
	 * Nonzero makes the arrows step whole calendar months; when zero they step Day days at a time.
	 */
	private int Month;
	private int Day;
	/**
	 * Selected preset 1 to 6, as dispatched in onClick, or 0 after a custom range is chosen.
	 */
	private int type;
	private TeamApplication mApp;
	private DateLogic mDateLogic;

	private SelectDateMenu mSelectDateMenu;

	/**
	 * The listener is stored before initView because initView already reports the current week to
	 * it, before the constructor returns.
	 */
	public OrderDateMenu(Activity activity, View parent, View bg_image, OnOrderDateListener listener) {
		this.mActivity = activity;
		this.parent = parent;
		this.bg_image = bg_image;
		this.mListener = listener;
		initView();
	}

	private void initView() {
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);

		mView = View.inflate(mActivity, R.layout.menu_order_date, null);
		last_image = (ImageView) mView.findViewById(R.id.last_image);
		next_image = (ImageView) mView.findViewById(R.id.next_image);
		date_text = (TextView) mView.findViewById(R.id.date_text);
		today_text = (TextView) mView.findViewById(R.id.today_text);
		yesterday_text = (TextView) mView.findViewById(R.id.yesterday_text);
		week_text = (TextView) mView.findViewById(R.id.week_text);
		last_week_text = (TextView) mView.findViewById(R.id.last_week_text);
		month_text = (TextView) mView.findViewById(R.id.month_text);
		all_text = (TextView) mView.findViewById(R.id.all_text);
		custom_data_text = (TextView) mView.findViewById(R.id.custom_data_text);

		ReportDateListener listener = new ReportDateListener();
		today_text.setOnClickListener(listener);
		yesterday_text.setOnClickListener(listener);
		week_text.setOnClickListener(listener);
		last_week_text.setOnClickListener(listener);
		month_text.setOnClickListener(listener);
		all_text.setOnClickListener(listener);
		custom_data_text.setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);

		// 自定义日期菜单
		mSelectDateMenu = new SelectDateMenu(mActivity, bg_image, listener);

		// Computes the current week without touching the arrow state. The clock value is in
		// seconds, so the millisecond field is zero and the set calls below land exactly on
		// midnight.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mApp.getSystermTime() * 1000L);

		int Y = c.get(Calendar.YEAR);
		int M = c.get(Calendar.MONTH);
		int D = c.get(Calendar.DATE);
		// Remaps DAY_OF_WEEK so Monday is 1 and Sunday is 7 instead of 0; D - W + 1 is then this
		// week's Monday. For Wednesday the 10th, W is 3 and the start is Monday the 8th.
		int W = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (W == 0)
			W = 7;
		c.set(Y, M, D - W + 1, 0, 0, 0);
		stime = c.getTimeInMillis() / 1000;

		// Seven days after that Monday, minus one second, gives Sunday the 14th at 23:59:59.
		// Calendar is lenient, so day numbers past the month's end or below 1 roll into the
		// adjacent month.
		c.set(Y, M, D - W + 7 + 1, 0, 0, 0);
		etime = c.getTimeInMillis() / 1000 - 1;

		initMenu(listener);
		// type must be 3 before onSetData so the label and highlight use the this-week case; plus
		// is still its default 0 here.
		type = 3;
		onSetData(stime, etime);

		// Arrow stepping starts as whole-week steps to match the initial range.
		plus = 0;
		Month = 0;
		Day = 7;
	}

	private void initMenu(ReportDateListener listener) {
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// A background drawable, here fully transparent, is what lets outside touches dismiss the
		// popup on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(mView);
		// Any dismissal reaches ReportDateListener.onDismiss, which hides the backdrop.
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * Recomputes the preset range, which also notifies the listener, before showing, so the menu
	 * opens with that preset highlighted.
	 */
	public void showMenu(int type) {
		onOrderDate(type);
		this.type = type;
		this.showMenu();
	}

	/**
	 * Does nothing if already open. Focusability is set and applied with update, the popup is
	 * anchored below parent at zero offset, and the backdrop is shown until onDismiss or
	 * dismissMenu hides it.
	 */
	public void showMenu() {
		if (!popupWindow.isShowing()) {
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAsDropDown(parent, 0, 0);
			if (bg_image != null)
				bg_image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Single handler for every item click, for popup dismissal and for the custom date menu's
	 * result.
	 */
	class ReportDateListener implements OnClickListener, OnDismissListener, OnSelectDateListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.last_image:
				onSetLast();
				break;
			case R.id.next_image:
				onSetNext();
				break;
			case R.id.today_text:
				onOrderDate(1);
				break;
			case R.id.yesterday_text:
				onOrderDate(2);
				break;
			case R.id.week_text:
				onOrderDate(3);
				break;
			case R.id.last_week_text:
				onOrderDate(4);
				break;
			case R.id.month_text:
				onOrderDate(5);
				break;
			case R.id.all_text:
				onOrderDate(6);
				break;
			// Closes this popup and opens the custom date menu seeded with the current range.
			case R.id.custom_data_text:
				dismissMenu();
				mSelectDateMenu.showMenu(stime, etime);
				break;
			}
		}

		@Override
		public void onDismiss() {
			if (bg_image != null)
				bg_image.setVisibility(View.GONE);
		}

		@Override
		public void onSelectDate(long stime, long etime) {
			// A custom range resets the arrows to one-day steps with no month stepping. type 0
			// sends labeling and highlighting to their default branches, so the custom item shows
			// the range text.
			plus = 0;
			type = 0;
			Month = 0;
			Day = 1;
			OrderDateMenu.this.stime = stime;
			OrderDateMenu.this.etime = etime;
			onSetData(stime, etime);
		}
	}

	/**
	 * The field plus changes first because onSetData(long,long) reads it for the label; the
	 * argument is only the direction of this single step.
	 */
	public void onSetLast() {
		plus--;
		onSetData(-1);
	}

	/**
	 * Mirror of onSetLast, one period forward.
	 */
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
	 * Sets stime and etime for the preset from the application's clock in seconds and sets Month
	 * and Day so the arrows step by that preset's period. It then shows or hides the arrows,
	 * resets plus and reports. An unlisted type leaves the range unchanged but still resets plus
	 * and stores the type.
	 */
	public void onOrderDate(int type) {
		dismissMenu();
		long time = mApp.getSystermTime();

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(1000 * time);

		int Y = c.get(Calendar.YEAR);
		int M = c.get(Calendar.MONTH);
		int D = c.get(Calendar.DATE);
		// Same Monday-first weekday number as in initView.
		int W = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (W == 0)
			W = 7;
		if (type == 1) {// 今日
			c.set(Y, M, D, 0, 0, 0);
			stime = c.getTimeInMillis() / 1000;

			// A day is taken as a fixed 86400 seconds, so the end is 23:59:59 of the start day.
			etime = stime + 24 * 3600 - 1;

			Month = 0;
			Day = 1;
			last_image.setVisibility(View.VISIBLE);
			next_image.setVisibility(View.VISIBLE);
		} else if (type == 2) {// 昨日
			c.set(Y, M, D - 1, 0, 0, 0);
			stime = c.getTimeInMillis() / 1000;

			etime = stime + 24 * 3600 - 1;

			Month = 0;
			Day = 1;
			last_image.setVisibility(View.VISIBLE);
			next_image.setVisibility(View.VISIBLE);
		} else if (type == 3) {// 本周
			c.set(Y, M, D - W + 1, 0, 0, 0);
			stime = c.getTimeInMillis() / 1000;

			c.set(Y, M, D - W + 7 + 1, 0, 0, 0);
			etime = c.getTimeInMillis() / 1000 - 1;

			Month = 0;
			Day = 7;
			last_image.setVisibility(View.VISIBLE);
			next_image.setVisibility(View.VISIBLE);
		} else if (type == 4) {// 上周
			// Starts seven days before this week's Monday and ends one second before this Monday.
			c.set(Y, M, D - W + 1 - 7, 0, 0, 0);
			stime = c.getTimeInMillis() / 1000;

			c.set(Y, M, D - W + 1, 0, 0, 0);
			etime = c.getTimeInMillis() / 1000 - 1;

			Month = 0;
			Day = 7;
			last_image.setVisibility(View.VISIBLE);
			next_image.setVisibility(View.VISIBLE);
		} else if (type == 5) {// 本月
			// First of this month up to one second before the first of next month; M + 1 past
			// December rolls into January of the next year.
			c.set(Y, M, 1, 0, 0, 0);
			stime = c.getTimeInMillis() / 1000;

			c.set(Y, M + 1, 1, 0, 0, 0);
			etime = c.getTimeInMillis() / 1000 - 1;

			Month = 1;
			Day = 0;
			last_image.setVisibility(View.VISIBLE);
			next_image.setVisibility(View.VISIBLE);
		} else if (type == 6) {// 全部
			// Fixed bounds in the device time zone; the arrows are hidden so the user cannot step
			// this range.
			c.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
			stime = c.getTimeInMillis() / 1000;

			c.set(2100, Calendar.DECEMBER, 31, 0, 0, 0);
			etime = c.getTimeInMillis() / 1000 - 1;
			last_image.setVisibility(View.GONE);
			next_image.setVisibility(View.GONE);
		}
		// plus resets last so the label and highlight reflect the unshifted preset.
		plus = 0;
		this.type = type;
		onSetData(stime, etime);
	}

	/**
	 * The parameter, +1 or -1, shadows the field of the same name. With Month 0, both ends move by
	 * Day days of 86400 seconds; one week back subtracts 7 * 86400 = 604800.
	 */
	private void onSetData(int plus) {
		if (Month == 0) {
			stime += Day * plus * 24 * 3600;
			etime += Day * plus * 24 * 3600;
		} else {
			// Month stepping rebuilds both ends from stime's year and month. A range starting
			// March 1 stepped by -1 becomes February 1 through one second before March 1, whatever
			// the month lengths.
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(stime * 1000);

			int Y = c.get(Calendar.YEAR);
			int M = c.get(Calendar.MONTH);
			c.set(Y, M + plus, 1, 0, 0, 0);
			stime = c.getTimeInMillis() / 1000;

			c.set(Y, M + 1 + plus, 1, 0, 0, 0);
			etime = c.getTimeInMillis() / 1000 - 1;
		}
		onSetData(stime, etime);
	}

	/**
	 * Picks a label from type and the net offset plus, so the text follows where the range landed.
	 * Today stepped back once gets the yesterday label, and last week stepped forward once gets
	 * the this-week label. Offsets with no case leave the label empty.
	 */
	private void onSetData(long start_time, long end_time) {
		String date = "";
		switch (type) {
		case 1:
			if (plus == -1)
				date = "昨日";
			else if (plus == 0)
				date = "今日";
			break;
		case 2:
			if (plus == 1)
				date = "今日";
			else if (plus == 0)
				date = "昨日";
			break;
		case 3:
			if (plus == -1)
				date = "上周";
			else if (plus == 0)
				date = "本周";
			break;
		case 4:
			if (plus == 1)
				date = "本周";
			else if (plus == 0)
				date = "上周";
			break;
		case 5:
			if (plus == -1)
				date = "上月";
			else if (plus == 0)
				date = "本月";
			break;
		// For type 6 this label is not shown, because onOrderDate(String,long,long) uses fixed
		// text for that type.
		case 6:
			if (plus == 1)
				date = "本月";
			else if (plus == 0)
				date = "上月";
			break;
		}
		onOrderDate(date, start_time, end_time);
	}

	/**
	 * Resets every item to the default color and background, then highlights the item whose preset
	 * equals the current range, judged by type and plus. Type 3 with plus -1, for example,
	 * highlights the last-week item. When no preset matches, the custom item is highlighted and
	 * shows the date text; otherwise it gets back its default caption.
	 */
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
		all_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
		all_text.setBackgroundResource(R.drawable.report_item_bg_default);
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
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(date);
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
			if (plus == -1) {
				month_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				month_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else if (plus == 0) {
				all_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				all_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText("自定义日期范围");
			} else {
				custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
				custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
				custom_data_text.setText(date);
			}
			break;
		// Type 0, a custom range, and any other type land here.
		default:
			custom_data_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
			custom_data_text.setBackgroundResource(R.drawable.report_item_bg_press);
			custom_data_text.setText(date);
			break;
		}
	}

	/**
	 * Formats both ends as yyyy.MM.dd through DateLogic, scaling seconds to milliseconds. Types 1
	 * and 2 show only the start date, type 6 shows fixed text, and every other type shows
	 * start-end; a nonempty label is put in front.
	 */
	private void onOrderDate(String name, long stime, long etime) {
		String start = mDateLogic.getDate(stime * 1000, "yyyy.MM.dd");
		String end = mDateLogic.getDate(etime * 1000, "yyyy.MM.dd");
		String date = "";
		if (type == 1 || type == 2) {
			if (!TextUtils.isEmpty(name))
				date = name + "(" + start + ")";
			else
				date = start;
		} else if (type == 6) {
			date = "全部日期";
		} else {
			if (!TextUtils.isEmpty(name))
				date = name + "(" + start + "-" + end + ")";
			else
				date = start + "-" + end;
		}
		date_text.setText(date);
		onSetSelectColor(date, type);
		// This is the only place the listener is called; it gets the composed text and the range
		// in seconds.
		mListener.onOrderDate(type, date, stime, etime);
	}

	/**
	 * Receives each range change: the type (1 to 6, or 0 for custom), the text shown in date_text,
	 * and start and end in epoch seconds.
	 */
	public interface OnOrderDateListener {
		public void onOrderDate(int type, String date, long stime, long etime);
	}
}
