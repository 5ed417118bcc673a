/*
 * Tests the entry screen for one entry with two detail rows, each of which has a 300 by 60 PNG
 * saved under its row id. setUp builds that data and opens the screen with the entry's id. The
 * tests then work the screen's check boxes, date buttons, menu and New button, and read the
 * results back from the database and the file system. The click and answer helpers from
 * HandEditTest idle the main looper after each action.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static info.androidx.handcalenf.HandEditTest.answer;
import static info.androidx.handcalenf.HandEditTest.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J6: the entry screen with its rows, check boxes, date moves and menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandListTest {
    private File dir;
    private long entry;
    /**
     * Activity under test, started anew for each test.
     */
    private HandListActivity screen;

    @Before
    public void setUp() throws IOException {
        dir = TestSupport.appDir();
        Hand hand = new Hand();
        hand.setHiduke("2030-04-30");
        hand.setTitle("Trip");
        // The entry's check starts unset, so the row check boxes begin hidden.
        hand.setChecka("N");
        entry = new HandDao(TestSupport.context()).save(hand).getRowid();
        for (int i = 1; i <= 2; i++) {
            HandDetail row = new HandDetail();
            row.setShopid(entry);
            row.setNumber(i);
            // save returns the stored row, and its id names the picture file.
            row = new HandDetailDao(TestSupport.context()).save(row);
            try (FileOutputStream out = new FileOutputStream(new File(dir, row.getRowid() + ".png"))) {
                // A blank RGB_565 bitmap is enough to give the row a picture.
                Bitmap.createBitmap(300, 60, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Intent intent = new Intent(TestSupport.context(), HandListActivity.class).putExtra("KEY_ROWID", Long.valueOf(entry));
        screen = Robolectric.buildActivity(HandListActivity.class, intent).setup().get();
    }

    @Test
    public void showsRowsAndSavesTheEntryAndRowChecks() {
        ListView list = screen.findViewById(R.id.ListView01);
        assertEquals(2, list.getCount());
        // Row 0's picture file is shown in its image view.
        assertNotNull(((ImageView) row(list, 0).findViewById(R.id.imageviewimg1)).getDrawable());
        assertEquals(View.GONE, rowCheck(list, 0).getVisibility());

        // Checking the entry's box stores Y and shows the row boxes; clicking a row box then
        // stores Y on that row only.
        screen.findViewById(R.id.CheckBoxCheck).performClick();
        assertEquals("Y", hand().getChecka());
        assertEquals(View.VISIBLE, rowCheck(list, 1).getVisibility());
        rowCheck(list, 1).performClick();
        List<HandDetail> rows = rows();
        assertEquals("N", rows.get(0).getChecka());
        assertEquals("Y", rows.get(1).getChecka());

        // Unchecking the entry stores N and hides the row boxes again.
        screen.findViewById(R.id.CheckBoxCheck).performClick();
        assertEquals("N", hand().getChecka());
        assertEquals(View.GONE, rowCheck(list, 1).getVisibility());
    }

    @Test
    public void datesMoveAfterOkAndMenuTagMailAndNew() {
        // Each move asks first: No keeps the date and Yes moves it by one day, here across the
        // month end from 30 April to 1 May.
        click(screen, R.id.BtnNextMove);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("2030-04-30", hand().getHiduke());
        click(screen, R.id.BtnNextMove);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2030-05-01", hand().getHiduke());
        click(screen, R.id.BtnPrevMove);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2030-04-30", hand().getHiduke());

        // Menu item 0 opens the tag dialog, and Regist stores the text as the entry's content and
        // closes the dialog.
        shadowOf(screen).clickMenuItem(0);
        Dialog tag = ShadowDialog.getLatestDialog();
        ((EditText) tag.findViewById(R.id.EditTextTag)).setText("passport, tickets");
        tag.findViewById(R.id.BtnRegist).performClick();
        assertEquals("passport, tickets", hand().getContent());
        assertFalse(tag.isShowing());

        // Menu item 2 mails the pictures, and the attached file exists on disk.
        shadowOf(screen).clickMenuItem(2);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

        // New opens the editor for this entry.
        click(screen, R.id.BtnNew);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(HandEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(entry, edit.getLongExtra("KEY_ROWID", 0));

        // Rows without pictures leave nothing to attach, and no mail is started.
        for (HandDetail row : rows()) {
            assertTrue(new File(dir, row.getRowid() + ".png").delete());
        }
        shadowOf(screen).clickMenuItem(2);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void menuDeleteRemovesEntryRowsAndPictures() {
        // Row ids are read before the delete so that their file names can be checked afterwards.
        List<HandDetail> rows = rows();
        // Menu item 3 deletes after a Yes: first the entry, its rows and their picture files go,
        // then the screen finishes.
        shadowOf(screen).clickMenuItem(3);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(hand());
        assertEquals(0, rows().size());
        for (HandDetail row : rows) {
            assertFalse(new File(dir, row.getRowid() + ".png").exists());
        }
        assertTrue(screen.isFinishing());
    }

    private Hand hand() {
        // Null once the entry is deleted.
        return new HandDao(screen).load(entry);
    }

    private List<HandDetail> rows() {
        return new HandDetailDao(screen).list("shopid= ?", new String[] {String.valueOf(entry)});
    }

    /** The row view the list shows at position, after the list has been laid out again. */
    private static View row(ListView list, int position) {
        // Idling first lets a pending relayout rebuild the children after a data change.
        shadowOf(Looper.getMainLooper()).idle();
        // Child views exist only for the rows on screen, so the position is offset by the first
        // visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static CheckBox rowCheck(ListView list, int position) {
        return row(list, position).findViewById(R.id.CheckBoxCheck);
    }
}
