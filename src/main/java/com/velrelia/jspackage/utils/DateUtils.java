/*
 * Parses and formats the server's "yyyy-MM-dd" dates for display. Every pattern goes through
 * format(). The two display builders parse first and fall back to the raw text when parsing fails.
 */
package com.velrelia.jspackage.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化. Dates from the server are "yyyy-MM-dd".
 */
public class DateUtils {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, because Calendar counts Sunday as 1 and Saturday as
	 * 7.
	 */
	private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/**
	 * "2015-06-12" to a Date; null when the text is not such a date.
	 */
	public static Date stringToDate(String str) {
		if (str == null) {
			return null;
		}
		try {
			// The parse reads from the start of the trimmed text, so surrounding spaces do not
			// fail it and text after a valid date is ignored.
			return format("yyyy-MM-dd").parse(str.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "2015-06-12"
	 */
	public static String getStringFomDate(Date date) {
		// date must not be null; unlike stringToDate, nothing here checks it.
		return format("yyyy-MM-dd").format(date);
	}

	/**
	 * "06-12"
	 */
	public static String getMMddSimpleDate(Date date) {
		return format("MM-dd").format(date);
	}

	/**
	 * "06月12日"
	 */
	public static String getMMDDDate(Date date) {
		return format("MM月dd日").format(date);
	}

	/**
	 * "周一" to "周日"; VenuePopTimeAdapter marks "周六" and "周日" as the weekend.
	 */
	public static String getWeekForDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Saturday gives 7 - 1 = 6, which is "周六".
		return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 下单页的日期: "2015-06-12" gives "06月12日 周五"; text that is not a date is returned as is.
	 */
	public static String getAppleTime(String day) {
		Date date = stringToDate(day);
		return date == null ? day : getMMDDDate(date) + " " + getWeekForDate(date);
	}

	/**
	 * 招募的日期: "2015-06-12" gives "06-12 周五"; text that is not a date is returned as is.
	 */
	public static String getRecruitTime(String day) {
		Date date = stringToDate(day);
		return date == null ? day : getMMddSimpleDate(date) + " " + getWeekForDate(date);
	}

	/**
	 * Each call builds a new SimpleDateFormat, so no formatter instance is shared between calls or
	 * threads.
	 */
	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}
}
