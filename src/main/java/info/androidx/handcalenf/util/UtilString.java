package info.androidx.handcalenf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 文字列と日付の変換
 */
public class UtilString {

	/**
	 * y, m (1-12), d as "yyyy-MM-dd".
	 */
	public static String dateformat(int y, int m, int d) {
		return String.format(Locale.US, "%04d-%02d-%02d", y, m, d);
	}

	/**
	 * hour (0-23), minute as "HH:mm", so that times compare as strings.
	 */
	public static String timeFormat(int hour, int minute) {
		return pad(hour) + ":" + pad(minute);
	}

	/**
	 * 2桁にゼロ埋め
	 */
	public static String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		}
		return "0" + String.valueOf(c);
	}

	/**
	 * "HH:mm" for display; with is24Hours false as "h:mm AM/PM". An empty time stays empty.
	 */
	public static String getHour12(String hhmm, boolean is24Hours) {
		if (is24Hours || hhmm.equals("")) {
			return hhmm;
		}
		String[] aryJikan = hhmm.split(":");
		int hour = Integer.parseInt(aryJikan[0]);
		String ampm = hour < 12 ? " AM" : " PM";
		return String.valueOf(hour % 12 == 0 ? 12 : hour % 12) + ":" + aryJikan[1] + ampm;
	}

	/**
	 * 数値かどうか
	 */
	public static boolean checkNum(String s) {
		try {
			Float.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Sets cal to "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" and returns it. An empty string leaves cal
	 * as it is; a string that cannot be read gives null.
	 */
	public static Calendar toCalendar(String s, Calendar cal) {
		if (s.equals("")) {
			return cal;
		}
		String pattern = s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		try {
			cal.setLenient(true);
			cal.setTime(new SimpleDateFormat(pattern, Locale.US).parse(s));
			return cal;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Sets cal to y, m (1-12), d at midnight without computing it. The calendar is not lenient, so
	 * a day the month does not have (the 31st of a 30-day month) throws on the caller's first get.
	 */
	public static Calendar toCalendar(int y, int m, int d, Calendar cal) {
		cal.clear();
		cal.setLenient(false);
		cal.set(y, m - 1, d);
		return cal;
	}
}
