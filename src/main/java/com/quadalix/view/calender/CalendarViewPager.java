package com.quadalix.view.calender;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Month pages of a calendar in a ViewPager, one page per month from 1900 on. Pages show in
 * GridViews fed by the given CalendarAdapters in turn (page p uses adapters[p % length], so at
 * least three adapters are needed for the pager's three live pages). Dates are passed around as
 * day numbers (days since 1970-01-01).
 */
public class CalendarViewPager {

	private static final int FIRST_YEAR = 1900;
	private static final int PAGES = 200 * 12;
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	private Activity mActivity;
	private CalendarAdapter[] mAdapters;
	private ViewPager mViewPager;
	private OnUpdateCalendarListener mListener;
	/** Selected date as a day number. */
	private int selectedItem;

	public CalendarViewPager(Activity activity, CalendarAdapter[] adapters, ViewPager viewPager,
			OnUpdateCalendarListener listener) {
		this.mActivity = activity;
		this.mAdapters = adapters;
		this.mViewPager = viewPager;
		this.mListener = listener;
		mViewPager.setAdapter(new MonthPagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mListener.onPageScrolled(position == getPage(selectedItem));
			}
		});
	}

	/** Selects today and reports it. */
	public void initData() {
		Calendar now = Calendar.getInstance();
		select(toItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)), false);
	}

	public void setNextDayCurrent() {
		select(selectedItem + 1, true);
	}

	public void setLastDayCurrent() {
		select(selectedItem - 1, true);
	}

	/**
	 * Refreshes the pages for the menu opening: index is the date last picked (-1: none yet, then
	 * item is shown) and becomes the selected date.
	 */
	public void onShowMenuNotify(int index, int item) {
		if (index != -1) {
			selectedItem = index;
		}
		showPage(index != -1 ? index : item);
	}

	/** Shows the month of a date, with that date selected. */
	public void setShowDate(int item) {
		selectedItem = item;
		showPage(item);
	}

	private void select(int item, boolean showDate) {
		selectedItem = item;
		showPage(item);
		Calendar c = toCalendar(item);
		int week = c.get(Calendar.DAY_OF_WEEK);
		boolean is_work = week != Calendar.SATURDAY && week != Calendar.SUNDAY;
		mListener.onUpdateCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				is_work, item, showDate);
	}

	private void showPage(int item) {
		int page = getPage(item);
		mViewPager.setCurrentItem(page, false);
		// Re-marks the selection on the live pages.
		for (int p = page - 1; p <= page + 1; p++) {
			if (p >= 0 && p < PAGES) {
				bindPage(p);
			}
		}
	}

	private void bindPage(int page) {
		CalendarAdapter adapter = mAdapters[page % mAdapters.length];
		int year = FIRST_YEAR + page / 12;
		int month = page % 12 + 1;
		adapter.setMonth(year, month);
		Calendar c = toCalendar(selectedItem);
		if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
			adapter.setSelected(adapter.getPosition(c.get(Calendar.DAY_OF_MONTH)));
		} else {
			adapter.setSelected(-1);
		}
	}

	private int getPage(int item) {
		Calendar c = toCalendar(item);
		int page = (c.get(Calendar.YEAR) - FIRST_YEAR) * 12 + c.get(Calendar.MONTH);
		return Math.max(0, Math.min(PAGES - 1, page));
	}

	private static int toItem(int year, int month, int day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, day);
		return (int) Math.floor(c.getTimeInMillis() / (double) DAY_MS);
	}

	private static Calendar toCalendar(int item) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(item * DAY_MS);
		return c;
	}

	class MonthPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			GridView grid = new GridView(mActivity);
			grid.setNumColumns(7);
			final CalendarAdapter adapter = mAdapters[position % mAdapters.length];
			bindPage(position);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int cell, long id) {
					int day = adapter.getDay(cell);
					if (day > 0) {
						select(toItem(adapter.getYear(), adapter.getMonth(), day), true);
					}
				}
			});
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
