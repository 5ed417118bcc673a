package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import holidayfeed.HolidayFeed;
import info.androidx.handcalenf.db.Holiday;
import info.androidx.handcalenf.db.HolidayDao;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J19: the month's holidays come from the holiday feed and are drawn like Sundays. */
@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

    @Test
    public void feedHolidaysAreStoredAndDrawnInTheSundayColour() throws Exception {
        HttpServer feed = HolidayFeed.start(0, Paths.get("stubs/feed/holidayfeed/holidays.txt"));
        try {
            TestSupport.holidayFeed("http://127.0.0.1:" + feed.getAddress().getPort() + "/calendar/v3/calendars");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, may2026()).setup().get();

            // The feed is asked on AsyncTask.THREAD_POOL_EXECUTOR; its answer is stored on the main looper.
            HolidayDao dao = new HolidayDao(main);
            String[] locale = {Locale.getDefault().toString()};
            long deadline = System.currentTimeMillis() + 20000;
            while (dao.list("locale = ?", locale).isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                idle();
            }
            idle();
            List<String> dates = new ArrayList<>();
            for (Holiday holiday : dao.list("locale = ?", locale, "hiduke")) {
                dates.add(holiday.getHiduke());
            }
            assertEquals(List.of("2026-05-03", "2026-05-04", "2026-05-05", "2026-05-06"), dates);

            // Monday 4 May is a holiday, Thursday 7 May a plain weekday.
            assertEquals(FuncApp.mFontSunColor, dayCell(main, "4").getCurrentTextColor());
            assertNotEquals(FuncApp.mFontSunColor, dayCell(main, "7").getCurrentTextColor());
        } finally {
            feed.stop(0);
        }
    }

    @Test
    public void unreachableFeedLeavesTheMonthWithoutHolidays() {
        // The failed request ends inside execute(), so its result is in after idle().
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        TestSupport.noHolidayFeed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, may2026()).setup().get();
        idle();

        assertTrue(new HolidayDao(main).list().isEmpty());
        assertEquals(FuncApp.mFontNoColor, dayCell(main, "4").getCurrentTextColor());
    }

    /** Started as from a reminder of 1 May 2026: the calendar opens on that month. */
    private static Intent may2026() {
        return new Intent().putExtra(MainActivity.ALARM_KEY, true).putExtra(MainActivity.ALARM_DATE, "2026-05-01");
    }

    /** The day-number cell of the shown month grid that reads day. */
    private static TextView dayCell(MainActivity main, String day) {
        View grid = main.findViewById(R.id.calender1);
        assertEquals("5", ((TextView) main.findViewById(R.id.txtmonth)).getText().toString());
        for (Integer[] week : MainActivity.mCellsId) {
            for (Integer id : week) {
                TextView cell = grid.findViewById(id).findViewById(R.id.calcell);
                if (day.equals(cell.getText().toString())) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
