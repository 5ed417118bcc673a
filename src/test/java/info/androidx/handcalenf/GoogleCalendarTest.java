/*
 * Registers a content provider under the calendar authority and checks that getCalendar turns the
 * instances of the selected calendars into Hand objects. The provider answers two kinds of query:
 * a list of selected calendars, and the instances of one calendar that overlap a window given in
 * the Uri path. The test fills the shared static EVENTS list first, then asks for a one-day window
 * from now. The result must hold only the events inside that window, with derived row ids and with
 * the description and location joined into the content.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import info.androidx.handcalenf.db.Hand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20: the device calendar's instances in a window come back as Hands. */
@RunWith(RobolectricTestRunner.class)
public class GoogleCalendarTest {

    /** The device calendar: selected calendars 3 and 4, and the events in EVENTS. */
    public static class DeviceCalendar extends ContentProvider {
        /** Each event: its calendar id, then the instance columns that GoogleCalendar asks for. */
        static final List<Object[]> EVENTS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes its columns from the caller's projection, so every row added must
            // list its values in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> path = uri.getPathSegments();
            // Calendars 3 and 4 are returned only for the exact selection "selected=1"; any other
            // selection gets an empty cursor.
            if (path.get(0).equals("calendars")) {
                if ("selected=1".equals(selection)) {
                    cursor.addRow(new Object[] {3, "home"});
                    cursor.addRow(new Object[] {4, "work"});
                }
                return cursor;
            }
            // instances/when/<from>/<to>: the calendar's events that overlap the window.
            long from = Long.parseLong(path.get(2));
            long to = Long.parseLong(path.get(3));
            for (Object[] event : EVENTS) {
                // An event matches when the selection names its calendar exactly and it overlaps
                // the window (begin at or before to, end at or after from).
                if (selection.equals("Calendars._id=" + event[0]) && (Long) event[3] <= to && (Long) event[4] >= from) {
                    // The calendar id is dropped, so the row holds exactly the instance columns.
                    cursor.addRow(Arrays.copyOfRange(event, 1, event.length));
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void instancesInTheWindowBecomeHands() {
        // Registering under "com.android.calendar" routes the resolver's queries for that
        // authority to this provider.
        Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar");
        Calendar now = Calendar.getInstance();
        long t = now.getTimeInMillis();
        long hour = 3600000L;
        DeviceCalendar.EVENTS.clear();
        // Calendar 3 holds two events, and calendar 4 holds one inside the window.
        DeviceCalendar.EVENTS.add(event(3, 42L, "dentist", t + hour, t + 2 * hour, "check-up", "clinic"));
        DeviceCalendar.EVENTS.add(event(3, 43L, "walk", t + 25 * hour, t + 26 * hour, null, null));
        DeviceCalendar.EVENTS.add(event(4, 7L, "meeting", t + 3 * hour, t + 4 * hour, null, "room 2"));

        // 86400000 ms is one day, so the walk starting 25 hours ahead is expected to fall outside
        // the window.
        List<Hand> hands = new GoogleCalendar(TestSupport.context()).getCalendar(now, 86400000L);

        // The content joins description and location with the platform line separator.
        String nl = System.getProperty("line.separator");
        StringBuilder shown = new StringBuilder();
        for (Hand hand : hands) {
            shown.append(hand.getRowid()).append('|').append(hand.getTitle()).append('|')
                    .append(hand.getContent()).append(';');
        }
        // Row ids come out as 100000 plus the event id (42 gives 100042, 7 gives 100007). A
        // missing description leaves the content starting with the separator.
        assertEquals("100042|dentist|check-up" + nl + "clinic;100007|meeting|" + nl + "room 2;", shown.toString());
        // A null start gives an empty list.
        assertEquals(0, new GoogleCalendar(TestSupport.context()).getCalendar(null, 1).size());
    }

    private static Object[] event(int calendar, long id, String title, long begin, long end,
            String description, String location) {
        // MatrixCursor.addRow throws when a row's length differs from the projection, so this
        // array minus the calendar id must have as many values as getCalendar asks for.
        return new Object[] {calendar, id, title, begin, end, "0", 0, "0", description, location, null};
    }
}
