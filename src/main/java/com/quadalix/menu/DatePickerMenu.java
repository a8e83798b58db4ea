/*
 * Shows a bottom popup with a DatePicker plus OK and cancel buttons and delivers the chosen year,
 * month and day with a caller tag through OnDateListener. initView seeds the picker from the
 * application's current time and wires the one DateTimerMenuListener to the buttons, the picker
 * and the dismissal. The year, month and day fields follow the picker through onDateChanged and
 * are what OK reports. While it is open the screen is dimmed either by showing a caller-supplied
 * overlay view or by lowering the window alpha. dismissMenu and the dismiss callback both undo
 * whichever was used.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.lanvelin.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;

public class DatePickerMenu {
	private Activity mActivity;
	private PopupWindow popupWindow;
	private DateTimerMenuListener listener;
	private DatePicker data_picker;

	private View menu_view;
	private OnDateListener mListener;
	private int year, month, day;
	private String tag;
	private View mView;

	private TeamApplication mApp;
	private View bg_image;

	/**
	 * This form applies the picker theme before inflation, uses bg_image as the dimming overlay,
	 * and anchors the popup to its own inflated view.
	 */
	public DatePickerMenu(Activity mActivity, OnDateListener mListener,
			View bg_image) {
		mActivity.setTheme(R.style.Theme_picker);
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.bg_image = bg_image;
		initView();
		// Must follow initView, which creates menu_view.
		this.mView = this.menu_view;
	}

	/**
	 * This form keeps the activity's theme and dims through window alpha, since bg_image stays
	 * null.
	 */
	public DatePickerMenu(Activity mActivity, View mView,
			OnDateListener mListener) {
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.mView = mView;
		initView();
	}

	private void initView() {
		mApp = (TeamApplication) mActivity.getApplication();
		menu_view = View.inflate(mActivity, R.layout.menu_date, null);
		data_picker = (DatePicker) menu_view.findViewById(R.id.data_picker);
		listener = new DateTimerMenuListener();

		View menu_cancel_text = menu_view
				.findViewById(R.id.menu_cancel_text);
		View menu_ok_text = menu_view
				.findViewById(R.id.menu_ok_text);
		menu_cancel_text.setOnClickListener(listener);
		menu_ok_text.setOnClickListener(listener);

		onSetDate(mApp.getCurrSystermTime());
		initMenu();

		popupWindow.setOnDismissListener(listener);
	}

	private void onSetDate(long date) {
		Calendar mCalendar = Calendar.getInstance();
		// date is in seconds; for example 86400 becomes 86400000 ms. Calendar.MONTH is zero-based,
		// as DatePicker.init expects, so January is 0 here and in onDate.
		mCalendar.setTimeInMillis(date * 1000l);
		year = mCalendar.get(Calendar.YEAR);
		month = mCalendar.get(Calendar.MONTH);
		day = mCalendar.get(Calendar.DAY_OF_MONTH);
		data_picker.init(year, month, day, listener);
	}

	private void initMenu() {
		popupWindow = new PopupWindow(menu_view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(menu_view);
	}

	private void setAlpha(float m) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = m;
		mActivity.getWindow().setAttributes(lp);
	}

	private void showMenu(long time) {
		if (popupWindow != null && !popupWindow.isShowing()) {
			// A time of 0 keeps the date the picker already holds, so reopening shows the last
			// selection.
			if (time != 0) {
				onSetDate(time);
			}
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if (bg_image != null) {
				bg_image.setVisibility(View.VISIBLE);
			} else {
				setAlpha(0.5f);
			}
		}
	}

	/**
	 * The tag is replaced only when the popup is not already showing.
	 */
	public void onShowMenu(String tag) {
		if (popupWindow != null && !popupWindow.isShowing()) {
			this.tag = tag;
			showMenu(0);
		}
	}

	public void onShowMenu(String tag, long time) {
		if (popupWindow != null && !popupWindow.isShowing()) {
			this.tag = tag;
			showMenu(time);
		}
	}

	public void dismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (bg_image != null) {
			bg_image.setVisibility(View.GONE);
		} else {
			setAlpha(1.0f);
		}
	}

	class DateTimerMenuListener implements android.view.View.OnClickListener,
			OnDateChangedListener, OnDismissListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// OK reports the date but does not close the popup.
			case R.id.menu_ok_text:
				if (mListener != null) {
					mListener.onDate(tag, year, month, day);
				}
				break;
			case R.id.menu_cancel_text:
				dismissMenu();
				break;

			// Any other clicked view also closes the popup.
			default:
				dismissMenu();
				break;
			}
		}

		@Override
		public void onDateChanged(DatePicker view, int newYear, int newMonth, int newDay) {
			year = newYear;
			month = newMonth;
			day = newDay;
		}

		@Override
		public void onDismiss() {
			if (bg_image != null) {
				bg_image.setVisibility(View.GONE);
			} else {
				setAlpha(1.0f);
			}
		}
	}

	public interface OnDateListener {
		void onDate(String tag, int year, int month, int day);
	}

}
