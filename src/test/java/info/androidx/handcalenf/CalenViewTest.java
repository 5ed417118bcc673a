/*
 * Saves three entries through HandDao, opens the list activity and checks the listed titles and
 * date text. It then switches the order to descending in the sort dialog, filters by a search word
 * and opens the activity again. assertRows and rowView ask the list's adapter for row views
 * directly, checking both the row count and each title in order. The last check shows that the
 * sort order chosen in one activity is still in force in the next, while the search filter is not.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.util.RecodeDateTime;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J11: every entry with its date, search and a remembered sort order. */
@RunWith(RobolectricTestRunner.class)
public class CalenViewTest {

    @Test
    public void listsAllEntriesSearchesAndKeepsSortOrder() {
        HandDao dao = new HandDao(TestSupport.context());
        dao.save(TestSupport.entry("2024-03-05", "walk", "park"));
        dao.save(TestSupport.entry("2023-12-31", "read", "book"));
        dao.save(TestSupport.entry("2024-01-15", "swim", "pool walk"));

        CalenViewActivity activity = Robolectric.buildActivity(CalenViewActivity.class).setup().get();
        // The default order is ascending by date, so the entry with the earliest date comes first
        // even though it was saved second.
        assertRows(activity, "read", "swim", "walk");
        View row = rowView(activity, 0);
        // GregorianCalendar takes a 0-based month, so 11 is the twelfth month; the shown date must
        // equal the date formatted from that day's local midnight.
        assertEquals(RecodeDateTime.toStaticStringNotime(
                new GregorianCalendar(2023, 11, 31).getTimeInMillis()),
                ((TextView) row.findViewById(R.id.TextviewDate)).getText().toString());

        // Menu item 1 opens the sort dialog; item 0 opens the search.
        shadowOf(activity).clickMenuItem(1);
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.radiobuttonDesc).performClick();
        sort.findViewById(R.id.BtnOk).performClick();
        assertRows(activity, "walk", "swim", "read");

        shadowOf(activity).clickMenuItem(0);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(search).getView()).getChildAt(0)).setText("walk");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "walk" is one entry's title and part of another entry's text, so both stay listed and
        // the third drops out.
        assertRows(activity, "walk", "swim"); // title or text

        // A new activity starts without the search filter but keeps the descending order chosen
        // earlier.
        CalenViewActivity again = Robolectric.buildActivity(CalenViewActivity.class).setup().get();
        assertRows(again, "walk", "swim", "read");
    }

    private static View rowView(CalenViewActivity activity, int position) {
        ListView list = activity.findViewById(R.id.ListView01);
        // With a null convertView the adapter builds a fresh row for each call.
        return list.getAdapter().getView(position, null, list);
    }

    private static void assertRows(CalenViewActivity activity, String... titles) {
        ListView list = activity.findViewById(R.id.ListView01);
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = rowView(activity, i).findViewById(R.id.TextviewCalen);
            assertEquals(titles[i], title.getText().toString());
        }
    }
}
