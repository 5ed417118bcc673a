package info.androidx.handcalenf.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * 日付の表示形式
 */
public class RecodeDateTime {

	// The device's medium date format once setFormat has run; until then the default locale's.
	private static DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

	public static void setFormat(Context context) {
		mDateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
	}

	/**
	 * 時刻なしの日付
	 */
	public static String toStaticStringNotime(long millis) {
		return mDateFormat.format(new Date(millis));
	}
}
