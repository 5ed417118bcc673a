/*
 * Exercises the month calendar screen: its grid of day cells, the week start and colours, swipe
 * and button moves between days, months and years, the list of a selected day's entries, and the
 * making of new entries. Tests seed entries through the DAOs and start the main activity either
 * plainly or with reminder extras that open it on a chosen date. Day cells are then found by their
 * text on the page the flipper currently shows. A touch is sent as one down and one up event, so
 * its start and end points decide between a tap and a swipe, and the main looper is idled after
 * each.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;

import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J1-J4: the month calendar, its navigation, a day's entries and a new entry. */
@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todaysMonthShowsTitlesDaysMarksAndColours() {
        // Preferences are set before the activity starts so that they apply to the first grid;
        // with startweek_key 1, Monday comes first.
        PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit()
                .putString("startweek_key", "1").putString("yoteiicon_key", "1").commit();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int today = cal.get(Calendar.DAY_OF_MONTH);
        // Day 10 gets rows marked Y and N and day 20 only a Y row, and the cell images asserted
        // below differ by this.
        entry(year, month, 10, "Y", "N");
        entry(year, month, 20, "Y", "Y");

        MainActivity activity = TestSupport.startMain(new Intent()).get();

        View grid = activity.findViewById(R.id.calender1);
        assertEquals("Mon", ((TextView) grid.findViewById(R.id.caltitle01)).getText().toString());
        assertEquals("Sun", ((TextView) grid.findViewById(R.id.caltitle07)).getText().toString());
        int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The last day of the month is shown and no cell reads the day after, e.g. 31 but no 32 in
        // March.
        assertTrue(cell(activity, String.valueOf(last)) != null);
        assertEquals(null, cell(activity, String.valueOf(last + 1)));
        // Every Sunday stands under "Sun" in the Sunday colour, every Saturday under "Sat" in its own.
        for (int d = 1; d <= last; d++) {
            cal.set(Calendar.DAY_OF_MONTH, d);
            int weekday = cal.get(Calendar.DAY_OF_WEEK);
            TextView day = cell(activity, String.valueOf(d));
            // With Monday first, (weekday + 5) % 7 maps Calendar's Monday (2) to column 0 and
            // Sunday (1) to column 6.
            assertEquals("day " + d, (weekday + 5) % 7, column(activity, day));
            if (d != today && weekday == Calendar.SUNDAY) {
                assertEquals(FuncApp.mFontSunColor, day.getCurrentTextColor());
            } else if (d != today && weekday == Calendar.SATURDAY) {
                assertEquals(FuncApp.mFontSatColor, day.getCurrentTextColor());
            }
        }
        assertEquals(R.drawable.mark3, image(cell(activity, "10"), R.id.calcellimg));
        assertEquals(R.drawable.checka, image(cell(activity, "20"), R.id.calcellimg));
        // A day without entries has no image, which image() reports as 0.
        assertEquals(0, image(cell(activity, "11"), R.id.calcellimg));

        // With another day selected, today's cell keeps its frame and the others their grid lines.
        String other = today == 11 ? "12" : "11";
        // Down and up at the same point make a tap, which selects the day.
        touch(cell(activity, other), 30, 30, 30, 30);
        // The first pixel of each frame drawable is compared with the left edge of the drawn cell.
        assertEquals(pixel(activity, R.drawable.onebackt), edge(cell(activity, String.valueOf(today))));
        assertEquals(pixel(activity, R.drawable.oneback), edge(cell(activity, other)));
    }

    @Test
    public void swipesAndDayButtonsMoveThroughMonthsAndYears() {
        PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).edit()
                .putString("startweek_key", "1").commit();
        MainActivity activity = TestSupport.startMain(onDate("2024-12-31")).get();
        // The first lands in the column of its weekday, weeks starting on Monday.
        assertShown(activity, 2024, 12, 31, 6);
        // A move from x 200 to x 20 goes to the next month, and the 31st stays selected.
        touch(cell(activity, "15"), 200, 50, 20, 50);
        assertShown(activity, 2025, 1, 31, 2);
        // February has no 31st: the last day is selected instead.
        touch(cell(activity, "15"), 200, 50, 20, 50);
        assertShown(activity, 2025, 2, 28, 5);
        // Next day crosses from 28 February into March, and Prev day comes back.
        activity.findViewById(R.id.BtnNextDay).performClick();
        assertShown(activity, 2025, 3, 1, 5);
        activity.findViewById(R.id.BtnPrevDay).performClick();
        assertShown(activity, 2025, 2, 28, 5);
        // Two left-to-right swipes go back two months, from February to December 2024, and keep
        // the 28th.
        touch(cell(activity, "15"), 20, 50, 200, 50);
        touch(cell(activity, "15"), 20, 50, 200, 50);
        assertShown(activity, 2024, 12, 28, 6);
        // An upward move from y 200 to y 20 goes a year forward, and a downward one goes a year
        // back.
        touch(cell(activity, "15"), 50, 200, 50, 20);
        assertShown(activity, 2025, 12, 28, 0);
        touch(cell(activity, "15"), 50, 20, 50, 200);
        assertShown(activity, 2024, 12, 28, 6);

        // Today returns to the current date whatever month is shown.
        activity.findViewById(R.id.BtnToday).performClick();
        Calendar today = Calendar.getInstance();
        assertEquals(String.valueOf(today.get(Calendar.MONTH) + 1),
                ((TextView) activity.findViewById(R.id.txtmonth)).getText().toString());
        assertEquals(dateTitle(activity, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)), ((TextView) activity.findViewById(R.id.txttodotitle)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h800dp") // room for the list below the month
    public void tappingADayListsItsEntriesWhichOpenTheEntryScreenOrTheEditor() throws Exception {
        // Two entries fall on the 20th and one on the 21st, and only the first entry's row gets a
        // picture.
        Hand first = entry(2025, 3, 20, "N");
        Hand second = entry(2025, 3, 20, "N");
        entry(2025, 3, 21, "N");
        HandDetail row = new HandDetailDao(TestSupport.context())
                .list("shopid = ?", new String[] {String.valueOf(first.getRowid())}).get(0);
        // Called before the picture is written under APPDIR; the folder it returns is not used
        // here.
        TestSupport.appDir();
        try (FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + row.getRowid() + ".png")) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = TestSupport.startMain(onDate("2025-03-10")).get();
        ListView list = activity.findViewById(R.id.ListView01);
        // 10 March has no entries, so the list starts empty.
        assertEquals(0, list.getAdapter().getCount());

        TextView day = cell(activity, "20");
        touch(day, 30, 30, 30, 30);
        assertEquals(dateTitle(activity, 2025, 3, 20),
                ((TextView) activity.findViewById(R.id.txttodotitle)).getText().toString());
        // Only the two entries of the 20th are listed, in the order they were saved.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(first.getRowid(), ((Hand) list.getAdapter().getItem(0)).getRowid());
        assertEquals(second.getRowid(), ((Hand) list.getAdapter().getItem(1)).getRowid());
        ImageView picture = list.getChildAt(0).findViewById(R.id.imageviewimg1);
        assertTrue(picture.getDrawable() != null);

        // A tap opens the entry screen and a long press opens the editor, each with the row's
        // entry id.
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.getRowid(), started.getExtras().get("KEY_ROWID"));
        list.getChildAt(1).performLongClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(second.getRowid(), started.getExtras().get("KEY_ROWID"));

        // The second entry's row has no picture, also when it reuses the first entry's row view.
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertNull(((BitmapDrawable) ((ImageView) reused.findViewById(R.id.imageviewimg1)).getDrawable()).getBitmap());
    }

    @Test
    public void newAndLongPressOnTheEmptyListSaveAnEntryOnTheSelectedDayAndOpenTheEditor() {
        MainActivity activity = TestSupport.startMain(onDate("2025-03-10")).get();
        // Selects 12 March, the date the new entries are given.
        touch(cell(activity, "12"), 30, 30, 30, 30);
        HandDao dao = new HandDao(TestSupport.context());

        activity.findViewById(R.id.BtnNew).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandEditActivity.class.getName(), started.getComponent().getClassName());
        Long id = (Long) started.getExtras().get("KEY_ROWID");
        assertEquals("2025-03-12", dao.load(id).getHiduke());

        // A long press on the empty-list hint does the same as New and saves a second entry.
        activity.findViewById(R.id.TextviewEmpty).performLongClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandEditActivity.class.getName(), started.getComponent().getClassName());
        Long id2 = (Long) started.getExtras().get("KEY_ROWID");
        assertTrue(!id.equals(id2));
        assertEquals("2025-03-12", dao.load(id2).getHiduke());
        assertEquals(2, dao.list("hiduke = ?", new String[] {"2025-03-12"}).size());
    }

    // ---- helpers ----

    /** The intent a reminder notification opens the calendar with, on the given date. */
    static Intent onDate(String date) {
        return new Intent(TestSupport.context(), MainActivity.class)
                .putExtra(MainActivity.ALARM_KEY, true).putExtra(MainActivity.ALARM_DATE, date)
                .putExtra(MainActivity.ALARM_ID, 0);
    }

    static String dateTitle(Activity activity, int year, int month, int day) {
        // Uses the medium date format for the activity's locale, so the expected title follows
        // that locale; month is 1-based here and made 0-based for GregorianCalendar.
        return android.text.format.DateFormat.getMediumDateFormat(activity)
                .format(new GregorianCalendar(year, month - 1, day).getTime());
    }

    /** The month title, the selected date and the column of the first of the month. */
    static void assertShown(Activity activity, int year, int month, int day, int firstColumn) {
        assertEquals(String.valueOf(month), ((TextView) activity.findViewById(R.id.txtmonth)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.txtyear)).getText().toString().contains(String.valueOf(year)));
        assertEquals(dateTitle(activity, year, month, day),
                ((TextView) activity.findViewById(R.id.txttodotitle)).getText().toString());
        // The column is counted from the left of the current page's grid.
        assertEquals(firstColumn, column(activity, cell(activity, "1")));
    }

    /** An entry on the day with one row per check value. */
    static Hand entry(int year, int month, int day, String... checks) {
        Hand hand = new Hand();
        // The date is stored as yyyy-MM-dd, e.g. 2025-03-20.
        hand.setHiduke(String.format("%04d-%02d-%02d", year, month, day));
        // save returns the entry with its new row id, which links the rows to it.
        hand = new HandDao(TestSupport.context()).save(hand);
        for (String check : checks) {
            HandDetail row = new HandDetail();
            row.setShopid(hand.getRowid());
            row.setChecka(check);
            new HandDetailDao(TestSupport.context()).save(row);
        }
        return hand;
    }

    /** The day-number cell showing the text on the page the flipper shows, or null. */
    static TextView cell(Activity activity, String text) {
        // Searching only the flipper's current view leaves out cells on any other page.
        View page = ((ViewFlipperExt) activity.findViewById(R.id.flipper)).getCurrentView();
        for (Integer[] row : MainActivity.mCellsId) {
            for (Integer id : row) {
                TextView cell = page.findViewById(id).findViewById(R.id.calcell);
                if (cell.getText().toString().equals(text)) {
                    return cell;
                }
            }
        }
        return null;
    }

    static int column(Activity activity, TextView cell) {
        View page = ((ViewFlipperExt) activity.findViewById(R.id.flipper)).getCurrentView();
        for (Integer[] row : MainActivity.mCellsId) {
            for (int j = 0; j < row.length; j++) {
                // Cells are compared by identity, as the same view object.
                if (page.findViewById(row[j]).findViewById(R.id.calcell) == cell) {
                    return j;
                }
            }
        }
        return -1;
    }

    static int image(TextView cell, int id) {
        ImageView view = ((View) cell.getParent()).findViewById(id);
        // 0 for an empty image, otherwise the resource id the drawable was created from.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The colour of the drawable's first pixel. */
    static int pixel(Activity activity, int drawable) {
        // Decodes the resource as a bitmap and takes pixel (0, 0) as the colour of the frame.
        return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(0, 0);
    }

    /** The colour drawn at the middle of the left edge of the day's cell. */
    static int edge(TextView cell) {
        View layout = (View) cell.getParent();
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // Reads the pixel at x 0, halfway down the cell, where its frame or grid line is drawn.
        return bitmap.getPixel(0, layout.getHeight() / 2);
    }

    /** A finger put down at (x0, y0) and lifted at (x1, y1). */
    static void touch(View view, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the down time, and the up comes 100 ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        // Idling lets the calendar finish any page change before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
