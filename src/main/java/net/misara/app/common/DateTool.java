/*
 * Date helpers: formatting with a pattern, and adding months or years through Calendar.
 */
package net.misara.app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateTool {

	/**
	 * 日期，格式 yyyy-MM-dd
	 */
	public static String format(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * 按格式输出日期，空日期输出空串
	 */
	public static String format(Date date, String pattern) {
		if (date == null)
			return "";
		// A new formatter is built on each call and uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date addMonth(Date date, int months) {
		return add(date, Calendar.MONTH, months);
	}

	public static Date addYear(Date date, int years) {
		return add(date, Calendar.YEAR, years);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar clamps to the end of the month, so 31 January plus one month gives the last day
		// of February.
		c.add(field, amount);
		return c.getTime();
	}
}
