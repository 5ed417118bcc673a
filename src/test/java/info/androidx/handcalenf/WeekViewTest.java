/*
 * Checks the week view end to end. It saves two entries for today and one for the same weekday
 * next week, opens the main screen with Monday as the first day of the week, and taps its Week
 * button. It checks that the button's intent carries today's date, then builds the week activity
 * from that intent. It checks the shown page after left, right, up and down swipes, and that
 * tapping an entry opens the editor for its row. The helpers read the flipper's current page, so
 * each check sees what the last swipe left showed.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.util.RecodeDateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J9: the week view opened from the calendar's Week button. */
@RunWith(RobolectricTestRunner.class)
public class WeekViewTest {

    /**
     * The same yyyy-MM-dd form is used to store entry dates and to compare the KEY_HIDUKE extra.
     */
    private static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd");

    @Test
    public void weekShowsEntriesSwipesAndOpensEditor() {
        // The week starts on Monday.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit()
                .putString("startweek_key", "1").commit();
        Calendar today = Calendar.getInstance();
        // Same weekday seven days on, so the entry lands in the same column of the following week.
        Calendar nextWeek = (Calendar) today.clone();
        nextWeek.add(Calendar.DATE, 7);
        HandDao dao = new HandDao(TestSupport.context());
        dao.save(entry(today, "a"));
        dao.save(entry(today, "b"));
        // The returned entry's row id is checked later against the editor's KEY_ROWID extra.
        Hand later = dao.save(entry(nextWeek, "c"));

        MainActivity main = TestSupport.startMain(new Intent(Intent.ACTION_MAIN)).get();
        main.findViewById(R.id.calender1).findViewById(R.id.BtnWeek).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(YMD.format(today.getTime()), intent.getStringExtra("KEY_HIDUKE"));
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();

        // Calendar numbers Sunday 1 to Saturday 7, so Monday gives (2+5)%7 = 0, Saturday (7+5)%7 =
        // 5 and Sunday (1+5)%7 = 6.
        int column = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday = 0
        Calendar monday = (Calendar) today.clone();
        monday.add(Calendar.DATE, -column);
        // Only today's column holds entries, "a" and "b"; every other cell of that week must have
        // no adapter at all.
        assertWeek(week, monday, column, 2);

        swipe(week, 100, 0, 20, 0); // left: next week
        monday.add(Calendar.DATE, 7);
        ListView list = assertWeek(week, monday, column, 1);
        // Clicks the first row, which is the one entry "c" of next week.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent edit = shadowOf(week).getNextStartedActivity();
        assertEquals(HandEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(later.getRowid(), edit.getExtras().get("KEY_ROWID"));

        swipe(week, 0, 0, 100, 0); // right: previous week
        monday.add(Calendar.DATE, -7);
        assertWeek(week, monday, column, 2);

        // A column of -1 makes assertWeek check only the seven titles, because the month pages
        // hold no saved entries.
        swipe(week, 0, 100, 0, 20); // up: next month
        Calendar shown = (Calendar) today.clone();
        shown.add(Calendar.MONTH, 1);
        assertWeek(week, mondayOf(shown), -1, 0);
        // Calendar.add clamps the day, so Jan 31 goes to Feb 28 and back to Jan 28. The expected
        // week therefore comes from shown after both steps rather than from today.
        swipe(week, 0, 0, 0, 100); // down: previous month (the day may have been clamped)
        shown.add(Calendar.MONTH, -1);
        assertWeek(week, mondayOf(shown), -1, 0);
    }

    private static Hand entry(Calendar day, String title) {
        Hand hand = new Hand();
        hand.setHiduke(YMD.format(day.getTime()));
        hand.setTitle(title);
        return hand;
    }

    private static Calendar mondayOf(Calendar day) {
        Calendar monday = (Calendar) day.clone();
        monday.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return monday;
    }

    /** Checks the seven titles of the shown page and the entry count in one cell. */
    private static ListView assertWeek(WeekActivity week, Calendar monday, int column, int entries) {
        View page = ((ViewFlipperExt) week.findViewById(R.id.flipper)).getCurrentView();
        String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        Calendar day = (Calendar) monday.clone();
        ListView found = null;
        for (int i = 0; i < 7; i++) {
            View cell = page.findViewById(WeekActivity.mWeekView[i]);
            TextView title = cell.findViewById(R.id.TextviewTitle);
            assertEquals(RecodeDateTime.toStaticStringNotime(day.getTimeInMillis()) + " " + names[i],
                    title.getText().toString());
            ListView list = cell.findViewById(R.id.ListView01);
            // Only a column of 0 or more checks adapters; -1 skips them, and the method then
            // returns null.
            if (i == column) {
                assertEquals(entries, list.getAdapter().getCount());
                found = list;
            } else if (column >= 0) {
                assertNull(list.getAdapter());
            }
            day.add(Calendar.DATE, 1);
        }
        return found;
    }

    private static void swipe(WeekActivity week, float x0, float y0, float x1, float y1) {
        View page = ((ViewFlipperExt) week.findViewById(R.id.flipper)).getCurrentView();
        // The touch goes to Monday's title view on the current page, with the up event 50 ms after
        // the down event.
        View title = page.findViewById(WeekActivity.mWeekView[0]).findViewById(R.id.TextviewTitle);
        long t = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
