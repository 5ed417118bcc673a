/*
 * Holds the settings that every screen reads, as static fields filled by getSharedPreferences, and
 * loads the holidays for a date range. getSharedPreferences also rebuilds MainActivity.APPDIR, so
 * it has to run before any code builds a path from that folder. getHoliday returns the holidays
 * already stored for the default locale. When none match, it starts a HolidayReqTask on the thread
 * pool. getHolidayGoogle fetches the feed's JSON for a range, and getHolidayGoogleSub stores one
 * row for each new day and then redraws MainActivity.
 */
package info.androidx.handcalenf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.handcalenf.db.Holiday;
import info.androidx.handcalenf.db.HolidayDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * The settings every screen reads (loaded by getSharedPreferences), and the holidays of a month.
 */
public class FuncApp {

	public static boolean mIsVibrate = false;
	public static boolean mStandbyoff_key = false;
	public static boolean mIsGallerydisp = true;
	public static boolean mIsOpenEnd = false;
	public static String mPassword = "";
	public static String mMailpic = "0";
	/**
	 * Drawable ids of the chosen pen colour and pen, read from PAINT_key and STROKE_key;
	 * scolor_black and pen1 when unset.
	 */
	public static int mPaint;
	public static int mStroke;
	public static int mStartweek_key = 0;
	public static int mTouchsensitivity = 3;
	public static int mYoteiIcon = 0;

	// Colours of the theme chosen in the settings: one index into ConstApp's arrays.
	public static int mBuyMainBackColor;
	public static int mCalenderbackcolor;
	public static int mCalenderlistbackcolor;
	public static int mCalendertitleSuncolor;
	public static int mCalendertitleSatcolor;
	public static int mCalendertitlecolor;
	public static int mFont_WeekTitleSunColor;
	public static int mFont_WeekTitleSatColor;
	public static int mFont_WeekTitleColor;
	public static int mCalendertitle_Fontcolor;
	public static int mFontNoColor;
	public static int mFontSunColor;
	public static int mFontSatColor;
	public static int mFontTodayNowColor;
	public static int mFontTodayNowSeleColor;
	public static int mNoColor;
	public static int mNoTodoColor;
	public static int mTodayTitle_FontColor;

	private static final int TIMEOUT = 10000;

	public FuncApp() {
	}

	/**
	 * 設定の読み込み
	 */
	public static void getSharedPreferences(SharedPreferences sharedPreferences, Context context) {
		mIsVibrate = sharedPreferences.getBoolean("vibrate_key", false);
		mStandbyoff_key = sharedPreferences.getBoolean("standbyoff_key", false);
		mIsGallerydisp = sharedPreferences.getBoolean("gallerydisp_key", true);
		// Hidden from the gallery, the app's folder is the dot folder /.handcalen/.
		MainActivity.APPDIR = Environment.getExternalStorageDirectory().getPath() + (mIsGallerydisp ? "/" : "/.")
				+ MainActivity.APPNAME + "/";
		mPassword = sharedPreferences.getString("password_key", "");
		mMailpic = sharedPreferences.getString("mailpic_key", "0");
		mPaint = sharedPreferences.getInt("PAINT_key", R.drawable.scolor_black);
		mStroke = sharedPreferences.getInt("STROKE_key", R.drawable.pen1);
		// These list settings are stored as strings, so each one is parsed; a stored value that is
		// not a number throws NumberFormatException out of this method.
		mStartweek_key = Integer.parseInt(sharedPreferences.getString("startweek_key", "0"));
		mTouchsensitivity = Integer.parseInt(sharedPreferences.getString("touchsensitivity_key", "3"));
		mYoteiIcon = Integer.parseInt(sharedPreferences.getString("yoteiicon_key", "0"));

		// One index picks the same entry from every ConstApp colour array, so every array needs an
		// entry for each theme. For example "2" takes the third entry of each. An index past an
		// array's end, or a colour string Color.parseColor cannot read, throws.
		int theme = Integer.parseInt(sharedPreferences.getString("colortheme_key", "0"));
		mBuyMainBackColor = Color.parseColor(ConstApp.BUYMAINBACKCOLOR[theme]);
		mCalenderbackcolor = Color.parseColor(ConstApp.CALENDERBACKCOLOR[theme]);
		mCalenderlistbackcolor = Color.parseColor(ConstApp.CALENDERLISTBACKCOLOR[theme]);
		mCalendertitleSuncolor = Color.parseColor(ConstApp.CALENDERTITLESUNCOLOR[theme]);
		mCalendertitleSatcolor = Color.parseColor(ConstApp.CALENDERTITLESATCOLOR[theme]);
		mCalendertitlecolor = Color.parseColor(ConstApp.CALENDERTITLECOLOR[theme]);
		mFont_WeekTitleSunColor = Color.parseColor(ConstApp.FONT_WEEKTITLESUNCOLOR[theme]);
		mFont_WeekTitleSatColor = Color.parseColor(ConstApp.FONT_WEEKTITLESATCOLOR[theme]);
		mFont_WeekTitleColor = Color.parseColor(ConstApp.FONT_WEEKTITLECOLOR[theme]);
		mCalendertitle_Fontcolor = Color.parseColor(ConstApp.CALENDERTITLE_FONTCOLOR[theme]);
		mFontNoColor = Color.parseColor(ConstApp.FONT_NOCOLOR[theme]);
		mFontSunColor = Color.parseColor(ConstApp.FONT_SUNCOLOR[theme]);
		mFontSatColor = Color.parseColor(ConstApp.FONT_SATCOLOR[theme]);
		mFontTodayNowColor = Color.parseColor(ConstApp.FONT_TODAYNOWCOLOR[theme]);
		mFontTodayNowSeleColor = Color.parseColor(ConstApp.FONT_TODAYNOWSELECOLOR[theme]);
		mNoColor = Color.parseColor(ConstApp.NOCOLOR[theme]);
		mNoTodoColor = Color.parseColor(ConstApp.NOTODOCOLOR[theme]);
		mTodayTitle_FontColor = Color.parseColor(ConstApp.TODAYTITLE_FONTCOLOR[theme]);
	}

