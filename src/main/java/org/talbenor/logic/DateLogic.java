package org.talbenor.logic;

import android.content.Context;

import com.lanvelin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateLogic {

	/**
	 * Day names from R.array.Week_Days, read at indices 0 to 6 with index 0 as Sunday, since
	 * Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7).
	 */
	private final String[] weekDays;

	public DateLogic(Context mContext) {// start Constructor
		if (mContext != null) {// start if
			weekDays = (mContext.getResources()
					.getStringArray(R.array.Week_Days));
		} else {// start else
			// Without a Context there are no day names. The getWeekDays methods then return "".
			// getDateInfo, getDateAndWeek and onDateTime index weekDays directly and need an
			// instance built with a Context.
			weekDays = null;
		}// end else
	}// end Constructor

	/**
	 * 根据时间戳（毫秒）获取日期信息
	 * 
	 * @param timeStamp
	 * @return DateInfo
	 */
	public DateInfo getDateInfo(long timeStamp) {// start getDateInfo
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(timeStamp);// 对当前日历设置时间
		DateInfo mDateInfo = new DateInfo();
		// DAY_OF_WEEK is 1 to 7, so week is 0 to 6 and the clamp below never applies.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week < 0) {// start if
			week = 0;
		}// end if
		mDateInfo.setWeek((weekDays[week]));// 获取星期
		mDateInfo.setYear(calendar.get(Calendar.YEAR));// 获取当前的时间中的年
		mDateInfo.setMonthNumber(calendar.get(Calendar.MONTH) + 1);// 获取当前时间中的月
		mDateInfo.setDay(calendar.get(Calendar.DAY_OF_MONTH));// 获取当前时间中的日
		mDateInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));// 获取当前时间中的小时
		mDateInfo.setMinute(calendar.get(Calendar.MINUTE));// 获取当前时间中的分钟
		// getMaximum gives the largest value for any month (31), not this month's length;
		// getDaysOfMonth uses getActualMaximum for that.
		mDateInfo.setMaxday(calendar.getMaximum(Calendar.DAY_OF_MONTH));// 获取月份可能的最大天数
		return mDateInfo;
	}

	// end getDateInfo

	/**
	 * 功能：根据日期计算其所在周是当月的第几周
	 * 
	 * @param dateInfo
	 *            已设置年、月、日的时间对象，此函数完成后，会将周一所在的月份与“第几周”（weekNum)的值赋予dateInfo
	 */
	public void calculateWeekNum(DateInfo dateInfo) {
		Calendar currentDateTime = Calendar.getInstance();
		// dateInfo holds a 1-based month, converted here to Calendar's 0-based one.
		currentDateTime.set(dateInfo.getYear(), dateInfo.getMonthNumber() - 1,
				dateInfo.getDay());
		int week_day = currentDateTime.get(Calendar.DAY_OF_WEEK);
		int mMonth = dateInfo.getMonthNumber() - 1;
		// Shifting by -(week_day - MONDAY) lands on Monday. Sunday (1) gives -(1 - 2) = +1, so a
		// Sunday counts with the following Monday.
		if (week_day != Calendar.MONDAY) {
			// 回退到本周的星期一，并以星期一所在的月份为准
			currentDateTime
					.add(Calendar.DATE, -(week_day - Calendar.MONDAY));
			mMonth = currentDateTime.get(Calendar.MONTH);
		}
		// 每次向前推一周，直到月份发生变化，推的次数即为当月的第几周
		int weekNum = 0;
		int newMonth = mMonth;
		while ((newMonth) == mMonth) {// start while
			currentDateTime.add(Calendar.DATE, -7);
			newMonth = currentDateTime.get(Calendar.MONTH);
			weekNum++;
		}// end while
		// The month is overwritten with the Monday's month, which can differ from the month passed
		// in.
		dateInfo.setMonthNumber(mMonth + 1);
		dateInfo.setWeekNum(weekNum);
	}

	public String getYear_Moon(Date date) {// start getYear_Moon
		return getDate(date, "yyyy年MM月");
	}

	public String getYear_Moon(long timestamp) {// start getYear_Moon
		Date date = new Date(timestamp);
		return getDate(date, "yyyy年MM月");
	}

	public String getYear_Moon_Day(Date date) {
		return getDate(date, "yyyy年MM月dd日");
	}

	public String getYear_Moon_Day(long datetime) {
		Date date = new Date(datetime);
		return getDate(date, "yyyy年MM月dd日");
	}

	public String getDay(Date date) {// start getDay
		return getDate(date, "dd日");
	}

	public String get_Day(long timestamp) {
		Date date = new Date(timestamp);
		return getDate(date, "dd");
	}

	public String getDay(long timestamp) {// start getDay
		Date date = new Date(timestamp);
		return getDate(date, "dd日");
	}

	public String getHour_Minute(Date date) {// start getHour_Minute
		return getDate(date, "HH:mm");
	}

	public String getHour_Minute(long timestamp) {// start getHour_Minute
		Date date = new Date(timestamp);
		return getDate(date, "HH:mm");
	}

	/**
	 * 求时分秒
	 * 
	 * @param date
	 * @return
	 */
	public String getHour_Minute_Second(Date date) {
		return getDate(date, "HH:mm:ss");
	}

	public String getHour_Minute_Second(long timestamp) {
		Date date = new Date(timestamp);
		return getDate(date, "HH:mm:ss");
	}

	/**
	 * A new SimpleDateFormat per call, using the default locale and time zone; SimpleDateFormat is
	 * not thread-safe, so no instance is shared.
	 */
	public String getDate(Date date, String patternType) {
		SimpleDateFormat mYear_Moon_Format = new SimpleDateFormat(patternType);
		return mYear_Moon_Format.format(date);
	}

	// 按指定格式取指定年月日的日期字符串
	public String getDate(int year, int month, int day, String mFormat) {
		// month is Calendar's 0-based month (0 = January), unlike getDaysOfMonth and
		// getWeekdayOfMonth, which take 1 to 12. clear() zeroes the time, so the result is local
		// midnight.
		SimpleDateFormat mYear_Moon_Format = new SimpleDateFormat(mFormat);
		Calendar mC = Calendar.getInstance();
		mC.clear();
		mC.set(year, month, day);
		return mYear_Moon_Format.format(mC.getTime());
	}

	public String getDate(int year, int month, String mFormat) {
		// Same as above with the day fixed to 1.
		SimpleDateFormat mYear_Moon_Format = new SimpleDateFormat(mFormat);
		Calendar mC = Calendar.getInstance();
		mC.clear();
		mC.set(year, month, 1);
		return mYear_Moon_Format.format(mC.getTime());
	}

	/**
	 * 求日期 格式，格式样式为：yyyy-MM-dd、yyyy-MM-dd HH:mm 等等，根据自己需求自定义。
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getDate(long timestamp, String mFormat) {
		Date date = new Date(timestamp);
		return getDate(date, mFormat);
	}

	/**
	 * 求星期
	 * 
	 * @return
	 */
	public String getWeekDays() {
		String week_String = "";
		if (weekDays != null) {// start if
			int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
			if (week < 0) {// start if
				week = 0;
			}// end if
			week_String = weekDays[week];
		}// end if
		return week_String;
	}

	/**
	 * 求星期
	 * 
	 * @param pDate
	 * @return
	 */
	public String getWeekDays(Date pDate) {
		String week_String = "";
		if (weekDays != null) {// start if
			// 根据指定的时间获取星期
			Calendar cal = Calendar.getInstance();
			cal.setTime(pDate);
			int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (week < 0) {// start if
				week = 0;
			}// end if
			week_String = weekDays[week];
		}
		return week_String;
	}

	/**
	 * 根据时间戳 求星期
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getWeekDays(long timestamp) {
		String week_String = "";
		if (weekDays != null) {// start if
			// 根据指定的时间获取星期
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timestamp);
			int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (week < 0) {// start if
				week = 0;
			}// end if
			week_String = weekDays[week];
		}
		return week_String;
	}

	/**
	 * 在当前系统时间上设置指定字段的值
	 * 
	 * @param roll
	 *            字段的值
	 * @param field
	 *            Calendar字段
	 * @return
	 */
	public Calendar setField(int roll, int field) {
		// set() is lenient, so an out-of-range value carries into larger fields when the Calendar
		// is next read, unlike rollField.
		Calendar calendar = Calendar.getInstance();
		calendar.set(field, roll);
		return calendar;
	}

	// 时间处理
	/**
	 * 在当前系统时间上滚动指定字段，不影响更大的字段
	 * 
	 * @param roll
	 * @param field
	 * @return
	 */
	public Calendar rollField(int roll, int field) {
		// Rolling DAY_OF_MONTH by +1 on the last day of a month gives day 1 of the same month and
		// year.
		Calendar calendar = Calendar.getInstance();
		calendar.roll(field, roll);
		return calendar;
	}

	/**
	 * 时间转化逻辑
	 * 
	 * @param year
	 * @param month
	 * @param date
	 * @param hour
	 * @param minute
	 * @param second
	 * @return
	 */
	public long getCalendarTime(int year, int month, int date, int hour,
			int minute, int second) {
		Calendar calendar = Calendar.getInstance();
		// month is Calendar's 0-based month.
		calendar.set(year, month, date, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public String getCalendarTime(long timestamp) {
		Date start_date = new Date(timestamp);
		String weekday = getDate(start_date, "yyyy-MM-dd") + " "
				+ getWeekDays(start_date) + " "
				+ getDate(start_date, "HH:mm");
		return weekday;
	}

	/**
	 * 求时间 如：2012-12-01 12:12
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getTimeYMDHM(long timestamp) {
		String str_New_Date = "";
		Date start_date = new Date(timestamp);
		str_New_Date = getDate(start_date, "yyyy-MM-dd HH:mm");
		return str_New_Date;
	}

	/**
	 * 根据 时间戳获取yyyy-MM-dd HH:mm:ss格式的时间
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getTimeYMDHMS(long timestamp) {
		// Gives "yyyy-MM-dd HH:mm:ss". TeamLog puts it at the start of each log line.
		String str_New_Date = "";
		Date start_date = new Date(timestamp);
		str_New_Date = getDate(start_date, "yyyy-MM-dd") + " "
				+ getDate(start_date, "HH:mm:ss");
		return str_New_Date;
	}

	/**
	 * 根据 timestamp 获取日期，格式为yyyy-MM-dd
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getTimeYMD(long timestamp) {
		Date start_date = new Date(timestamp);
		return getTimeYMD(start_date);
	}

	/**
	 * 根据 date 获取日期，格式为yyyy-MM-dd
	 * 
	 * @param start_date
	 * @return
	 */
	public String getTimeYMD(Date start_date) {
		String str_New_Date = "";
		str_New_Date = getDate(start_date, "yyyy-MM-dd");
		return str_New_Date;
	}

	/**
	 * 获取 01.29 格式
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getTimeMD(long timestamp) {
		Date start_date = new Date(timestamp);
		return getTimeMD(start_date);
	}

	/**
	 * 获取 01.29 格式
	 * 
	 * @param start_date
	 * @return
	 */
	public String getTimeMD(Date start_date) {
		String str_New_Date = "";
		str_New_Date = getDate(start_date, "MM.dd");
		return str_New_Date;
	}

	/**
	 * 根据 时间戳获取yyyy/MM/dd HH:mm格式的时间
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getTime(long timestamp) {
		String weekday = "";
		Date start_date = new Date(timestamp);
		weekday = getDate(start_date, "yyyy/MM/dd") + " "
				+ getDate(start_date, "HH:mm");
		return weekday;
	}

	public String getTimeHHMM(long timestamp) {
		Date start_date = new Date(timestamp);
		String str_New_Date = "";
		str_New_Date = getDate(start_date, "HH:mm");
		return str_New_Date;
	}

	/**
	 * @param start_time
	 * @param end_time
	 * @return 时间:01.29 周四 13:00~01.29 周四 15:30
	 */
	public String getCalendarTime(long start_time, long end_time) {
		Date start_date = new Date(start_time);
		Date end_date = new Date(end_time);
		String weekday = "时间:" + getDate(start_date, "MM.dd") + " "
				+ getWeekDays(start_date) + " "
				+ getDate(start_date, "HH:mm") + "~"
				+ getDate(end_date, "MM.dd") + " "
				+ getWeekDays(end_date) + " "
				+ getDate(end_date, "HH:mm");
		return weekday;
	}

	/**
	 * 如 02.02 一 18:00
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getEndTime(long timestamp) {
		Date end_date = new Date(timestamp);
		String weekday = getDate(end_date, "MM.dd") + " "
				+ getWeekDays(end_date) + " "
				+ getDate(end_date, "HH:mm");
		return weekday;
	}

	/**
	 * 如：02.02 18:00
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getPossTime(long timestamp) {
		Date end_date = new Date(timestamp);
		String weekday = getDate(end_date, "MM.dd") + " "
				+ getDate(end_date, "HH:mm");
		return weekday;
	}

	/**
	 * 根据日期字符串 与格式 转换成 时间戳
	 * 
	 * @param str
	 * @param parte
	 *            日期格式
	 * @return long
	 */
	public long getStrToDate(String str, String parte) {
		// Result is in milliseconds. Text that does not match gives 0, which cannot be told apart
		// from the epoch instant.
		SimpleDateFormat sdf = new SimpleDateFormat(parte);
		long time = 0;
		try {
			Date d = sdf.parse(str);
			time = d.getTime();
		} catch (ParseException e) {
			return 0;
		}
		return time;
	}

	/**
	 * 获取指定年月的天数
	 * 
	 * @return
	 */
	public int getDaysOfMonth(int year, int month) {
		int sumDays;
		Calendar calendar = Calendar.getInstance();
		// month is 1 to 12. After clear() the day defaults to 1, and getActualMaximum gives this
		// month's real length, such as 29 for February of a leap year.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);// 年
		calendar.set(Calendar.MONTH, month - 1);// 月
		sumDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return sumDays;
	}

	/**
	 * 获取时间戳（秒）所在月份的天数
	 * 
	 * @return
	 */
	public int getDaysOfMonth(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		// timestamp is in seconds here, not milliseconds.
		calendar.setTimeInMillis(timestamp * 1000);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取 指定年月的1号是星期几
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public int getWeekdayOfMonth(int year, int month) {
		int week;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// 0 for Sunday up to 6 for Saturday; month is 1 to 12.
		week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return week;
	}

	/**
	 * 判断指定的年是否是闰年
	 * 
	 * @param year
	 * @return
	 */
	public boolean isLeapYear(int year) {
		boolean leap = false;
		// Leap if divisible by 4 but not 100, or divisible by 400. Here year % 100 == 0 is already
		// implied by year % 400 == 0.
		if (year % 100 == 0 && year % 400 == 0) {
			leap = true;
		} else if (year % 100 != 0 && year % 4 == 0) {
			leap = true;
		}
		return leap;
	}

	/**
	 * 根据时间戳获取当天的0:00的时间戳
	 * 
	 * @param timestamp
	 * @return
	 */
	public long getDayTime(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		int YEAR = calendar.get(Calendar.YEAR);
		int MONTH = calendar.get(Calendar.MONTH);
		int DAY_OF_MONTH = calendar.get(Calendar.DAY_OF_MONTH);
		// Hour, minute and second are reset in the local time zone.
		calendar.set(YEAR, MONTH, DAY_OF_MONTH, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 根据日期字符串与格式获取时间戳（秒）
	 * 
	 * @param dateStr
	 * @param formatStr
	 * @return
	 */
	public long getDateTime(String dateStr, String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		try {
			Date date = sdf.parse(dateStr);
			// Unlike getStrToDate, the result is in seconds; 0 on parse failure.
			return date.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public long getEnd_time(String edata, long timestamp) {
		Calendar calendar = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = sdf.parse("1970-01-01 08:00");
			calendar.setTime(date);
			long ltime = calendar.getTimeInMillis() / 1000;
			// g_time is the local UTC offset at the epoch in seconds. ltime is the epoch second of
			// 08:00 local: 0 at UTC+8, so g_time is 28800 (8 hours); 28800 at UTC, so g_time is 0.
			long g_time = 28800 - ltime;
			date = sdf.parse("1970-01-01 " + edata);
			calendar.clear();
			calendar.setTime(date);
			long p_time = calendar.getTimeInMillis() / 1000;
			// p_time is the clock time minus that offset, so g_time + p_time is the plain clock
			// time in any zone: edata "18:30" adds 66600. A parse failure returns timestamp
			// unchanged.
			return timestamp + g_time + p_time;
		} catch (ParseException e) {
			return timestamp;
		}
	}
	/**
	 * 以系统时间所在日期的0时为基准，加上天数与结束时刻，得到结束时间（秒）
	 * @param edata  结束时刻，格式HH:mm
	 * @param timestamp
	 * @param day  相对天数
	 * @return
	 */
	public long getEnd_time(String edata, long timestamp,int day) {
		Calendar calendar = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = sdf.parse("1970-01-01 08:00");
			calendar.setTime(date);
			long ltime = calendar.getTimeInMillis() / 1000;
			long g_time = 28800 - ltime;
			date = sdf.parse("1970-01-01 " + edata);
			calendar.clear();
			calendar.setTime(date);
			long p_time = calendar.getTimeInMillis() / 1000;
			// The same zone-free clock time as above, such as 66600 for "18:30".
			long f_time=g_time+p_time;
			// timestamp is in seconds. The clock time is added to local midnight of that day plus
			// day days. DAY_OF_MONTH + day past the month end carries into the next month. A parse
			// failure returns 0.
			calendar.setTimeInMillis(timestamp*1000);
			int YEAR = calendar.get(Calendar.YEAR);
			int MONTH = calendar.get(Calendar.MONTH);
			int DAY_OF_MONTH = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.set(YEAR, MONTH, DAY_OF_MONTH+day, 0, 0, 0);
			f_time+=calendar.getTimeInMillis()/1000;
			return f_time;
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 获取当前时间 当周起始时间和结束时间 星期一到星期天
	 * 
	 * @param thisTime
	 * @return
	 */
	public long[] getThisWeekTimeArea(long thisTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(thisTime);// 当前时间
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// Sunday becomes 7, so weeks run Monday to Sunday. Results are in milliseconds.
		if (week == 0) {
			week = 7;
		}
		long[] timearea = new long[2];
		// On a Wednesday the 3rd, week is 3: the start is day 1 (Monday), and the end is day 8
		// less one second, Sunday 23:59:59. A day of 0 or less borrows from the previous month,
		// since Calendar is lenient.
		calendar.set(year, month, day - week + 1, 0, 0, 0); // 该周第一天
		calendar.set(Calendar.MILLISECOND, 0);
		timearea[0] = calendar.getTimeInMillis();
		calendar.set(year, month, day - week + 8, 0, 0, 0); // 下周第一天
		timearea[1] = calendar.getTimeInMillis() - 1000;// 下周第一天前一秒
		return timearea;
	}

	/**
	 * 获取上周时间段
	 * 
	 * @param thisTime
	 * @return
	 */
	public long[] getLastWeekTimeArea(long thisTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(thisTime);// 当前时间
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week == 0) {
			week = 7;
		}
		long[] timearea = new long[2];
		// day - week - 6 is the Monday seven days before this week's Monday.
		calendar.set(year, month, day - week - 6, 0, 0, 0); // 上周第一天
		calendar.set(Calendar.MILLISECOND, 0);
		timearea[0] = calendar.getTimeInMillis();
		calendar.set(year, month, day - week + 1, 0, 0, 0); // 该周第一天
		timearea[1] = calendar.getTimeInMillis() - 1000;// 该周第一天前一秒
		return timearea;
	}

	/**
	 * 获取当月时间区间 起始时间和下月起始时间前1秒
	 * 
	 * @param thisTime
	 * @return
	 */
	public long[] getThisMonthTimeArea(long thisTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(thisTime);// 当前时间
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		long[] timearea = new long[2];
		calendar.set(year, month, 1, 0, 0, 0);// 该月第一天
		calendar.set(Calendar.MILLISECOND, 0);
		timearea[0] = calendar.getTimeInMillis();
		// In December month + 1 is 12, which the lenient Calendar reads as January of the next
		// year.
		calendar.set(year, month + 1, 1, 0, 0, 0);// 下月第一天
		timearea[1] = calendar.getTimeInMillis() - 1000;// 下月第一天 前一秒
		return timearea;
	}

	/**
	 * 获取上月时间区间
	 * 
	 * @param thisTime
	 * @return
	 */
	public long[] getLastMonthTimeArea(long thisTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(thisTime);// 当前时间
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		long[] timearea = new long[2];
		// In January month - 1 is -1, which becomes December of the previous year.
		calendar.set(year, month - 1, 1, 0, 0, 0);// 上月第一天
		calendar.set(Calendar.MILLISECOND, 0);
		timearea[0] = calendar.getTimeInMillis();
		calendar.set(year, month, 1, 0, 0, 0);// 该月第一天
		timearea[1] = calendar.getTimeInMillis() - 1000;// 该月第一天 前一秒
		return timearea;
	}

	/**
	 * 获取两个时间戳之间相差的天数(timestamp1-timestamp2 得出天数)
	 * 
	 * @param timestamp1
	 * @param timestamp2
	 * @return
	 */
	public long getDiffDayNum(long timestamp1, long timestamp2) {
		Calendar calendar = Calendar.getInstance();
		// Both inputs are seconds. Each is cut to local midnight first, so only calendar days
		// count: 23:00 and 01:00 the next day differ by 1. The result is negative when timestamp2
		// is later.
		calendar.setTimeInMillis(timestamp1 * 1000);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long ct1 = calendar.getTimeInMillis();
		calendar.setTimeInMillis(timestamp2 * 1000);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long ct2 = calendar.getTimeInMillis();
		return Math.round((ct1 - ct2) / (3600 * 24 * 1000.0));
	}

	/**
	 * 获取 yyyy-MM-dd 星期 格式的日期
	 * 
	 * @param timestamp
	 * @return
	 */
	public String getDateAndWeek(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		StringBuffer date = new StringBuffer();
		date.append(calendar.get(Calendar.YEAR));
		date.append("-");
		int month = calendar.get(Calendar.MONTH) + 1;// 月份
		// Month and day are padded to two digits, so 3 becomes "03".
		date.append(month < 10 ? "0" + month : month);
		date.append("-");
		int day = calendar.get(Calendar.DAY_OF_MONTH);// 日
		date.append(day < 10 ? "0" + day : day);
		int week = calendar.get(Calendar.DAY_OF_WEEK);// 星期几
		// Maps DAY_OF_WEEK 1 to 7 onto indices 0 to 6. Needs an instance built with a Context.
		date.append(" " + weekDays[week - 1]);
		return date.toString();
	}

	/**
	 * 根据系统时间获取时间
	 * 
	 * @param publish_time
	 *            ：秒
	 * @param sys_time
	 *            ：秒
	 * @return
	 */
	public String onDateTime(long publish_time, long sys_time) {
		String str_sendDate = "";
		DateInfo mDateInfo = getDateInfo(sys_time * 1000);
		DateInfo mPublishTimeDateInfo = getDateInfo(publish_time * 1000);
		// Both inputs are seconds. Elapsed time picks the bucket (under 1, 2 or 7 days). Within a
		// bucket, the calendar days decide between the time of day, "昨天", "前天" or the
		// weekday name. Past 7 days the year/month/day is shown.
		long get_now_time_dis_value = sys_time - publish_time;
		if (get_now_time_dis_value < 3600 * 24) {// start if
			if (mDateInfo.getDay() == mPublishTimeDateInfo.getDay()) {// start if
				str_sendDate = new StringBuilder()
						.append(mPublishTimeDateInfo.getHours()).append(":")
						.append(mPublishTimeDateInfo.getMinutes()).toString();
			} else {
				str_sendDate = "昨天";
			}// end if
		} else if (get_now_time_dis_value < 3600 * 24 * 2) {// start else if
			if (getDiffDayNum(sys_time, publish_time) == 1) {// start else if
				str_sendDate = "昨天";
			} else {
				str_sendDate = "前天";
			}
		} else if (get_now_time_dis_value < 3600 * 24 * 7) {// start else if
			if (getDiffDayNum(sys_time, publish_time) == 2) {
				str_sendDate = "前天";
			} else {
				str_sendDate = mPublishTimeDateInfo.getWeek();
			}
		} else {// start else
			str_sendDate = new StringBuilder()
					.append(mPublishTimeDateInfo.getYear()).append("/")
					.append(mPublishTimeDateInfo.getMonth()).append("/")
					.append(mPublishTimeDateInfo.getDays()).toString();
		}// end if
		return str_sendDate;
	}

	/**
	 * 根据系统时间 获取 时间差， 格式如： 1天
	 * 
	 * @param finish_time
	 * @param sys_time
	 * @return
	 */
	public String getTimeEnde(long finish_time, long sys_time) {// start getTimeEnde
		String str_getTimeEnde = "";
		// Both inputs are seconds. The largest non-zero unit wins, truncated: 90000 gives "1天",
		// 7200 gives "2小时", 150 gives "2分钟". Anything under 60, including a finish time already
		// past, gives "1分钟".
		long Time = finish_time - sys_time;
		long day = Time / 3600 / 24;
		long hours = Time / 60 / 60;
		long minutes = Time / 60;
		if (day > 0) {// start if
			str_getTimeEnde = new StringBuilder().append(day).append("天")
					.toString();
		} else if (hours > 0) {// start else if
			str_getTimeEnde = new StringBuilder().append(hours).append("小时")
					.toString();
		} else {// start else
			if (minutes <= 0) {// start
				str_getTimeEnde = "1分钟";
			} else {// start else
				str_getTimeEnde = new StringBuilder().append(minutes)
						.append("分钟").toString();
			}// end else
		}// end else
		return str_getTimeEnde;
	}// end getTimeEnde

	/**
	 * 根据时间戳 获取时间
	 * 
	 * @param time
	 * @return
	 */
	public String getApplyDate(long time) {// start getApplyDate
		String time_Date = "";
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// time is in milliseconds, unlike onDateTime's seconds.
		calendar.setTimeInMillis(time);// 对当前日历设置时间
		DateInfo mDateInfo = new DateInfo();
		mDateInfo.setYear(calendar.get(Calendar.YEAR));// 获取当前的时间中的年
		mDateInfo.setMonthNumber(calendar.get(Calendar.MONTH) + 1);// 获取当前时间中的月
		mDateInfo.setDay(calendar.get(Calendar.DAY_OF_MONTH));// 获取当前时间中的日
		mDateInfo.setHour(calendar.get(Calendar.HOUR_OF_DAY));// 获取当前时间中的小时
		mDateInfo.setMinute(calendar.get(Calendar.MINUTE));// 获取当前时间中的分钟
		time_Date = new StringBuilder().append(mDateInfo.getYear()).append("-")
				.append(mDateInfo.getMonth()).append("-")
				.append(mDateInfo.getDays()).append(" ")
				.append(mDateInfo.getHours()).append(":")
				.append(mDateInfo.getMinutes()).toString();
		return time_Date;
	}

}// end DateLogic
