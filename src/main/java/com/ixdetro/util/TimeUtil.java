/*
 * Turns timestamps passed as strings of seconds since the epoch into short Chinese display labels.
 * Each public method parses the string as a double, drops the fraction, multiplies by 1000 for
 * milliseconds and compares the result with the current clock; any exception is printed and an
 * empty string is returned. createTime measures the age, then either counts seconds or minutes
 * through the private overloads or hands off to formatDateTime for a clock or date label.
 */
package com.ixdetro.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtil {

	/** 秒部分乘数 */
	private static final long SEC = 1000;
	/** 分钟部分乘数 */
	private static final long MIN = SEC * 60;
	/** 小时部分乘数 */
	private static final long HOUR = MIN * 60;
	/** 天部分乘数 */
	private static final long DAY = HOUR * 24;
	/**
	 * Ages up to this many milliseconds read as just now instead of a seconds count.
	 */
	private static final long TEN_SEC = 10000;

	public static String createTimeMMDDYY(Context ctx, final String timeString) {
		String timeFormat = "";
		// With a null context nothing is parsed and the empty string comes back.
		if (ctx != null) {
			try {
				double timeD = Double.parseDouble(timeString);
				long time = ((long) timeD) * 1000;
				timeFormat = formatDateTimeMMDDYY(time);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return timeFormat;
	}
	private static String formatDateTimeMMDDYY(long gcTime) throws Exception {
		String dateFormatStr = "";// 日期格式
		Calendar calend = Calendar.getInstance();
		int year = calend.get(Calendar.YEAR);

		calend.setTime(new Date(gcTime));
		// Only the calendar year is compared, so a date earlier this year still omits the year.
		if (year == calend.get(Calendar.YEAR)) {
			dateFormatStr = "MM\u6708dd\u65e5";// 02月04日
		} else {
			dateFormatStr = "yyyy\u5e74MM\u6708dd\u65e5";// 2009年02月04日
		}
		SimpleDateFormat timeformat = new SimpleDateFormat(dateFormatStr);
		try {
			return timeformat.format(calend.getTime());
		} catch (Exception e) {
			throw e;
		}
	}

	public static String timeBeforeNow(String dateFrom) {
		try {
			double timeD = Double.parseDouble(dateFrom);
			long DateFrom = ((long)timeD) * 1000;
			long _TimeFromNow = System.currentTimeMillis() - DateFrom;
			// Integer division truncates to whole hours first; e.g. 50 hours elapsed gives 2 days
			// and 2 hours and prints the day count, while 5 hours gives 0 days and prints the hour
			// count.
			int hours = (int) Math.floor(_TimeFromNow / (3600 * 1000));
			int days = (int) Math.floor(hours / 24.0);
			hours = hours % 24;
			return (days > 0 ? days + "天前" : hours + "小时前");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String createTime(Context ctx, final String timeString) {
		String timeFormat = "";
		if (ctx != null) {
			try {
				double timeD = Double.parseDouble(timeString);
				long time = ((long)timeD) * 1000;
				timeFormat = createTime(ctx, time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return timeFormat;
	}

	private static String createTime(Context ctx, long commentMillis) throws Exception {

		long timeFromNowMills = System.currentTimeMillis() - commentMillis;

		// Checks run from the largest unit down: more than one hour goes to calendar formatting,
		// more than a minute gives whole minutes (150000 ms is 2 minutes), more than ten seconds
		// gives whole seconds, and anything else, including a future time with negative age, reads
		// as just now.
		if (timeFromNowMills - HOUR > 0) {
			return formatDateTime(ctx, timeFromNowMills, commentMillis);
		} else if (timeFromNowMills - MIN > 0) {
			return createTime(ctx, timeFromNowMills, MIN, "分钟前");
		} else if (timeFromNowMills > TEN_SEC) {
			return createTime(ctx, timeFromNowMills, SEC, "秒前");
		} else {
			return createString(ctx, "刚刚");
		}
	}
	
	private static String createTime(Context ctx, long timeFromNowMills, long seed, int resId) {
		int count = (int) Math.floor(timeFromNowMills / seed);
		return count + createString(ctx, resId);
	}
	
	/**
	 * Divides the age by the unit and truncates; e.g. 45000 ms with SEC gives 45, followed by the
	 * suffix.
	 */
	private static String createTime(Context ctx, long timeFromNowMills, long seed, String string) {
		int count = (int) Math.floor(timeFromNowMills / seed);
		return count + createString(ctx, string);
	}

	private static String createString(Context ctx, int resid) {
		return ctx.getResources().getString(resid);
	}
	/**
	 * Returns the literal as is; the context is not used.
	 */
	private static String createString(Context ctx, String string) {
		return string;
	}

	/**
	 * 显示时间
	 * 
	 * @param ctx
	 * @param timeFromNowMills
	 * @param gcTime
	 * @return
	 * @throws Exception
	 */
	private static String formatDateTime(Context ctx, long timeFromNowMills, long gcTime)
			throws Exception {

		String dateFormatStr = "HH:mm";// 显示时间的格式
		Date d = null;
		Calendar currentcal = Calendar.getInstance();
		// 今天
		int year = currentcal.get(Calendar.YEAR);
		int time = currentcal.get(Calendar.HOUR_OF_DAY);
		// Counts hours, minutes and seconds since midnight.
		long todayMillois = time * HOUR + currentcal.get(Calendar.MINUTE) * MIN
				+ currentcal.get(Calendar.SECOND) * SEC;
		Calendar calend = Calendar.getInstance();
		d = new Date(gcTime);
		calend.setTime(d);

		String dateContent;
		// A positive diff means the time falls after midnight today,
		// so it is shown as today's time only.
		long diff = todayMillois - timeFromNowMills;
		if (diff > 0)// 时间
		{
			SimpleDateFormat timeformat = new SimpleDateFormat(dateFormatStr);
			dateContent = timeformat.format(calend.getTime());
		} else if (-diff < DAY) {
			dateFormatStr = "\u6628\u5929 HH:mm";// 昨天 20:52
			SimpleDateFormat timeformat = new SimpleDateFormat(dateFormatStr);
			dateContent = timeformat.format(calend.getTime());
		} else {
			// Older times drop the year only when it matches the current one.
			if (year == calend.get(Calendar.YEAR)) {
				dateFormatStr = "MM-dd HH:mm";// 12-21 20:52
			} else {
				dateFormatStr = "yyyy-MM-dd HH:mm";// 2009-12-21 20:52
			}
			SimpleDateFormat timeformat = new SimpleDateFormat(dateFormatStr);
			try {
				dateContent = timeformat.format(calend.getTime());
			} catch (Exception e) {
				throw e;
			}
		}
		return dateContent;
	}
}
