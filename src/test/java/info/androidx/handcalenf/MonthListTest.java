/*
 * Saves four entries, opens the month list from the calendar's graph button and checks that the
 * expandable list groups the current month's entries by date. Children show in title order: "a"
 * comes before "b" even though "b" was saved first. A tag search matches entry content across
 * months, and an empty search restores the month. Clicking a child starts HandListActivity with
 * that entry's row id.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10: the month list opened from the calendar's BtnGraph. */
@RunWith(RobolectricTestRunner.class)
public class MonthListTest {

    @Test
    public void monthGroupedByDateTagSearchAndOpenEntry() {
        // Day 1 exists in every month, so "second" stays in the same month and adding a month
        // never rolls over.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        String first = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // Keeps the "yyyy-MM-" prefix and appends the day, e.g. "2025-03-01" becomes "2025-03-02".
        String second = first.substring(0, 8) + "02";
        day.add(Calendar.MONTH, 1);
        String nextMonth = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        HandDao dao = new HandDao(TestSupport.context());
        // Kept so its row id can be compared with the extra of the intent that opens it.
        Hand tagged = dao.save(TestSupport.entry(first, "b", "bob's tag"));
        dao.save(TestSupport.entry(first, "a", "read"));
        dao.save(TestSupport.entry(second, "c", "swim"));
        dao.save(TestSupport.entry(nextMonth, "d", "ann's tag"));

        MainActivity main = TestSupport.startMain(new Intent(Intent.ACTION_MAIN)).get();
        main.findViewById(R.id.BtnGraph).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HandMonthListActivity.class.getName(), intent.getComponent().getClassName());
        HandMonthListActivity list = Robolectric.buildActivity(HandMonthListActivity.class, intent)
                .setup().get();
        ExpandableListView view = list.findViewById(R.id.ExpandableListView);
        // The next month's entry "d" is absent before any search.
        assertGroups(view, first + ":a,b", second + ":c");

        search(list, "'s tag"); // across months, quote in the word
        // Only "bob's tag" and "ann's tag" contain the word, so "read" and "swim" drop out.
        assertGroups(view, first + ":b", nextMonth + ":d");
        search(list, "");
        assertGroups(view, first + ":a,b", second + ":c");

        view.expandGroup(0);
        // Position 2 is "b", the tagged entry.
        view.performItemClick(null, 2, 0); // group 0 at 0, its children at 1 and 2
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(HandListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(tagged.getRowid(), open.getExtras().get("KEY_ROWID"));
    }

    private static void search(HandMonthListActivity list, String word) {
        // Menu item 0 opens the search dialog, which is then the latest dialog.
        shadowOf(list).clickMenuItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditTextTag)).setText(word);
        dialog.findViewById(R.id.BtnRegist).performClick();
    }

    /** Groups as "date:title,title". */
    private static void assertGroups(ExpandableListView view, String... groups) {
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        // Builds the same "date:title,title" form joined by spaces, e.g. "2025-03-01:a,b
        // 2025-03-02:c", so one assert compares order and content.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            shown.append(g == 0 ? "" : " ").append(adapter.getGroup(g)).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                shown.append(c == 0 ? "" : ",").append(((Hand) adapter.getChild(g, c)).getTitle());
            }
        }
        assertEquals(String.join(" ", groups), shown.toString());
    }
}