	/**
	 * The stored holidays of the current locale from startdate to lastdate. When there are none,
	 * they are fetched in the background and the calendar is redrawn when they arrive.
	 */
	public List<Holiday> getHoliday(Context context, String startdate, String lastdate) {
		HolidayDao holidayDao = new HolidayDao(context);
		// The dates are compared as strings, so the range works only while hiduke values share one
		// zero-padded year-month-day form.
		String where = "locale = ? and hiduke >= ? and hiduke <= ?";
		String[] param = new String[] { Locale.getDefault().toString(), startdate, lastdate };
		List<Holiday> list = holidayDao.list(where, param);
		// The empty list is still returned, so the caller draws no holidays this time. Every call
		// that finds nothing starts another fetch.
		if (list.size() == 0) {
			new HolidayReqTask(context, startdate, lastdate).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return list;
	}

	/**
	 * Asks the holiday feed (setting holidayurl_key) for the events of the locale's holiday
	 * calendar in the range; returns the JSON answer.
	 */
	public String getHolidayGoogle(Context context, String startDay, String endDay) throws Exception {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String feed = sharedPreferences.getString("holidayurl_key", context.getString(R.string.holiday_url));
		Locale locale = Locale.getDefault();
		// Builds the feed's holiday calendar id from the language and the lowercased country, e.g.
		// "en" and "US" give "en.us#holiday@…". URLEncoder turns the '#' and '@' into %23 and %40
		// so the id stays one path segment.
		String calendarId = locale.getLanguage() + "." + locale.getCountry().toLowerCase(Locale.US)
				+ "#holiday@group.v.calendar.google.com";
		// startDay and endDay must be plain day strings; the times and the Z make the range run
		// from the first day's midnight UTC to the last second of the last day.
		URL url = new URL(feed + "/" + URLEncoder.encode(calendarId, "UTF-8") + "/events?timeMin="
				+ startDay + "T00:00:00Z&timeMax=" + endDay + "T23:59:59Z&singleEvents=true");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			// An HTTP error status makes getInputStream throw, and the exception reaches the
			// caller; the finally still disconnects.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 only at the end of the stream, so a 0-byte read just loops again.
			while ((length = in.read(buffer)) >= 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Saves one holiday row a day of the feed's answer for the current locale and, when it saved
	 * any, redraws the calendar.
	 */
	public void getHolidayGoogleSub(Context context, String startDay, String endDay, String result) {
		// An empty answer stores nothing and redraws nothing; a null answer would throw here.
		if (result.equals("")) {
			return;
		}
		try {
			JSONArray items = new JSONObject(result).getJSONArray("items");
			HolidayDao holidayDao = new HolidayDao(context);
			String locale = Locale.getDefault().toString();
			boolean isSaved = false;
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// Only all-day events carry start.date. An item without it throws JSONException,
				// which ends the loop and skips the redraw, but rows saved before it stay.
				String hiduke = item.getJSONObject("start").getString("date");
				String[] param = new String[] { locale, hiduke };
				// At most one row is kept per locale and day, so a second holiday on the same date
				// is dropped and a repeated fetch adds nothing.
				if (holidayDao.list("locale = ? and hiduke = ?", param).size() == 0) {
					Holiday holiday = new Holiday();
					holiday.setLocale(locale);
					holiday.setHiduke(hiduke);
					holiday.setContent(item.getString("summary"));
					holidayDao.save(holiday);
					isSaved = true;
				}
			}
			// Redraws only when the fetch was started from MainActivity and at least one row was
			// new.
			if (isSaved && context instanceof MainActivity) {
				((MainActivity) context).setData(MainActivity.INICAL);
			}
		} catch (JSONException e) {
			Log.e("FuncApp", "holiday feed", e);
		}
	}
}
