/*
 * Lays out one month as 42 cells that start on Sunday. setMonth works out the grid position of the
 * 1st and the month's length, getDay and getPosition convert between cells and days, and getView
 * draws numbered or blank cells. The selected cell is drawn in blue.
 */
package com.quadalix.view.calender;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvelin.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * One month as a grid of 6 weeks x 7 days, Sunday first. Cells outside the month are blank.
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * 6 rows of 7 cover every month: a 31-day month starting on Saturday ends at cell 36.
	 */
	static final int CELLS = 42;

	private Context mContext;
	private int year;
	private int month;
	/** Grid position of the 1st of the month. */
	private int firstCell;
	private int maxDay;
	private int selected = -1;

	public CalendarAdapter(Context context) {
		this.mContext = context;
	}

	/** month: 1-12. */
	void setMonth(int year, int month) {
		this.year = year;
		this.month = month;
		// A cleared calendar in UTC has no time of day and no local offset, so the weekday comes
		// out the same on every device.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, 1);
		// Column of the 1st, 0 for Sunday to 6 for Saturday; a month starting on Wednesday gives
		// 3.
		firstCell = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		notifyDataSetChanged();
	}

	int getYear() {
		return year;
	}

	int getMonth() {
		return month;
	}

	/** Day of the month in a cell, 0 for a blank cell. */
	int getDay(int position) {
		// With firstCell 3, cell 3 is day 1 and cell 2 gives 0, a blank.
		int day = position - firstCell + 1;
		return (day >= 1 && day <= maxDay) ? day : 0;
	}

	/**
	 * Inverse of getDay; days outside 1..maxDay give cells outside the month's range.
	 */
	int getPosition(int day) {
		return firstCell + day - 1;
	}

	/** -1 selects nothing. */
	void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.calendar_item, null);
		}
		TextView day_text = (TextView) convertView.findViewById(R.id.day_text);
		int day = getDay(position);
		day_text.setText(day > 0 ? String.valueOf(day) : "");
		// A selection that lands on a blank cell is not highlighted.
		if (day > 0 && position == selected) {
			day_text.setBackgroundColor(Color.parseColor("#129cff"));
			day_text.setTextColor(Color.WHITE);
		} else {
			day_text.setBackgroundColor(Color.TRANSPARENT);
			// Weekends in the lighter colour.
			int column = position % 7;
			day_text.setTextColor(Color.parseColor(column == 0 || column == 6 ? "#a0a0a0" : "#3b3b3b"));
		}
		return convertView;
	}
}
