/*
 * Static helpers that parse and format dates with a new SimpleDateFormat per call, and build lists
 * of days or time slots with Calendar. Time slots come from toHour(String), minute and lastHour
 * used in that order, as main shows. Each parsed HH:mm value lands on the epoch day in the default
 * time zone, so only its time of day is meaningful. Parse failures print the stack trace and
 * return null.
 */
package com.mironix.indoorapp.util;

import com.ta.utdid2.android.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
	public static void main(String[] args) {
		Date start = toHour("09:00");
		Date end = toHour("12:00");
		int len = minute(start, end);
		// From 09:00 to 12:00 len is 180, and the 30-minute split prints six times, 09:00 through
		// 11:30.
		List<Date> times = lastHour(start, len, 30);
		for (Date i : times) {
			System.out.println(toHour(i));
		}
	}

	// 从今天起往后的日期列表，共 max+1 天
	public static List<Date> lastDay(int max) {
		Calendar cal = Calendar.getInstance();
		List<Date> list = new ArrayList<Date>();
		// Today is the first entry, so lastDay(6) returns seven dates, each keeping the current
		// time of day.
		list.add(cal.getTime());
		for (int i = 0; i < max; i++) {
			cal.add(Calendar.DATE, 1);
			list.add(cal.getTime());
		}
		return list;
	}

	// 间隔多少分钟
	public static int minute(Date start, Date end) {
		int i = 0;
		if (start != null && end != null) {
			// Truncates toward zero, so 90.5 minutes gives 90 and an end before the start gives a
			// negative count; a null date gives 0.
			long den = (end.getTime() - start.getTime()) / (60 * 1000);
			i = (int) den;
		}
		return i;
	}

	// 总时间按多少间隔分成多少组
	public static List<Date> lastHour(Date hour, int total, int split) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(hour);
		List<Date> list = new ArrayList<Date>();
		list.add(cal.getTime());
		// Integer division drops a partial slot: 100 minutes split by 30 gives three starts, and
		// when total is below split max is negative, so only the start is returned.
		int max = (total / split) - 1;// 第一组已加入
		for (int i = 0; i < max; i++) {
			cal.add(Calendar.MINUTE, split);
			list.add(cal.getTime());
		}
		return list;
	}

	// 修改为下一个、加上半小时
	public static String nextHour(String time) {
		Date nHour = toHour(time);
		Calendar cal = Calendar.getInstance();
		cal.setTime(nHour);
		// Adds 30 minutes and wraps past midnight, e.g. "23:45" becomes "00:15".
		cal.add(Calendar.MINUTE, 30);
		return toHour(cal.getTime());
	}

	// 解析 HH:mm 格式的时间，解析失败返回 null
	public static Date toHour(String hour) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date;
		try {
			date = sdf.parse(hour);
		} catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
		return date;
	}

	public static String toDay(Date d) {
		// Zero-padded month, unpadded day: March 5 gives "03.5"; the string overload parses that
		// back with year 1970.
		SimpleDateFormat sdf = new SimpleDateFormat("MM.d");
		return sdf.format(d);
	}

	public static Date toDay(String d) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM.d");
		Date date;
		try {
			date = sdf.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
		return date;
	}

	public static Date toSimpleDay(String d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			if (!StringUtils.isEmpty(d)) {
				date = sdf.parse(d);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static boolean isSameDay(Date day, Date other) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dayS = sdf.format(day);
		String otherS = sdf.format(other);
		return dayS.equals(otherS);
	}

	public static String yearDay() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DATE, 1);
		return formatDay(cal.getTime());
	}

	public static String monthDay() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.set(Calendar.DATE, 1);
		return formatDay(cal.getTime());
	}

	public static String preDay() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Moves back one month, not one day; March 31 gives the last day of February.
		cal.add(Calendar.MONTH, -1);
		return formatDay(cal.getTime());
	}

	public static String nextDay() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DATE, 1);
		return formatDay(cal.getTime());
	}

	public static String formatDay(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

	public static String allDay(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(d);
	}

	public static String chinaDay(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		return sdf.format(d);
	}

	public static String toWeek(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("E");
		return sdf.format(d);
	}

	public static String toHour(Date d) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(d);
	}

	public static String toHour(int hour) {
		Calendar cal = Calendar.getInstance();
		// Out-of-range hours roll over because Calendar is lenient by default, so 25 gives
		// "01:00:00".
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(cal.getTime());
	}

}
