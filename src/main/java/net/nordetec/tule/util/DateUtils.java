/*
 * Formats and reads dates in the device's default time zone, with Locale.CHINA for every pattern.
 * Nearly every reader goes through the private parse, which returns null rather than throwing.
 * Callers then fall back to the input as is, an empty string, or 0. A new formatter is built per
 * call, so no formatter is shared between calls.
 */
package net.nordetec.tule.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows and stores them. Full times are "yyyy-MM-dd HH:mm:ss", days are
 * "yyyy-MM-dd". History rows keep their time as a millisecond string (convertStrTime), which
 * convertStantardTime turns back into a full time.
 */
public class DateUtils {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY = "yyyy-MM-dd";
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY_MS = 24 * HOUR;

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * Reads a millisecond count, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" (one-digit month and day
	 * allowed). Returns null when the text is none of these.
	 */
	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		// Surrounding spaces are dropped, and blank text counts as no date.
		String s = text.trim();
		if (s.length() == 0) {
			return null;
		}
		// Ten or more digits are read as milliseconds. Shorter digit runs fall through to the
		// patterns, fail there and give null.
		if (s.matches("\\d{10,}")) {
			return new Date(Long.parseLong(s));
		}
		// Order matters: parse(String) may stop before the end of the text. The day-only pattern
		// would therefore also accept a full time and drop its clock part, so the longest layout
		// is tried first.
		String[] patterns = { FULL, "yyyy-MM-dd HH:mm", DAY };
		for (String p : patterns) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
				// Non-lenient, so parts out of range, such as month 13 or minute 61, fail instead
				// of rolling over into the next year or hour.
				f.setLenient(false);
				return f.parse(s);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/** Now, as "yyyy-MM-dd HH:mm:ss"; the lists send it as currentTime. */
	public static String getCurrentTimeStr() {
		return format(FULL, new Date());
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public static String getParseDate(Date date) {
		return format(FULL, date);
	}

	/** The day of the date, "yyyy-MM-dd". */
	public static String getDate(Date date) {
		return format(DAY, date);
	}

	/** A date text to its millisecond count as a string; text that is no date comes back as is. */
	public static String convertStrTime(String time) {
		Date d = parse(time);
		// A millisecond string passes through unchanged, because parse reads it back to the same
		// count, so calling this twice is harmless.
		return d == null ? time : String.valueOf(d.getTime());
	}

	/** The reverse of convertStrTime: "yyyy-MM-dd HH:mm:ss"; text that is no date comes back as is. */
	public static String convertStantardTime(String time) {
		Date d = parse(time);
		return d == null ? time : format(FULL, d);
	}

	/** The day part of a date text, "yyyy-MM-dd"; "" for null, text that is no date as is. */
	public static String getYMD(String time) {
		// Without this check a null would come back as null, since parse returns null and the
		// input is returned.
		if (time == null) {
			return "";
		}
		Date d = parse(time);
		return d == null ? time : format(DAY, d);
	}

	public static String getYMD(long millis) {
		return format(DAY, new Date(millis));
	}

	/** Reads a day such as "2024-3-5" or "2024-03-05"; null when it is no date. */
	public static Date getTimeDate(String day) {
		return parse(day);
	}

	/** Whole days from a to b (negative when b is earlier). */
	public static long daysBetweenDate(Date a, Date b) {
		// The dates are compared at noon. Across a daylight-saving change the gap is 23 or 25
		// hours, which still rounds to one day. For example, 23:50 one day and 00:10 the next give
		// 1.
		return Math.round((startOfDay(b) - startOfDay(a)) / (double) DAY_MS);
	}

	private static long startOfDay(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Noon rather than midnight keeps a clock change from pushing either date across a day
		// boundary.
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Reads "yyyy-MM-dd HH:mm:ss" (or a shorter date); null when it is no date. */
	public static Date ParseNorDate2(String time) {
		return parse(time);
	}

	/** How long ago: 刚刚, N分钟前, N小时前, 昨天, or the day "yyyy-MM-dd". */
	public static String getCreateHo(Date date) {
		if (date == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// A future date gives a negative diff and also lands here.
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			// Integer division truncates: 119 seconds give "1分钟前", and 90 minutes give "1小时前".
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY_MS) {
			return diff / HOUR + "小时前";
		}
		// Past 24 hours, calendar days decide. 26 hours back from 10:00 is 08:00 the day before,
		// one day apart, so "昨天". 30 hours back from 02:00 is two calendar days earlier and shows
		// the day.
		if (daysBetweenDate(date, new Date()) == 1) {
			return "昨天";
		}
		return format(DAY, date);
	}

	public static int getIntDay(String time) {
		return field(time, Calendar.DAY_OF_MONTH, 0);
	}

	public static int getIntMonth(String time) {
		// Calendar.MONTH counts from 0, hence the +1: a month written "03" gives 3.
		return field(time, Calendar.MONTH, 1);
	}

	public static int getIntYear(String time) {
		return field(time, Calendar.YEAR, 0);
	}

	/** One field of the date, 0 when the text is no date. */
	private static int field(String time, int field, int add) {
		Date d = parse(time);
		if (d == null) {
			// 0 cannot be mistaken for a real day or month, which start at 1.
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(field) + add;
	}
}
