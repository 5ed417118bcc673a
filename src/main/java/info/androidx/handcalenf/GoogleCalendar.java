/*
 * Reads events from the device calendar provider and turns each one into a Hand whose title is the
 * event title and whose content is the description plus any location. The static block runs once
 * when the class loads and picks the provider authority from the platform release. That authority
 * builds every URI that getCalendar queries. getCalendar first collects the ids of the selected
 * calendars. It then queries event instances in one time window for each calendar and appends them
 * to a single list.
 */
package info.androidx.handcalenf;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoogleCalendar {

	public static String AUTHORITY;
	public static final Uri CONTENT_URI;

	Context mcontext;

	static {

		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		float releaseno = 0;

		String ReleaseVersion = Build.VERSION.RELEASE;

		// The first three characters of the release are read as a number, e.g. "2.3.4" gives
		// "2.3", which is 2.3. A non-numeric prefix, or a release shorter than three characters
		// such as "15", counts as 2.2 when the SDK level is 8 or more.
		if (ReleaseVersion.length() >= 3) {

			String release = ReleaseVersion.substring(0, 3);

			if (UtilString.checkNum(release) == true) {
				releaseno = Float.valueOf(release).floatValue();
			} else {

				if (sdkVersion >= 8) {
					releaseno = (float) 2.2;
				}

			}

		} else if (sdkVersion >= 8) {
			releaseno = (float) 2.2;
		}

		// Any value below 2.2 selects the older authority. For example, "2.1" parses to 2.1 and
		// gives "calendar". A non-numeric release on SDK level 7 or lower leaves releaseno at 0,
		// which also gives "calendar".
		if (releaseno < 2.2) {
			AUTHORITY = "calendar";
		} else {
			AUTHORITY = "com.android.calendar";
		}

		CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	}

	public GoogleCalendar(Context context) {
		mcontext = context;
	}

	/**
	 * The window runs from nowcal's time to now + sa - 1 milliseconds, so sa is the window length
	 * in milliseconds. A null nowcal, a failed calendar query or no selected calendars each give
	 * an empty list, never null.
	 */
	public List<Hand> getCalendar(Calendar nowcal, long sa) {

		List<Hand> list = new ArrayList<Hand>();

		if (nowcal == null) {
			return list;
		}

		// カレンダー情報を取得しカレンダーIDを配列でもつ。
		Cursor cursor = mcontext.getContentResolver().query(
				Uri.parse("content://" + AUTHORITY + "/calendars"),
				new String[] { "_id", "displayName" }, "selected=1", null,
				null);

		if (cursor == null) {
			return list;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return list;
		}

		// Both arrays are sized from the cursor count and filled in one pass, so calIds[i] and
		// calNames[i] describe the same calendar row.
		String[] calNames = new String[cursor.getCount()];
		int[] calIds = new int[cursor.getCount()];
		for (int i = 0; i < calNames.length; i++) {
			calIds[i] = cursor.getInt(0);
			calNames[i] = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();

		if (calIds.length > 0) {

			for (int i = 0; i < calIds.length; i++) {

				Uri.Builder builder = Uri.parse("content://" + AUTHORITY
						+ "/instances/when").buildUpon();

				long now = nowcal.getTimeInMillis();

				ContentUris.appendId(builder, now);
				// The end bound is one millisecond short of now + sa. With now at midnight and sa
				// = 86400000, the window ends at 23:59:59.999 and excludes the next midnight.
				ContentUris.appendId(builder, now + sa - 1);
				// Each query is restricted to one calendar and sorted by start day and minute. The
				// list is therefore ordered by time within each calendar, while calendars follow
				// one another in the order their ids were read.
				Cursor eventCursor = mcontext.getContentResolver().query(
						builder.build(), new String[] { "_id", "title",
								"begin", "end", "allDay", "color",
								"hasAlarm", "description", "eventLocation",
								"htmlUri" }, "Calendars._id=" + calIds[i],
						null, "startDay ASC, startMinute ASC");

				if (eventCursor != null) {
					while (eventCursor.moveToNext()) {
						Long id = eventCursor.getLong(0);
						String title = eventCursor.getString(1);
						Date startday = new Date(eventCursor.getLong(2));
						Date endday = new Date(eventCursor.getLong(3));
						// These flags are read as strings and any value other than "0" counts as
						// true. A null value here would throw.
						Boolean allday = !eventCursor.getString(4).equals("0");
						int color = eventCursor.getInt(5);
						Boolean alarm = !eventCursor.getString(6).equals("0");
						String content = eventCursor.getString(7);
						String location = eventCursor.getString(8);
						String url = eventCursor.getString(9);

						if (content == null) {
							content = "";
						}
						if (location == null) {
							location = "";
						}
						// The location goes on a new line after the description. For example,
						// "Meeting" with location "Room 1" becomes "Meeting", a line separator,
						// then "Room 1".
						if (location.equals("") == false) {
							content = content
									+ System.getProperty("line.separator")
									+ location;
						}

						Hand calen = new Hand();

						// The event id is shifted by 100000, so event 42 gets row id 100042.
						calen.setRowid(id + 100000);
						calen.setTitle(title);
						calen.setContent(content);

						list.add(calen);
					}
					eventCursor.close();

				}

			}

		}

		return list;

	}

}
