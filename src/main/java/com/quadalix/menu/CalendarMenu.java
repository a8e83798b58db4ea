/*
 * Shows a calendar pager in a popup dropped below an anchor view and relays date picks to an
 * OnUpdateListener. CalendarViewPager builds the pages from the given adapters and calls back into
 * the inner CalendarMenuListener. That listener records the picked item in index, closes the popup
 * and forwards each update. On dismissal the pager is set back to the recorded item and the owner
 * is told the menu closed. initData, the day-step methods and onShowMenuNotify pass through to the
 * pager.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quadalix.view.calender.CalendarAdapter;
import com.quadalix.view.calender.CalendarViewPager;
import com.quadalix.view.calender.OnUpdateCalendarListener;
import com.lanvelin.R;

import org.talbenor.logic.PictureLogic;

public class CalendarMenu {

	private Activity mActivity;

	private PopupWindow popupWindow;

	private CalendarMenuListener listener;

	private View view;

	private ViewPager viewPager;

	private CalendarAdapter[] mAdapters;

	private View mainView;

	/**
	 * -1 means no item picked yet; afterwards it holds the item of the last pick that closed the
	 * menu.
	 */
	private int index = -1;

	private OnUpdateListener mListener;

	private CalendarViewPager mCalendarViewPager;

	public CalendarMenu(Activity context, View mainView,
			CalendarAdapter[] mAdapters, OnUpdateListener mListener) {
		this.mActivity = context;
		this.mListener = mListener;
		this.mAdapters = mAdapters;
		this.mainView = mainView;
		initView();
	}

	private void initView() {
		listener = new CalendarMenuListener();
		view = View.inflate(mActivity, R.layout.menu_calendar_time, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		mCalendarViewPager = new CalendarViewPager(mActivity, mAdapters,
				viewPager, listener);

		int item_w = mActivity.getResources().getDisplayMetrics().widthPixels
				- new PictureLogic().dip2px(mActivity, 12);
		LinearLayout.LayoutParams item_params = (LinearLayout.LayoutParams) viewPager
				.getLayoutParams();
		// Six rows of square cells over the usable width: screen width minus 12dp, split into
		// seven columns. With 1080px width and 36px for 12dp, 1044/7 is 149 after integer
		// division, so the height is 894.
		item_params.height = item_w / 7 * 6;
		viewPager.setLayoutParams(item_params);

		initMenu();
	}

	public void initData() {
		mCalendarViewPager.initData();
	}

	public void setNextDayCurrent() {
		mCalendarViewPager.setNextDayCurrent();
	}
	
	public void setLastDayCurrent()
	{
		mCalendarViewPager.setLastDayCurrent();
	}

	private void initMenu() {
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
		view.setFocusableInTouchMode(true);
		popupWindow.setOnDismissListener(listener);
	}

	private void setAlpha(float m) {
	}

	public void onShowMenu() {
		popupWindow.setAnimationStyle(R.style.AnimationPreview2);
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Anchored 1px below mainView; this method does not check whether the popup is already
		// showing.
		popupWindow.showAsDropDown(mainView, 0, 1);
		setAlpha(0.5f);
	}

	public boolean isShowingMenu() {
		return popupWindow.isShowing();
	}

	public void onDismissMenu() {
		popupWindow.dismiss();
	}

	public void onShowMenuNotify(int item) {
		// Passes the recorded index, -1 before any pick, with the caller's item.
		mCalendarViewPager.onShowMenuNotify(index, item);
	}

	class CalendarMenuListener implements OnDismissListener,
			OnUpdateCalendarListener {

		@Override
		public void onDismiss() {
			setAlpha(1.0f);
			// With a recorded pick, the pager is told to show that item again before the owner is
			// notified.
			if (index != -1) {
				mCalendarViewPager.setShowDate(index);
			}
			mListener.onDismissMenu();
		}

		@Override
		public void onUpdateCalendar(int year, int month, int day,
				boolean is_work, int item, boolean showDate) {
			// The first update, or any update flagged showDate, records the item and closes the
			// popup; every update is then forwarded to the owner.
			if (showDate || index == -1) {
				index = item;
				onDismissMenu();
			}
			mListener.onUpdateCalendar(year, month, day, is_work, item,showDate);
		}

		@Override
		public void onPageScrolled(boolean showDate) {
		}

	}

	public interface OnUpdateListener {
		void onUpdateCalendar(int year, int month, int day, boolean is_work,
				int item, boolean showDate);

		void onDismissMenu();
	}

}
