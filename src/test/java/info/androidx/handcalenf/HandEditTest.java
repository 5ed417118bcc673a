/*
 * Drives the hand-writing editor for one saved entry as a user would, through touch strokes on the
 * drawing panels, button clicks, row taps, dialog answers and menu items. It then checks the
 * panels' bitmaps, the detail rows in the database and the PNG files saved beside them. Each test
 * works on a new entry saved in setUp and opens the editor with that entry's row id. The click and
 * answer helpers idle the main looper so that posted work is finished before an assert runs. Panel
 * checks read x 50, which every stroke from x 20 to 80 crosses.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** J5: the hand-writing editor, driven through its panels, buttons, list and menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandEditTest {
    /**
     * Folder the editor saves each row's picture in, named after the row id with a .png ending.
     */
    private File dir;
    /**
     * Row id of the entry every test edits; rows() finds its detail rows by it.
     */
    private long entry;

    @Before
    public void setUp() {
        dir = TestSupport.appDir();
        entry = newEntry();
    }

    @Test
    public void strokeSaveReloadOverwriteAndMail() {
        HandEditActivity a = edit(entry);
        stroke(a, R.id.drawviewa, 40);
        assertTrue(dark(a, R.id.drawviewa, 40));

        click(a, R.id.BtnNew);
        assertFalse("panels restart after Save", dark(a, R.id.drawviewa, 40));
        ListView list = a.findViewById(R.id.ListView01);
        assertEquals(1, list.getCount());
        long row = rows().get(0).getRowid();
        // Save writes the panels as one picture named after the new row's id.
        File png = new File(dir, row + ".png");
        assertTrue(png.exists());

        // Tapping the row selects it, so the next Save overwrites that row instead of adding one.
        tapRow(a, 0);
        assertTrue("the row's picture is loaded back", dark(a, R.id.drawviewa, 40));
        stroke(a, R.id.drawviewb, 40);
        click(a, R.id.BtnNew);
        assertEquals(1, list.getCount());
        assertEquals(row, (long) rows().get(0).getRowid());
        int width = ((DrawView) a.findViewById(R.id.drawviewa)).getBitmap().getWidth();
        assertNotEquals(Color.WHITE, BitmapFactory.decodeFile(png.getPath()).getPixel(width + 50, 40));

        // Menu item 1 mails the picture, and the attached image is one and a half panels wide,
        // e.g. 600 pixels for a 400-pixel panel.
        shadowOf(a).clickMenuItem(1);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri image = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(width * 3 / 2, BitmapFactory.decodeFile(image.getPath()).getWidth());
    }

    @Test
    public void aRowSavedInLandscapeLoadsBackAsTwoPanelsInPortrait() {
        // Qualifiers apply to activities built after the call, so this editor saves in landscape
        // and the next one loads in portrait.
        RuntimeEnvironment.setQualifiers("+land");
        HandEditActivity wide = edit(entry);
        stroke(wide, R.id.drawviewb, 40);
        click(wide, R.id.BtnNew);

        RuntimeEnvironment.setQualifiers("+port");
        HandEditActivity a = edit(entry);
        tapRow(a, 0);
        int y = 40 * ((DrawView) a.findViewById(R.id.drawviewb)).getViewHeight()
                / ((DrawView) wide.findViewById(R.id.drawviewb)).getViewHeight();
        assertTrue("panel b gets the right half", dark(a, R.id.drawviewb, y));
    }

    @Test
    public void undoTakesBackTheLastStrokeOnlyAndCancelClears() {
        HandEditActivity a = edit(entry);
        stroke(a, R.id.drawviewb, 40);
        // Moves the clock on, so the second stroke's events are stamped a second later than the
        // first's.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        stroke(a, R.id.drawviewa, 40);
        click(a, R.id.BtnUndo);
        assertFalse(dark(a, R.id.drawviewa, 40));
        assertTrue(dark(a, R.id.drawviewb, 40));
        // A second Undo has nothing left to take back: a toast says so and panel b keeps its
        // stroke.
        click(a, R.id.BtnUndo);
        assertEquals(a.getString(R.string.notUndo), ShadowToast.getTextOfLatestToast());
        assertTrue(dark(a, R.id.drawviewb, 40));
        click(a, R.id.BtnCancel);
        assertFalse(dark(a, R.id.drawviewb, 40));

        // A loaded picture survives Undo of a stroke drawn over it.
        stroke(a, R.id.drawviewa, 40);
        click(a, R.id.BtnNew);
        tapRow(a, 0);
        stroke(a, R.id.drawviewa, 80);
        click(a, R.id.BtnUndo);
        assertTrue(dark(a, R.id.drawviewa, 40));
        assertFalse(dark(a, R.id.drawviewa, 80));

        // Cancel clears the loaded picture and drops the selection: Save adds a new row.
        click(a, R.id.BtnCancel);
        assertFalse(dark(a, R.id.drawviewa, 40));
        click(a, R.id.BtnNew);
        assertEquals(2, rows().size());
    }

    @Test
    public void deleteAsksFirstAndNeedsASelectedRow() {
        HandEditActivity a = edit(entry);
        click(a, R.id.BtnNew);
        // Two Saves with blank panels still add two rows.
        click(a, R.id.BtnNew);
        long first = rows().get(0).getRowid();
        // Delete is disabled while no row is selected.
        assertFalse(a.findViewById(R.id.BtnDelete).isEnabled());

        tapRow(a, 1);
        click(a, R.id.BtnDelete);
        // The negative answer keeps the row, and only the positive one deletes it.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows().size());
        click(a, R.id.BtnDelete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, rows().size());
        assertEquals(first, (long) rows().get(0).getRowid());
        assertEquals(1, ((ListView) a.findViewById(R.id.ListView01)).getCount());

        tapRow(a, 0);
        // Cancel drops the selection but leaves Delete enabled, as click asserts; Delete then only
        // shows a toast and removes nothing.
        click(a, R.id.BtnCancel);
        click(a, R.id.BtnDelete);
        assertEquals(a.getString(R.string.deleteMsgRowNo), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows().size());
    }

    @Test
    public void penAndColourAreUsedAndRemembered() {
        HandEditActivity a = edit(entry);
        click(a, R.id.BtnStroke);
        // Pen grid cell 4 and colour grid cell 8 are stored as the drawable ids pen5 and
        // scolor_red under the two preference keys.
        Dialog pens = pick(4);
        click(a, R.id.BtnColor);
        pick(8);
        // The pen dialog is already closed once the colour has been picked.
        assertFalse(pens.isShowing());
        assertEquals(R.drawable.pen5, prefs("STROKE_key"));
        assertEquals(R.drawable.scolor_red, prefs("PAINT_key"));
        stroke(a, R.id.drawviewa, 40);
        // A pixel 7 below the stroke line is red, which shows that both the wider pen and the
        // colour were used.
        assertEquals(Color.RED, pixel(a, R.id.drawviewa, 47));

        // A new editor reads both choices back from the preferences.
        HandEditActivity next = edit(entry);
        stroke(next, R.id.drawviewa, 40);
        assertEquals(Color.RED, pixel(next, R.id.drawviewa, 47));
    }

    @Test
    public void insertAddsAnEmptyRowBeforeTheSelectedOneAndBackDropsAnEmptyEntry() {
        HandEditActivity a = edit(entry);
        for (int i = 0; i < 3; i++) {
            click(a, R.id.BtnNew);
        }
        List<Long> before = ids();
        // Menu item 0 inserts a row, and with no row selected it does nothing.
        shadowOf(a).clickMenuItem(0);
        assertEquals("nothing selected, nothing inserted", before, ids());

        tapRow(a, 1);
        shadowOf(a).clickMenuItem(0);
        List<Long> after = ids();
        assertEquals(4, after.size());
        assertEquals(4, ((ListView) a.findViewById(R.id.ListView01)).getCount());
        // The new row has an id not seen before and sits at position 1, before the selected row;
        // taking it out leaves the old order.
        assertFalse(before.contains(after.get(1)));
        after.remove(1);
        assertEquals(before, after);

        // A second insert, then a new row: every row keeps a number of its own.
        shadowOf(a).clickMenuItem(0);
        click(a, R.id.BtnCancel);
        click(a, R.id.BtnNew);
        // Three Saves, two inserts and one more Save give six rows, each with its own number.
        assertEquals(6, rows().stream().map(HandDetail::getNumber).distinct().count());

        // Back keeps an entry that has rows, while an entry opened with none is deleted on Back.
        back(a);
        assertNotNull(new HandDao(a).load(entry));
        long empty = newEntry();
        back(edit(empty));
        assertNull(new HandDao(a).load(empty));
    }

    /**
     * Saves a new entry and returns its row id; the date and title are only sample data.
     */
    private static long newEntry() {
        Hand hand = new Hand();
        hand.setHiduke("2030-04-17");
        hand.setTitle("Shopping");
        return new HandDao(TestSupport.context()).save(hand).getRowid();
    }

    private static HandEditActivity edit(long id) {
        // The row id goes in as a Long extra under KEY_ROWID.
        Intent intent = new Intent(TestSupport.context(), HandEditActivity.class).putExtra("KEY_ROWID", Long.valueOf(id));
        return Robolectric.buildActivity(HandEditActivity.class, intent).setup().get();
    }

    /**
     * Detail rows of the entry, matched on its id in the shopid column.
     */
    private List<HandDetail> rows() {
        return new HandDetailDao(TestSupport.context()).list("shopid= ?", new String[] {String.valueOf(entry)});
    }

    private List<Long> ids() {
        return rows().stream().map(HandDetail::getRowid).collect(Collectors.toList());
    }

    /** A finger stroke across panel view, along line y. */
    static void stroke(HandEditActivity a, int view, int y) {
        DrawView panel = a.findViewById(view);
        // All three events share one down time and their event times step by 1 ms, while x goes
        // 20, 50, 80 along line y.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 20 + 30 * i, y, 0));
        }
    }

    private static int pixel(HandEditActivity a, int view, int y) {
        return ((DrawView) a.findViewById(view)).getBitmap().getPixel(50, y);
    }

    private static boolean dark(HandEditActivity a, int view, int y) {
        return pixel(a, view, y) != Color.WHITE;
    }

    static void click(Activity a, int button) {
        // Checks that the button is enabled, so each click also proves the button could be
        // pressed.
        assertTrue(a.findViewById(button).isEnabled());
        a.findViewById(button).performClick();
        // Runs posted work, such as dialogs and list refreshes, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(HandEditActivity a, int position) {
        ListView list = a.findViewById(R.id.ListView01);
        // The row view is built fresh from the adapter because performItemClick hands a view to
        // the listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    static void answer(int button) {
        // Presses a button of the newest alert dialog and lets the main looper finish whatever
        // that posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a cell of the open pen or colour grid. */
    private static Dialog pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridview);
        // The position also serves as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return dialog;
    }

    private static void back(HandEditActivity a) {
        // Only the key-down event is sent.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static int prefs(String key) {
        // Reads 0 when the key was never stored.
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.context()).getInt(key, 0);
    }
}
