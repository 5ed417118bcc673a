/*
 * Robolectric tests that drive MainActivity through its menu and dialogs and check three backup
 * paths: plain-file export and import, a zip shared through a chooser and restored by opening it
 * with ACTION_VIEW, and the copies written when the activity stops. The tests also check recovery
 * from those copies after a simulated reinstall or a database that will not open. Entries are
 * written through the DAOs into the same database the activity uses, and results are read back
 * through the DAOs and the main list's adapter count. setUp makes task work run inline and empties
 * APPDIR, so files left by one test cannot satisfy another test's checks.
 */
package info.androidx.handcalenf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;
import info.androidx.handcalenf.db.Holiday;
import info.androidx.handcalenf.db.HolidayDao;
import info.androidx.handcalenf.util.UtilString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J16 export/import, J17 net backup and restore, J18 safety copy and recovery. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * The same name appears inside the zips as "handcalen/" + DB and in the copies DB + "-PREF",
     * "-BEF" and "-99".
     */
    private static final String DB = "HANDCALEN.db";
    /**
     * One context serves both DAOs and the activities, so all of them read and write the same
     * database file.
     */
    private final Context context = TestSupport.context();
    private final HandDao hands = new HandDao(context);
    private final HandDetailDao rows = new HandDetailDao(context);

    /**
     * The executor must be replaced before any activity starts a task, or task results would not
     * be queued for idle().
     */
    @Before
    public void setUp() {
        // The background parts of the tasks run inside execute(); their results wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // One storage root as on a device: APPDIR and ZIPDIR were fixed by the first test of the run.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(MainActivity.ZIPDIR));
        // Emptying APPDIR removes pictures, exports and safety copies that earlier tests wrote
        // there.
        deleteTree(new File(MainActivity.APPDIR));
        TestSupport.appDir();
    }

    @Test
    public void exportThenImportKeepsIdsAndText() throws Exception {
        MainActivity main = TestSupport.startMain(new Intent()).get();
        // The tab, the line break and the backslash in the text check that the export escapes them
        // and the import restores them exactly.
        Hand hand = newEntry("tab\there\nsecond line \\ end");
        HandDetail row = rows.list().get(0);
        Holiday holiday = new Holiday();
        holiday.setLocale("en_US");
        holiday.setHiduke("2026-05-04");
        holiday.setContent("Greenery Day");
        HolidayDao holidays = new HolidayDao(context);
        holidays.save(holiday);

        // Item 1 is the export; it writes one file for each of the three tables.
        impExp(main, 1);
        String[][] files = {{MainActivity.BACKFILEBUY, MainActivity.LOADFILEBUY},
            {MainActivity.BACKFILEBUYDETAIL, MainActivity.LOADFILEBUYDETAIL},
            {MainActivity.BACKFILEHOLIDAY, MainActivity.LOADFILEHOLIDAY}};
        for (String[] file : files) {
            // One line a row: the tab and the line break of the text are escaped.
            assertEquals(file[0], 1, Files.readAllLines(Paths.get(file[0])).size());
            // Export and import use different file names, so each export is copied to the name the
            // import reads.
            Files.copy(Paths.get(file[0]), Paths.get(file[1]), StandardCopyOption.REPLACE_EXISTING);
        }

        // Everything exported is deleted, and a new entry is added, so the import must replace the
        // table contents: afterwards only one entry is expected.
        hands.delete(hand);
        rows.delete(hand);
        holidays.delete(holidays.list().get(0));
        newEntry("added after the export");

        impExp(main, 0);
        assertEquals(1, hands.list().size());
        assertEquals(hand.getContent(), hands.load(hand.getRowid()).getContent());
        List<HandDetail> back = rows.list("shopid = ?", new String[] {String.valueOf(hand.getRowid())});
        // The row keeps its id, which the picture file named after that id depends on.
        assertEquals(row.getRowid(), back.get(0).getRowid());
        assertEquals("Greenery Day", holidays.list().get(0).getContent());
        // The main list must show the imported entry without a restart.
        assertEquals(1, listed(main));
    }

    @Test
    public void netBackupZipRestoresEntriesAndPictures() throws Exception {
        MainActivity main = TestSupport.startMain(new Intent()).get();
        Hand hand = newEntry("kept");
        File picture = new File(MainActivity.APPDIR, rows.list().get(0).getRowid() + ".png");
        // The picture bytes are kept so the restored file can be compared with them byte for byte.
        byte[] pixels = Files.readAllBytes(picture.toPath());

        // With -1 the preselected net backup runs after the first OK, without a second
        // confirmation.
        impExp(main, -1);
        // Sharing goes through a chooser wrapping ACTION_SEND, whose EXTRA_STREAM points at the
        // zip.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri zipUri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(MainActivity.ZIPDIR, "handcalen.zip"), new File(zipUri.getPath()));
        // The database and the picture both lie under the single top folder "handcalen/".
        try (ZipFile zip = new ZipFile(zipUri.getPath())) {
            assertNotNull(zip.getEntry("handcalen/" + DB));
            assertNotNull(zip.getEntry("handcalen/" + picture.getName()));
        }

        // The entry and its picture are removed, so the values checked next can only come from the
        // zip.
        hands.delete(hand);
        assertTrue(picture.delete());
        // restore() opens a new activity with the zip's Uri and confirms the restore question.
        MainActivity restored = restore(zipUri);
        assertEquals("kept", hands.load(hand.getRowid()).getContent());
        assertArrayEquals(pixels, Files.readAllBytes(picture.toPath()));
        assertEquals(1, listed(restored));
    }

    @Test
    public void restoreRefusesOtherFilesAndTakesContentUris() throws Exception {
        TestSupport.startMain(new Intent());
        Hand hand = newEntry("mine");
        // The raw database bytes are used to build test zips with chosen entry names.
        byte[] database = Files.readAllBytes(context.getDatabasePath(DB).toPath());

        // The first file to refuse: a well-formed zip whose top folder is not "handcalen".
        File otherZip = new File(MainActivity.ZIPDIR, "other.zip");
        Files.write(otherZip.toPath(), zip("otherapp/" + DB, database));
        File text = new File(MainActivity.ZIPDIR, "notes.txt");
        Files.write(text.toPath(), "no backup".getBytes(StandardCharsets.UTF_8));
        // A backup damaged in transfer: its list of entries reads, the packed database does not.
        byte[] damaged = zip("handcalen/" + DB, database);
        // These bytes lie in the packed database, before the list of entries written at the end of
        // the zip, so the entry names still read.
        for (int i = 60; i < 160; i++) {
            damaged[i] ^= 0x55;
        }
        File damagedZip = new File(MainActivity.ZIPDIR, "damaged.zip");
        Files.write(damagedZip.toPath(), damaged);
        // Each of the three files must end in the error message and leave the existing entry
        // untouched.
        for (File notBackup : new File[] {otherZip, text, damagedZip}) {
            restore(Uri.fromFile(notBackup));
            assertEquals(context.getString(R.string.msgerrnetrecover),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals("mine", hands.load(hand.getRowid()).getContent());
        }

        // The entry is deleted first, so its return shows that the restore from the content Uri
        // worked.
        hands.delete(hand);
        Uri attachment = Uri.parse("content://mail.attachments/backup/1");
        // The content Uri has no file path, so the restore must read the zip through the content
        // resolver's stream.
        shadowOf(context.getContentResolver()).registerInputStream(attachment,
                new ByteArrayInputStream(zip("handcalen/" + DB, database)));
        restore(attachment);
        assertEquals("mine", hands.load(hand.getRowid()).getContent());
    }

    @Test
    public void stopKeepsEncryptedCopiesThatAReinstallRecovers() throws Exception {
        ActivityController<MainActivity> first = TestSupport.startMain(new Intent());
        Hand hand = newEntry("safe");
        // A changed setting lets the check after reinstall show that the settings copy (-PREF) was
        // restored.
        prefs().edit().putString("startweek_key", "1").commit();
        // Stopping the activity is what writes the safety copies.
        first.pause().stop();

        byte[] plain = Files.readAllBytes(context.getDatabasePath(DB).toPath());
        // Copies exist both in the app's internal files folder and in APPDIR, and the -BEF copy
        // differs from the plain database bytes.
        for (String dir : new String[] {context.getFilesDir() + "/", MainActivity.APPDIR}) {
            assertTrue(new File(dir + DB + "-PREF").exists());
            byte[] copy = Files.readAllBytes(Paths.get(dir + DB + "-BEF"));
            assertFalse(Arrays.equals(plain, copy));
        }

        // Reinstall: the database, the settings and the files folder are gone, APPDIR stays.
        context.deleteDatabase(DB);
        prefs().edit().clear().commit();
        deleteTree(context.getFilesDir());
        MainActivity main = TestSupport.startMain(new Intent()).get();
        // On a start with no database and no settings, the activity offers recovery; OK restores
        // the database and the settings.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.recovery), shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("safe", hands.load(hand.getRowid()).getContent());
        assertEquals("1", prefs().getString("startweek_key", "0"));
        assertEquals(1, listed(main));
    }

    @Test
    public void brokenDatabaseAndVersionChangeUseCopies() throws Exception {
        ActivityController<MainActivity> first = TestSupport.startMain(new Intent());
        Hand hand = newEntry("before the break");
        // This stop leaves a safety copy that still holds the entry.
        first.pause().stop();

        // A database that will not open (a schema newer than the app's, here without the entry)
        // is recovered from the safety copy on start.
        File database = context.getDatabasePath(DB);
        // Deleting the rows and setting version 99 leaves a file the app refuses to open, which
        // forces the recovery path on the next start.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.delete("buy", null, null);
        db.setVersion(99);
        db.close();
        TestSupport.startMain(new Intent());
        assertEquals("before the break", hands.load(hand.getRowid()).getContent());

        // A version change leaves a plain copy of the database named after the old version.
        prefs().edit().putInt("oldversioncode_key", 99).commit();
        // The plain bytes are read before the start, so the -99 copy must equal the database as it
        // was before that start.
        byte[] plain = Files.readAllBytes(database.toPath());
        TestSupport.startMain(new Intent());
        assertArrayEquals(plain, Files.readAllBytes(Paths.get(MainActivity.APPDIR + DB + "-99")));
    }

    /** An entry dated today with one row and its picture. */
    private Hand newEntry(String content) throws Exception {
        // The entry gets today's date; the tests that count the main list with listed() expect it
        // to appear there.
        Calendar today = Calendar.getInstance();
        Hand hand = new Hand();
        hand.setTitle("title");
        hand.setContent(content);
        hand.setHiduke(UtilString.dateformat(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
        hand = hands.save(hand);
        HandDetail row = new HandDetail();
        row.setShopid(hand.getRowid());
        row = rows.save(row);
        // The picture is named after the row id in APPDIR, and its content differs for each text.
        Files.write(Paths.get(MainActivity.APPDIR + row.getRowid() + ".png"),
                ("picture " + content).getBytes(StandardCharsets.UTF_8));
        return hand;
    }

    /** Menu Import/export: picks the item (-1 keeps the preselected Net backup), OK, then OK to confirm. */
    private static void impExp(MainActivity main, int item) {
        // Menu item 4 opens the import/export choice.
        shadowOf(main).clickMenuItem(4);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        if (item >= 0) {
            choice.getListView().performItemClick(null, item, item);
        }
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Export and import ask a second confirmation; the net backup does not.
        if (item >= 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /** Opens the file with the app (ACTION_VIEW) and answers the restore question with OK. */
    private static MainActivity restore(Uri uri) {
        // setup() runs the activity through resume with the ACTION_VIEW intent, which must raise
        // the restore question at once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.msgnetrecover), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return main;
    }

    private static byte[] zip(String name, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so the entry list at the end of the zip is
        // written.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
        }
        return bytes.toByteArray();
    }

    private static int listed(MainActivity main) {
        return ((ListView) main.findViewById(R.id.ListView01)).getAdapter().getCount();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Runs the work posted to the main looper, including task results and dialog callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * listFiles gives null for a plain file or a missing path, so the recursion stops there;
     * delete on a missing file simply does nothing.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
