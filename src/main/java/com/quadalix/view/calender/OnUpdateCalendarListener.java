package com.quadalix.view.calender;

/**
 * Callbacks of CalendarViewPager.
 */
public interface OnUpdateCalendarListener {

	/**
	 * The selected date changed. month is 1-12; is_work is true Monday to Friday; item is the date
	 * as a day number (days since 1970-01-01), the value setShowDate and onShowMenuNotify take;
	 * showDate is true when the user picked the date (a cell, or the next/last day).
	 */
	void onUpdateCalendar(int year, int month, int day, boolean is_work, int item, boolean showDate);

	/** The pager moved to another month; showDate is true when that month holds the selected date. */
	void onPageScrolled(boolean showDate);
}
