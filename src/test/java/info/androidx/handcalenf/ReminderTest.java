package info.androidx.handcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.TextView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** J7: a reminder set on the entry screen, its alarm and notification; J8: reminders set again. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * App context shared by the DAOs, the system services and the broadcasts.
     */
    private final Context ctx = TestSupport.context();

    @Test
    public void reminderRingsAndItsNotificationOpensTheEntrysDay() throws InterruptedException {
        // The entry starts without a reminder; remind() adds one through the UI.
        long id = entry(null);
        Calendar at = at(3, 0);
        remind(open(id), at);

        Hand hand = new HandDao(ctx).load(id);
        // "%tF %<tR" formats the same Calendar twice, e.g. "2030-04-20 09:41", matching the
        // separately stored reminder date and time.
        assertEquals(String.format(Locale.US, "%tF %<tR", at), hand.getRhiduke() + " " + hand.getRjikan());
        ScheduledAlarm alarm = shadowOf(alarmManager()).getNextScheduledAlarm();
        // Equal only because at() zeroes seconds and milliseconds.
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TodoReceiver.class.getName(), fired.getComponent().getClassName());
        // Delivers the alarm's saved intent straight to the receiver instead of waiting for the
        // alarm time.
        new TodoReceiver().onReceive(ctx, fired);
        ShadowNotificationManager notes = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification note = notes.getAllNotifications().get(0);
        // The text carries the entry's own date and title, not the reminder date.
        assertEquals("2030-04-17 Dentist", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        assertTrue(shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Starting MainActivity with the notification's saved intent should show April 2030 and
        // the 17th as the day title.
        MainActivity main = TestSupport.startMain(shadowOf(note.contentIntent).getSavedIntent()).get();
        assertTrue(text(main, R.id.txtyear).contains("2030"));
        assertEquals("4", text(main, R.id.txtmonth));
        Calendar day = Calendar.getInstance();
        day.set(2030, Calendar.APRIL, 17);
        assertEquals(android.text.format.DateFormat.getMediumDateFormat(main).format(day.getTime()), text(main, R.id.txttodotitle));
        // The notification is gone once its day is opened.
        assertEquals(0, notes.size());
    }

    @Test
    public void pastTimeTodaySetsNoAlarmAndADayBeforeTodayCancels() throws InterruptedException {
        long id = entry(null);
        HandListActivity screen = open(id);
        // Two minutes ahead schedules an alarm; one minute ago today keeps that earlier alarm; a
        // day before today removes it.
        Calendar later = at(0, 2);
        remind(screen, later);
        assertEquals(Map.of(id, later.getTimeInMillis()), alarms());
        remind(screen, at(0, -1));
        assertEquals(Map.of(id, later.getTimeInMillis()), alarms());
        remind(screen, at(-1, 0));
        assertEquals(Map.of(), alarms());
    }

    @Test
    public void bootSetsTheRemindersFromNowOnAgain() throws InterruptedException {
        // Five entries: tomorrow, in two minutes, a minute ago, yesterday and none. Only the first
        // two should be scheduled after boot.
        Calendar tomorrow = at(1, 0);
        Calendar later = at(0, 2);
        long next = entry(tomorrow);
        long soon = entry(later);
        entry(at(0, -1));
        entry(at(-1, 0));
        entry(null);

        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the main looper so the boot broadcast reaches its receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of(next, tomorrow.getTimeInMillis(), soon, later.getTimeInMillis()), alarms());
    }

    @Test
    public void aNewVersionSetsTheRemindersAgain() throws InterruptedException {
        Calendar tomorrow = at(1, 0);
        long next = entry(tomorrow);
        entry(at(-1, 0));

        // With version 1 stored no alarm appears; with version 2 stored the future reminder is
        // scheduled, and yesterday's never is.
        for (int version = 1; version <= 2; version++) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("oldversioncode_key", version).commit();
            TestSupport.startMain(new Intent(Intent.ACTION_MAIN));
            assertEquals(version == 1 ? Map.of() : Map.of(next, tomorrow.getTimeInMillis()), alarms());
        }
    }

    /**
     * Every entry is dated 2030-04-17 and titled "Dentist"; the reminder fields are filled only
     * when a time is given.
     */
    private long entry(Calendar reminder) {
        Hand hand = new Hand();
        hand.setHiduke("2030-04-17");
        hand.setTitle("Dentist");
        if (reminder != null) {
            hand.setRhiduke(String.format(Locale.US, "%tF", reminder));
            hand.setRjikan(String.format(Locale.US, "%tR", reminder));
        }
        return new HandDao(ctx).save(hand).getRowid();
    }

    private HandListActivity open(long id) {
        // The row id is passed as a Long extra under "KEY_ROWID".
        Intent intent = new Intent(ctx, HandListActivity.class).putExtra("KEY_ROWID", Long.valueOf(id));
        return Robolectric.buildActivity(HandListActivity.class, intent).setup().get();
    }

    /** Menu Reminder, then the date and time pickers as a user sets them, then Register. */
    private static void remind(HandListActivity screen, Calendar at) {
        // Menu item 1 opens the reminder dialog.
        shadowOf(screen).clickMenuItem(1);
        Dialog reminder = ShadowDialog.getLatestDialog();
        reminder.findViewById(R.id.BtnHiduke).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        ok(date);
        reminder.findViewById(R.id.BtnJikan).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        ok(time);
        reminder.findViewById(R.id.BtnRegist).performClick();
        // Runs work posted by the registration before the test inspects alarms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok(android.app.AlertDialog dialog) {
        // Presses the picker's positive button and idles so its callback runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    /** Scheduled alarms: entry id (KEY of the TodoReceiver broadcast) to time. */
    private Map<Long, Long> alarms() {
        Map<Long, Long> alarms = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(TodoReceiver.class.getName(), intent.getComponent().getClassName());
            alarms.put(intent.getLongExtra("KEY", 0), alarm.triggerAtTime);
        }
        return alarms;
    }

    /**
     * Now plus days and minutes, to the minute. Now is kept a few minutes away from midnight
     * (waiting if need be), so that a minute ago and two minutes on are both today.
     */
    private static Calendar at(int days, int minutes) throws InterruptedException {
        Calendar at = Calendar.getInstance();
        // Minute of the day. Before 00:02 or after 23:55 it sleeps until 00:02; e.g. at 23:58
        // (1438) it waits (1442-1438)%1440 = 4 minutes, and at 00:01 (1) it waits 1441%1440 = 1
        // minute.
        int minute = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
        if (minute < 2 || minute > 1435) {
            Thread.sleep((1442 - minute) % 1440 * 60000L);
            at = Calendar.getInstance();
        }
        at.add(Calendar.DAY_OF_MONTH, days);
        at.add(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are cleared so the result equals stored "HH:mm" reminder times.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
