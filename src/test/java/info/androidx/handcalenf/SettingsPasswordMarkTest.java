/*
 * Drives MainActivity through the settings screen, the password pad and mark mode. The start-week
 * and colour-theme settings change the calendar headers. The gallery setting moves picture files
 * between MainActivity.APPDIR and a hidden sibling ".handcalen". A password entered twice alike is
 * stored and then asked for at each later start. In mark mode, tapping a day adds or removes a
 * DayMemo row and its cell image. It borrows touch, cell and image from MonthCalendarTest and
 * stroke and click from HandEditTest. The login flag is reset before and after each test so one
 * test's login does not carry into the next.
 */
package info.androidx.handcalenf;

import static info.androidx.handcalenf.MonthCalendarTest.cell;
import static info.androidx.handcalenf.MonthCalendarTest.image;
import static info.androidx.handcalenf.MonthCalendarTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.handcalenf.db.DayMemo;
import info.androidx.handcalenf.db.DayMemoDao;
import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J13-J15: the settings screen, the password lock and the day marks. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPasswordMarkTest {

    /** MainActivity remembers a login in a static field; each test starts logged out. */
    @Before
    @After
    public void loggedOut() throws Exception {
        // Reflection on the private static field; the null target is allowed because the field is
        // static.
        Field login = MainActivity.class.getDeclaredField("bolLogin");
        login.setAccessible(true);
        login.set(null, false);
    }

    @Test
    public void settingsChosenOnTheSettingsScreenTakeEffectOnReturn() {
        MainActivity activity = TestSupport.startMain(new Intent()).get();
        // caltitle01 is the first weekday header of the first calendar view, "Sun" by default.
        TextView first = activity.findViewById(R.id.calender1).findViewById(R.id.caltitle01);
        assertEquals("Sun", first.getText().toString());

        // Start week "6" should put Saturday first; theme "3" colours Sunday.
        settings(activity, settings -> {
            ((ListPreference) settings.findPreference("startweek_key")).setValue("6");
            ((ListPreference) settings.findPreference("colortheme_key")).setValue("3");
        });

        // Weeks now start on Saturday, and the Sunday title wears theme 3's red.
        assertEquals("Sat", first.getText().toString());
        // With Saturday first, Sunday moves to the second header, whose background is theme 3's
        // red.
        TextView sunday = activity.findViewById(R.id.calender1).findViewById(R.id.caltitle02);
        assertEquals("Sun", sunday.getText().toString());
        assertEquals(Color.parseColor("#CC0000"), ((ColorDrawable) sunday.getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesFollowTheGallerySettingIntoTheHiddenFolderAndBack() {
        // The first picture row is drawn before any setting changes.
        Hand hand = new HandDao(TestSupport.context()).save(TestSupport.entry("2025-03-10", "walk", ""));
        long first = drawRow(hand);
        MainActivity activity = TestSupport.startMain(MonthCalendarTest.onDate("2025-03-10")).get();
        // The shown folder and its hidden sibling ".handcalen" in the same parent.
        File shown = new File(MainActivity.APPDIR);
        File hidden = new File(shown.getParentFile(), ".handcalen");

        settings(activity, settings -> ((CheckBoxPreference) settings.findPreference("gallerydisp_key")).setChecked(false));
        ListView list = activity.findViewById(R.id.ListView01);
        // Builds row 0 of the day list directly to check that its picture still loads after the
        // move.
        ImageView picture = list.getAdapter().getView(0, null, list).findViewById(R.id.imageviewimg1);
        assertNotNull("the day list still shows the picture", picture.getDrawable());
        long second = drawRow(hand);
        // A picture drawn after unchecking goes into the hidden folder, and the shown folder no
        // longer exists.
        assertTrue(new File(hidden, second + ".png").exists());
        assertFalse(shown.exists());

        settings(activity, settings -> ((CheckBoxPreference) settings.findPreference("gallerydisp_key")).setChecked(true));
        // Checking again moves both pictures back and removes the hidden folder.
        assertFalse(hidden.exists());
        assertTrue(new File(shown, first + ".png").exists());
        assertTrue(new File(shown, second + ".png").exists());
    }

    @Test
    public void passwordIsEnteredTwiceAndThenAskedAtStart() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestSupport.context());
        MainActivity activity = TestSupport.startMain(new Intent()).get();
        // No password is stored yet, so no pad shows at start.
        assertNull(pad());

        // Menu item 3 opens the password setting dialog.
        shadowOf(activity).clickMenuItem(3);
        Dialog setting = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.BtnPass).performClick();
        enter("1234");
        setting.findViewById(R.id.BtnRepass).performClick();
        // The second entry differs, so OK shows the confirm alert and "password_key" stays empty.
        enter("1243");
        setting.findViewById(R.id.BtnOk).performClick();
        assertEquals(activity.getText(R.string.passwordconfirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", prefs.getString("password_key", ""));
        // A matching second entry stores the password and closes the dialog.
        setting.findViewById(R.id.BtnRepass).performClick();
        enter("1234");
        setting.findViewById(R.id.BtnOk).performClick();
        assertEquals("1234", prefs.getString("password_key", ""));
        assertFalse(setting.isShowing());

        // With a password set, a new start asks: a wrong number or Back closes the app.
        MainActivity wrong = TestSupport.startMain(new Intent()).get();
        // A wrong number finishes the activity; so does Back on the pad.
        enter("9");
        assertTrue(wrong.isFinishing());
        MainActivity back = TestSupport.startMain(new Intent()).get();
        pad().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back.isFinishing());
        ActivityController<MainActivity> right = TestSupport.startMain(new Intent());
        enter("1234");
        assertFalse(right.get().isFinishing());

        // Back from Home asks again.
        right.userLeaving().pause().stop().restart().start().resume();
        assertTrue(pad() != null);
    }

    @Test
    public void markModeTogglesAMarkOnTheTappedDay() {
        MainActivity activity = TestSupport.startMain(MonthCalendarTest.onDate("2025-03-10")).get();
        DayMemoDao memos = new DayMemoDao(TestSupport.context());
        // Selection argument for the DayMemo query on the 15th.
        String[] day15 = new String[] {"2025-03-15"};

        // Menu item 1 turns on mark mode, filling the mark bar with one child.
        shadowOf(activity).clickMenuItem(1);
        LinearLayout bar = activity.findViewById(R.id.marklayout);
        assertEquals(1, bar.getChildCount());
        bar.findViewById(R.id.BtnMark).performClick();
        Dialog marks = ShadowDialog.getLatestDialog();
        GridView grid = marks.findViewById(R.id.gridview);
        assertTrue(grid.getAdapter() instanceof SelectMarkAdapter);
        // Picks index 5; mThumbIds gives the drawable resource shown as the sample.
        shadowOf(grid).performItemClick(5);
        int mark = SelectMarkAdapter.mThumbIds[5];
        assertFalse(marks.isShowing());
        ImageView sample = bar.findViewById(R.id.marksample);
        assertEquals(mark, shadowOf(sample.getDrawable()).getCreatedFromResId());

        // The same start and end point taps the 15th, saving one DayMemo whose mark is the
        // resource id as a string.
        touch(cell(activity, "15"), 30, 30, 30, 30);
        List<DayMemo> saved = memos.list("hiduke = ?", day15, "hiduke");
        assertEquals(1, saved.size());
        assertEquals(String.valueOf(mark), saved.get(0).getMark());
        assertEquals(mark, image(cell(activity, "15"), R.id.calcellimg2));
        // The month drawn anew shows the mark from the table.
        touch(cell(activity, "15"), 200, 50, 20, 50);
        touch(cell(activity, "15"), 20, 50, 200, 50);
        assertEquals(mark, image(cell(activity, "15"), R.id.calcellimg2));

        // A second tap on a marked day deletes its row and clears the image to 0.
        touch(cell(activity, "15"), 30, 30, 30, 30);
        assertEquals(0, memos.list("hiduke = ?", day15, "hiduke").size());
        assertEquals(0, image(cell(activity, "15"), R.id.calcellimg2));

        // Closing the bar empties it, and a tap then saves nothing.
        bar.findViewById(R.id.BtnMarkClose).performClick();
        assertEquals(0, bar.getChildCount());
        touch(cell(activity, "15"), 30, 30, 30, 30);
        assertEquals(0, memos.list("hiduke = ?", day15, "hiduke").size());
    }

    /** Opens the settings from the menu, makes the choices and returns to the calendar. */
    private static void settings(MainActivity activity, Consumer<PreferenceAppActivity> choices) {
        // Menu item 2 starts PreferenceAppActivity; its result is handed back to MainActivity so
        // the choices take effect as on a real return.
        shadowOf(activity).clickMenuItem(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferenceAppActivity.class.getName(), started.getComponent().getClassName());
        PreferenceAppActivity settings = Robolectric.buildActivity(PreferenceAppActivity.class, started).setup().get();
        choices.accept(settings);
        settings.finish();
        shadowOf(activity).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    /** Draws a stroke in the entry's editor and saves it as a new row; the row's id. */
    private static long drawRow(Hand hand) {
        // Opens the editor on the entry, draws one stroke and saves it with BtnNew.
        Intent intent = new Intent(TestSupport.context(), HandEditActivity.class).putExtra("KEY_ROWID", hand.getRowid());
        HandEditActivity editor = Robolectric.buildActivity(HandEditActivity.class, intent).setup().get();
        HandEditTest.stroke(editor, R.id.drawviewa, 40);
        HandEditTest.click(editor, R.id.BtnNew);
        // Takes the last listed detail row of the entry as the one just saved.
        List<HandDetail> rows = new HandDetailDao(editor).list("shopid = ?", new String[] {String.valueOf(hand.getRowid())});
        return rows.get(rows.size() - 1).getRowid();
    }

    /** The number pad on show, or null. */
    private static DialogCalc pad() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Null also when the latest dialog is of another type or has been dismissed.
        return latest instanceof DialogCalc && latest.isShowing() ? (DialogCalc) latest : null;
    }

    /** Types the digits on the number pad on show and presses OK. */
    private static void enter(String digits) {
        DialogCalc pad = pad();
        for (char digit : digits.toCharArray()) {
            // Looks up the key by name, e.g. '1' gives the id of "BtnCalc1".
            pad.findViewById(TestSupport.context().getResources()
                    .getIdentifier("BtnCalc" + digit, "id", TestSupport.context().getPackageName())).performClick();
        }
        pad.findViewById(R.id.BtnCalcOk).performClick();
    }
}
