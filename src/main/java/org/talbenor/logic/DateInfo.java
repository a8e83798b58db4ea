/*
 * Plain holder for a date and time: setters store any int without range checks, and the text
 * getters only pad values below 10 with one zero.
 */
package org.talbenor.logic;

/**
 * One date and time split into fields. DateLogic fills it through setMonthNumber/setDay/setHour/setMinute;
 * getMonthNumber/getDay read those fields as numbers, getMonth/getDays/getHours/getMinutes read the same
 * fields as two-digit text for display.
 */
public class DateInfo {

	private int year;
	private int monthNumber;
	private int day;
	private int hour;
	private int minute;
	private int maxday;
	private int weekNum;
	/**
	 * Starts as an empty string, so getWeek gives "" rather than null until setWeek is called.
	 */
	private String week = "";

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonthNumber() {
		return monthNumber;
	}

	public void setMonthNumber(int monthNumber) {
		this.monthNumber = monthNumber;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getMaxday() {
		return maxday;
	}

	public void setMaxday(int maxday) {
		this.maxday = maxday;
	}

	public int getWeekNum() {
		return weekNum;
	}

	public void setWeekNum(int weekNum) {
		this.weekNum = weekNum;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	/**
	 * Month text is monthNumber as stored, with no offset added.
	 */
	public String getMonth() {
		return twoDigits(monthNumber);
	}

	public String getDays() {
		return twoDigits(day);
	}

	public String getHours() {
		return twoDigits(hour);
	}

	public String getMinutes() {
		return twoDigits(minute);
	}

	/**
	 * Adds one leading zero below 10: 5 gives "05", 0 gives "00", 12 stays "12".
	 */
	private String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
