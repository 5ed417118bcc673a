package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import info.androidx.handcalenf.db.Hand;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J20: the device calendar's instances in a window come back as Hands. */
@RunWith(RobolectricTestRunner.class)
public class GoogleCalendarTest {

    static final List<String> QUERIES = new ArrayList<>();

    /** A device calendar with selected calendars 3 and 4, each holding events. */
    public static class DeviceCalendar extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            QUERIES.add(uri.getPath() + " " + selection);
            if (uri.getPath().equals("/calendars")) {
                MatrixCursor calendars = new MatrixCursor(projection);
                calendars.addRow(new Object[] {3, "home"});
                calendars.addRow(new Object[] {4, "work"});
                return calendars;
            }
            MatrixCursor events = new MatrixCursor(projection);
            if (selection.equals("Calendars._id=3")) {
                events.addRow(new Object[] {42L, "dentist", 0L, 0L, "0", 0, "0", "check-up", "clinic", null});
                events.addRow(new Object[] {43L, "walk", 0L, 0L, "1", 0, "1", null, null, null});
            } else {
                events.addRow(new Object[] {7L, "meeting", 0L, 0L, "0", 0, "0", null, "room 2", null});
            }
            return events;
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
    public void instancesBecomeHands() {
        QUERIES.clear();
        Robolectric.buildContentProvider(DeviceCalendar.class).create(GoogleCalendar.AUTHORITY);
        Calendar now = Calendar.getInstance();
        long from = now.getTimeInMillis();

        List<Hand> hands = new GoogleCalendar(TestSupport.context()).getCalendar(now, 86400000L);

        String nl = System.getProperty("line.separator");
        StringBuilder shown = new StringBuilder();
        for (Hand hand : hands) {
            shown.append(hand.getRowid()).append('|').append(hand.getTitle()).append('|')
                    .append(hand.getContent()).append(';');
        }
        assertEquals("100042|dentist|check-up" + nl + "clinic;100043|walk|;"
                + "100007|meeting|" + nl + "room 2;", shown.toString());
        String window = "/instances/when/" + from + "/" + (from + 86400000L - 1);
        assertEquals(List.of("/calendars selected=1", window + " Calendars._id=3",
                window + " Calendars._id=4"), QUERIES);
        assertEquals(0, new GoogleCalendar(TestSupport.context()).getCalendar(null, 1).size());
    }
}
