/*
 * Shows a month calendar drawn on two grid pages that take turns inside a flipper, with the
 * selected day's entries listed below it. It adds swipe and button navigation, per-day marks, a
 * numeric password gate, file import and export, recovery copies and alarm scheduling. Navigation
 * goes through setData, which moves year or month, switches mViewNow to the other page and calls
 * calcFields. calcFields fills each cell and calls setCalenColor, which calls setToday to colour,
 * mark and select the cell. The fields year, month, day, mViewNow, mSeleCalone, mTmpcal and
 * mBolOneDayDone are scratch state shared by these methods, so each method sets or re-reads them
 * before use. init runs from onResume and redraws the whole screen with setData(INICAL).
 */
package info.androidx.handcalenf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.handcalenf.db.DatabaseOpenHelper;
import info.androidx.handcalenf.db.DayMemo;
import info.androidx.handcalenf.db.DayMemoDao;
import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;
import info.androidx.handcalenf.db.Holiday;
import info.androidx.handcalenf.util.AbstractBaseActivity;
import info.androidx.handcalenf.util.Kubun;
import info.androidx.handcalenf.util.RecodeDateTime;
import info.androidx.handcalenf.util.UtilCipher;
import info.androidx.handcalenf.util.UtilEtc;
import info.androidx.handcalenf.util.UtilFile;
import info.androidx.handcalenf.util.UtilString;
import info.androidx.library.util.UtilFileCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AbstractBaseActivity implements DialogCalcImple{
    public static final boolean FREE = false;
    public static final String APPNAME = "handcalen";
    /**
     * Folder on external storage that holds the import and export text files, the images and the
     * database recovery copies. onCreate creates it if it is absent. LOCALDIR resolves to the same
     * path.
     */
    public static String APPDIR = Environment.getExternalStorageDirectory().getPath() + "/" + APPNAME + "/";
    public static String LOCALDIR = Environment.getExternalStorageDirectory().getPath() + "/" + APPNAME + "/";
    /**
     * Import files are read from APPDIR and backup files are written to APPDIR. In each pair, the
     * backup name is the import name with back added before the extension.
     */
    public static final String LOADFILEBUY = APPDIR + "buy.txt";  // 取り込み(バックアップファイル)
    public static final String BACKFILEBUY = APPDIR + "buyback.txt";     // バックアップファイル
    public static final String LOADFILEBUYDETAIL = APPDIR + "buydetail.txt";  // 取り込み(バックアップファイル)
    public static final String BACKFILEBUYDETAIL = APPDIR + "buydetailback.txt"; // バックアップファイル
    public static final String LOADFILEHOLIDAY = APPDIR + "holiday.txt";  // 取り込み(バックアップファイル)
    public static final String BACKFILEHOLIDAY = APPDIR + "holidayback.txt";     // バックアップファイル
    public static final String LOADFILEITEM = APPDIR + "item.txt";  // 取り込み(バックアップファイル)
    public static final String BACKFILEITEM = APPDIR + "itemback.txt";     // バックアップファイル
    public static final String MAPFILE = LOCALDIR + "map.png";
    public static final String PICFILE = LOCALDIR + "pic.png";
    public static final String MAPFILES = APPDIR + "maps.png";
    public static final String PICFILES = APPDIR + "pics.png";
    /**
     * Static, so it outlives a single activity instance within the process. Once the password has
     * been entered, later creations skip the prompt until a back key press clears the flag in
     * dispatchKeyEvent.
     */
    private static boolean bolLogin = false;
    private Configuration mConfig;

    /**
     * Extra keys that init reads from the launching intent. ALARM_KEY marks a launch from an
     * alarm, ALARM_DATE holds the date text that is cut up by character position, and ALARM_ID is
     * the notification id to cancel.
     */
    public static final String ALARM_KEY = "0";  // アラームから起動フラグ
    public static final String ALARM_DATE = "1"; // 日付
    public static final String ALARM_ID = "2";   // ID

    /**
     * Root of external storage. A content-scheme attachment is copied here as the file atache
     * before network recovery, and this folder is passed as the working folder to the network
     * backup helper.
     */
    public static String ZIPDIR = Environment.getExternalStorageDirectory().getPath() + "/";
    /**
     * Number of days in the displayed month, set by calcFields. Together with startDay it bounds
     * which grid cells hold a date.
     */
    private int lastDate;
    private View mViewNow;
    /**
     * Zero-based grid column of the 1st of the month, after shifting by the configured first
     * weekday. calcFields computes it.
     */
    private int startDay;
    private View mViewcal1;
    private View mViewcal2;
    /**
     * True after getListSelecedAllTask when the day has at least one matching entry and every
     * detail row of every matching entry is checked. setCalenColor then shows the check icon
     * instead of the plan mark.
     */
    private boolean mBolOneDayDone;
    /**
     * Set by a long press on the previous-day or next-day button. While it is true, every move
     * event of the same touch steps one more day, and the up event clears it.
     */
    private boolean mBolTouch;
    private float lastTouchX;
    private float lastTouchY;
    private TextView mTxttodotitle;
    /**
     * Set by onUserLeaveHint. onResume asks for the password again when it is set, and
     * onActivityResult clears it so that a return from a child screen does not prompt.
     */
    private boolean mIsHomeBtn = false;
    /**
     * Scratch calendar reused by many methods and reassigned through UtilString.toCalendar. Each
     * method sets it to the date it needs before reading it.
     */
    private Calendar mTmpcal = Calendar.getInstance();

    /**
     * Set when the database cannot be opened at start-up. savebackup then skips writing a new
     * recovery copy, so the copy just restored is not replaced with data from the failing
     * database.
     */
    private boolean mIsErr = false;
    public MainActivity() {
        super();
    }

    private HandDao mHandDao;
    private HandDetailDao mHandDetailDao;
    private DayMemoDao mDayMemoDao;
    private DayMemo mDayMemo;

    private FuncApp mFuncApp = new FuncApp();
    /**
     * Indexed [page][row][column]. Page 0 belongs to mViewcal1 and page 1 to mViewcal2. onCreate
     * fills only the six rows listed in mCellsId.
     */
    private View[][][] calviews = new View[2][7][7];
    private TextView[][][] cells = new TextView[2][7][7];

    private Hand mSeleHand;
    private ArrayAdapter<Hand> mAdapter;
    private List<Holiday> mHolidayList;
    private List<DayMemo> mDayMemolist;
    private int day;
    private int month;
    private int year;

    private String mScreen;
    private int mTodaDay;
    private int mTodaMonth;
    private int mTodaYear;

    /**
     * Request codes passed to DialogCalc and handed back to execCalc or backCalc. NUM_PASS and
     * NUM_REPASS fill the two fields of the password setting dialog, and NUM_PASSINPUT checks the
     * login password.
     */
    public static final int NUM_PASS = 5;
    public static final int NUM_REPASS = 6;
    public static final int NUM_PASSINPUT = 7;

    private TextView mSeleCalone;

    private FileReqTask mTask;
    private FileWriteReqTask mTaskw ;
    private NetRecoverTask mTaskNetrecover;

    private static final int CALENVIEW_ID = 3;
    private static final int TASKVIEW_ID = 4;

    /**
     * True while the mark panel is open; a tap on a date then toggles that date's mark in
     * setToday. mModeTmp holds the value while setData redraws with mMode cleared.
     */
    private boolean mMode;
    private boolean mModeTmp;
    private RadioGroup mRadioRecover;

    /**
     * Index chosen in the import/export dialog. The OK handler compares it against LIST_IMPORT,
     * LIST_EXPORT and LIST_CLOUD.
     */
    private int selectitem = 0;
    private static final int LIST_IMPORT = 0;
    private static final int LIST_EXPORT = 1;
    public static final int LIST_CLOUD = 2;
    private static final int LIST_ID = 5;

    /**
     * Codes for setData. NEXTCALNUM and PREVCALNUM move one year, NEXTCAL and PREVCAL move one
     * month, and INICAL redraws the current month without switching pages. NEXTCALNUM also serves
     * as the request code for the edit and list screens.
     */
    private static final int NEXTCALNUM = 0;
    private static final int PREVCALNUM = 1;

    private SharedPreferences sharedPreferences;

    private static final int NEXTCAL = 2;
    private static final int PREVCAL = 4;

    private static final int TODO_ID = 1;
    public static final int INICAL = 9;
    private static final int PREFERENCE_ID = 2;
    /**
     * Image resource stored with each new day mark. It starts as the first thumbnail and changes
     * when an image is picked from the mark grid.
     */
    private int mMarkId = SelectMarkAdapter.mThumbIds[0];
    /**
     * Path of a backup file received through a view intent. An empty value means no file was
     * received or copying it failed.
     */
    private String mNextfilename = "";
    private Button mBtnPass;
    private Button mBtnRepass;

    /**
     * Six rows of seven cell ids, shared by both calendar pages. calcFields maps cell (i, j) to
     * grid position 7 * i + j.
     */
    public static final Integer[][] mCellsId = {
        {R.id.cell01, R.id.cell02, R.id.cell03, R.id.cell04,
                R.id.cell05, R.id.cell06, R.id.cell07},
        {R.id.cell11, R.id.cell12, R.id.cell13, R.id.cell14,
                R.id.cell15, R.id.cell16, R.id.cell17},
        {R.id.cell21, R.id.cell22, R.id.cell23, R.id.cell24,
                R.id.cell25, R.id.cell26, R.id.cell27},
        {R.id.cell31, R.id.cell32, R.id.cell33, R.id.cell34,
                R.id.cell35, R.id.cell36, R.id.cell37},
        {R.id.cell41, R.id.cell42, R.id.cell43, R.id.cell44,
                R.id.cell45, R.id.cell46, R.id.cell47},
        {R.id.cell51, R.id.cell52, R.id.cell53, R.id.cell54,
                R.id.cell55, R.id.cell56, R.id.cell57}
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // Preferences are loaded into FuncApp before any view is styled, because the colours,
        // first weekday and touch sensitivity read below and in init come from FuncApp's static
        // fields.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        FuncApp.getSharedPreferences(sharedPreferences, this);

        AdsStatusTask adsTask = new AdsStatusTask(this,
                getText(R.string.FREE).toString(), new FuncApp());
        adsTask.execute();

        // 外部SDカードのチェック
        if (!UtilEtc.isWriteSD()){
            // 外部ストレージが読み取り/書き込み不可
            Toast.makeText(getApplicationContext(),
                    "SD Card problem... Can't use this App...", Toast.LENGTH_LONG).show();
        }

        // The app folder must exist before the recovery copies below and the import/export tasks
        // write into it.
        File dstFile = new File(this.APPDIR);
        if (!dstFile.exists()) {
            dstFile.mkdirs();
        }

        // DBバックアップを作成(version upのたびに)
        UtilEtc.verupBackup(this);

        // Opening a writable database once and closing it tests the database at start-up. On any
        // failure the previous recovery copy is restored, and mIsErr stops savebackup from
        // replacing that copy later.
        try {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
            helper.getWritableDatabase().close();
            helper.close();
        } catch (Exception e) {
            mIsErr = true;
            UtilCipher.recoverBeforFile(MainActivity.this);
        }

        // Screen size is read only here. calcFields divides mviewWidth into seven columns and
        // derives row height from mviewHeight, so a new size takes effect only when onCreate runs
        // again.
        Display display = getWindowManager().getDefaultDisplay();
        mConfig = getResources().getConfiguration();
        mviewWidth = display.getWidth();
        mviewHeight = display.getHeight();
        // Sum of width and height. It is used only to drop the top and bottom padding of every
        // cell in portrait when the sum is exactly 560.
        int intTotal = mviewWidth + mviewHeight;

        mHandDao = new HandDao(this);
        mHandDetailDao = new HandDetailDao(this);
        mDayMemoDao = new DayMemoDao(this);

        mHolidayList = new ArrayList<Holiday>();

        mViewcal1 = findViewById(R.id.calender1);
        mViewcal2 = findViewById(R.id.celender2);
        // mViewNow is the page being drawn. setData swaps it to the other page before each move,
        // so the new month is drawn on the hidden page and then flipped in.
        mViewNow = mViewcal1;

        mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);
        mFlipper.setOnTouchListener(flipperTouchListener);

        // Both pages carry a week button. calcFields later collapses its container to zero size in
        // the page it draws.
        Button btnWeek1 = (Button) mViewcal1.findViewById(R.id.BtnWeek);
        btnWeek1.setOnClickListener(this.weekClickListener);
        Button btnWeek2 = (Button) mViewcal2.findViewById(R.id.BtnWeek);
        btnWeek2.setOnClickListener(this.weekClickListener);

        mButtonNew = (Button) findViewById(R.id.BtnNew);
        mButtonToday = (Button) findViewById(R.id.BtnToday);

        mButtonNew.setOnClickListener(this.newClickListener);
        mButtonToday.setOnClickListener(this.moveClickListener);

        mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
        mBtnPrevDay.setOnClickListener(this.prevdayClickListener);
        mBtnPrevDay.setOnLongClickListener(this.prevdayLongClickListener);
        mBtnPrevDay.setOnTouchListener(this.prevdayTouchListener);

        mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
        mBtnNextDay.setOnClickListener(this.nextdayClickListener);
        mBtnNextDay.setOnLongClickListener(this.nextdayLongClickListener);
        mBtnNextDay.setOnTouchListener(this.nextdayTouchListener);

        Button btnGraph = (Button) findViewById(R.id.BtnGraph);
        btnGraph.setOnClickListener(this.graphClickListener);

        mTxttodotitle = (TextView) findViewById(R.id.txttodotitle);
        mLinearTodotitle = (RelativeLayout) findViewById(R.id.linearTodotitle);

        mListTaskView = (ListView) findViewById(R.id.ListView01);
        mListTaskView.setEmptyView(findViewById(R.id.TextviewEmpty));
        mListTaskView.setOnItemClickListener(this.listOnItemClickListener);
        mListTaskView.setOnItemLongClickListener(this.listOnItemLongClickListener);

        mTextviewEmpty = (TextView) findViewById(R.id.TextviewEmpty);
        mTextviewEmpty.setOnLongClickListener(this.textviewEmptyLongClickListener);

        // year, month and day hold the displayed date with a 1-based month, while Calendar months
        // are 0-based. The mToda fields keep the start-up date for the today highlight in
        // setToday.
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        mTodaYear = year;
        mTodaMonth = month;
        mTodaDay = day;

        editPreference();

        // Caches every cell's TextView for both pages and attaches the swipe and long-press
        // listeners, so taps and swipes on any cell go through flipperTouchListener.
        for (int calIndex = 0; calIndex < 2; calIndex++) {
            for (int i = 0; i < mCellsId.length; i++) {
                for (int j = 0; j < mCellsId[i].length; j++) {
                    View view;
                    if (calIndex == 0) {
                        view = mViewcal1.findViewById(mCellsId[i][j]);
                    } else {
                        view = mViewcal2.findViewById(mCellsId[i][j]);
                    }

                    TextView cell1 = (TextView) view.findViewById(R.id.calcell);
                    calviews[calIndex][i][j] = view;
                    cells[calIndex][i][j] = cell1;
                    cells[calIndex][i][j].setOnTouchListener(flipperTouchListener);
                    cells[calIndex][i][j].setOnLongClickListener(calenLongClickListener);
                    cells[calIndex][i][j].setText("");
                    cells[calIndex][i][j].setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    cells[calIndex][i][j].setTextColor(FuncApp.mFontNoColor);
                    if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                            && intTotal == 560) {
                        cells[calIndex][i][j].setPadding(
                                cells[calIndex][i][j].getPaddingLeft(),
                                0,
                                cells[calIndex][i][j].getPaddingRight(),
                                0);
                    }
                }
            }
        }

        try {
            String packageName = this.getPackageName();
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_META_DATA);
            int versioncode = packageInfo.versionCode;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            // A stored code of 0 or less means no version has been recorded yet. If a recovery
            // copy exists on external storage, or can be copied there from the internal files
            // folder, the user is offered a restore.
            int oldversioncode = sharedPreferences.getInt("oldversioncode_key", 0);
            if (oldversioncode <= 0) {
                boolean isRecover = false;
                if (UtilFile.existsFile(APPDIR + "HANDCALEN.db" + "-" + "BEF")) {
                    isRecover = true;
                } else {
                    // Copies the database recovery file and its preference companion from internal
                    // storage to APPDIR. The existence check below then decides whether a restore
                    // can be offered.
                    UtilFileCmn.copyFile(this.getFilesDir() + "/" + "HANDCALEN.db" + "-" + "BEF", APPDIR + "HANDCALEN.db" + "-" + "BEF");
                    UtilFileCmn.copyFile(this.getFilesDir() + "/" + "HANDCALEN.db" + "-" + "PREF", APPDIR + "HANDCALEN.db" + "-" + "PREF");
                    if (UtilFile.existsFile(APPDIR + "HANDCALEN.db" + "-" + "BEF")) {
                        isRecover = true;
                    }
                }

                if (isRecover) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(R.string.recovery);
                    alertDialogBuilder.setMessage(R.string.recoveryreinstall);

                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // After the restore, init redraws the screen from the restored data.
                            UtilCipher.recoverBeforFile(MainActivity.this);
                            init();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alertDialogBuilder.create().show();
                }
            }
            // Alarms are rescheduled whenever the stored version differs from the running one,
            // which includes the first run. The current code is then stored, so the next start
            // skips both the restore offer and the rescheduling.
            if (oldversioncode != versioncode) {
                setAlarm();
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("oldversioncode_key", versioncode);
            editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(this.getClass().getName(),
                    "package can not be found");
        }

        // 画面維持
        UtilEtc.doStandby(this ,FuncApp.mStandbyoff_key);

        // A view intent carries a backup file to restore. A file URI is used by its path, and a
        // content URI is first streamed into a local copy.
        if (getIntent() != null) {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())){
                mNextfilename = "";
                if (getIntent().getData() != null) {
                    if (getIntent().getData().getPath() != null) {
                        Log.v("aaa", getIntent().getData().getScheme());
                        if (getIntent().getData().getScheme().equals("file")) {
                            mNextfilename = getIntent().getData().getPath();
                        } else if (getIntent().getScheme().equals("content")) {
                            try {
                                // Any old copy is deleted first. If the copy fails, the name is
                                // reset to empty so no restore dialog appears.
                                mNextfilename = ZIPDIR + "atache";
                                UtilFile.deleteFile(mNextfilename);
                                InputStream attachment = getContentResolver()
                                        .openInputStream(getIntent().getData());
                                File file = new File(mNextfilename);
                                byte[] buffer = new byte[1024];
                                int length;
                                FileOutputStream fos = null;
                                try {
                                    fos = new FileOutputStream(file);
                                    // read returns -1 at the end of the stream, which ends the
                                    // loop. A zero-length read writes nothing and loops again.
                                    while ((length = attachment.read(buffer)) >= 0) {
                                        fos.write(buffer, 0, length);
                                    }
                                    fos.close();
                                } finally {
                                    try {
                                        attachment.close();
                                    } catch (IOException e) {
                                    }
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                mNextfilename = "";
                                Log.e("DEBUGTAG", "Exception", e);
                            }
                        }
                    }
                }
                if (!mNextfilename.equals("")){
                    // リカバー確認
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(R.string.netrecover);
                    alertDialogBuilder.setMessage(R.string.msgnetrecover);

                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The restore runs only after the user confirms, and NetRecoverTask
                            // receives the path of the received file.
                            mTaskNetrecover = new NetRecoverTask(MainActivity.this, mNextfilename);
                            mTaskNetrecover.execute();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    alertDialogBuilder.create().show();
                }
            }
        }

        // Asks for the password if one is set and no login has happened yet in this process.
        passwordInputClick();
    }

    /**
     * Schedules one wake-up alarm per entry whose reminder date is today or later, at that entry's
     * reminder date and time. An entry due today is skipped when its time text sorts before the
     * current time text. For example, 09:00 compared with 10:15 gives a negative result, so that
     * entry is left out.
     */
    public void setAlarm() {
        Calendar newdate = Calendar.getInstance();
        int year = newdate.get(Calendar.YEAR);
        int month = newdate.get(Calendar.MONTH) + 1;
        int day = newdate.get(Calendar.DAY_OF_MONTH);
        int hour = newdate.get(Calendar.HOUR_OF_DAY);
        int minute = newdate.get(Calendar.MINUTE);

        String nowdate = UtilString.dateformat(year, month, day);
        String nowtime = UtilString.timeFormat(hour, minute);

        // rhiduke is compared with today's formatted date as text, so only a date form that sorts
        // the same way as the dates themselves selects the right rows.
        String where = "rhiduke >= ?";
        String[] param = new String[] { nowdate };
        List<Hand> rows = mHandDao.list(where, param, "hiduke,_id");

        boolean bolOk;
        for (Hand hand : rows) {
            bolOk = true;
            if (hand.getRhiduke().equals(nowdate)) {
                bolOk = false;
                if (hand.getRjikan().compareTo(nowtime) >= 0) {
                    bolOk = true;
                }
            }
            if (bolOk) {
                // newdate is reused as the calendar buffer, and seconds are appended to the time
                // text before parsing.
                newdate = UtilString.toCalendar(hand.getRhiduke() + " " + hand.getRjikan() + ":00", newdate);
                Intent intent01 = new Intent(getApplicationContext(), TodoReceiver.class);
                // The request code is 0 for every alarm, so using the row id as the intent type is
                // what keeps each entry's pending intent distinct. FLAG_UPDATE_CURRENT then
                // refreshes the extra when the same entry is scheduled again, and the new alarm
                // replaces its earlier one.
                intent01.setType(String.valueOf(hand.getRowid()));
                intent01.putExtra("KEY", hand.getRowid());
                PendingIntent contentIntent01 = PendingIntent
                        .getBroadcast(getApplicationContext(), 0, intent01, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                alarm.set(AlarmManager.RTC_WAKEUP,
                        newdate.getTimeInMillis(),
                        contentIntent01);
            }
        }
    }

    /**
     * Any import or export task still running is cancelled when the screen pauses.
     */
    @Override
    public void onPause() {
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel(true);
        }
        if (mTaskw != null && !mTaskw.isCancelled()) {
            mTaskw.cancel(true);
        }

        super.onPause();

        editPreference();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        mIsHomeBtn = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
        if (mIsHomeBtn) {
            passwordInputClick();
        }
        mIsHomeBtn = false;
    }

    /**
     * Applies colours from FuncApp, jumps to the date of an alarm notification if the screen was
     * opened from one, and redraws with setData(INICAL).
     */
    public void init() {
        LinearLayout linearLayoutRootview = (LinearLayout) findViewById(R.id.rootview);
        linearLayoutRootview.setBackgroundColor(FuncApp.mCalenderbackcolor);

        LinearLayout layoutListView = (LinearLayout) findViewById(R.id.LayoutListView);
        layoutListView.setBackgroundColor(FuncApp.mCalenderlistbackcolor);

        mTxttodotitle.setTextColor(FuncApp.mTodayTitle_FontColor);

        if (mSeleHand == null) {
            mSeleHand = new Hand();
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            NotificationManager nm = (NotificationManager) (MainActivity.this
                    .getSystemService(MainActivity.this.NOTIFICATION_SERVICE));
            // getInt returns 0 when the id extra is missing, and that id is cancelled anyway
            // whenever any extras are present.
            int alarmId = extras.getInt(ALARM_ID);
            nm.cancel(alarmId);

            Boolean isAarm_key = extras.getBoolean(ALARM_KEY);
            if (isAarm_key) {
                String seledate = extras.getString(ALARM_DATE);
                // The alarm date is cut by character position: 0-4 for the year, 5-7 for the month
                // and 8-10 for the day. It must therefore have a four-digit year, a two-digit
                // month and day, and one separator between fields.
                this.year = Integer.parseInt(seledate.substring(0, 4));
                this.month = Integer.parseInt(seledate.substring(5, 7));
                this.day = Integer.parseInt(seledate.substring(8, 10));
                // Read once: a later resume keeps the day the user moved to.
                getIntent().removeExtra(ALARM_KEY);
            }
        }

        // INICAL keeps the current page and only redraws it, using the year, month and day set
        // above.
        setData(INICAL);

        AdsViewCmn.setAds(this, getText(R.string.FREE).toString(), new FuncApp());
        mAdapter.notifyDataSetChanged();
    }

    public void editPreference() {
    }

    private ViewFlipperExt mFlipper;
    private ListView mListTaskView;
    private Button mBtnPrevDay;
    private Button mBtnNextDay;

    private RelativeLayout mLinearTodotitle;
    private TextView mTextviewEmpty;
    private Button mButtonNew;
    private Button mButtonToday;

    /**
     * Repeats day stepping while the finger drags after a long press, advancing one day per move
     * event. Returning false lets the button still handle its clicks and long clicks.
     */
    private View.OnTouchListener nextdayTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mBolTouch) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mBolcalenLong = true;
                    nextdayClickListener.onClick(v);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mBolTouch = false;
                }
            }
            return false;
        }
    };

    private View.OnTouchListener prevdayTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mBolTouch) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mBolcalenLong = true;
                    prevdayClickListener.onClick(v);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mBolTouch = false;
                }
            }
            return false;
        }
    };

    /**
     * Arms repeated stepping for prevdayTouchListener. Returning false lets the click also fire on
     * release, so a long press without dragging still steps one day.
     */
    private View.OnLongClickListener prevdayLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            mBolTouch = true;
            mBolcalenLong = true;
            return false;
        }
    };

    private View.OnLongClickListener nextdayLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            mBolTouch = true;
            mBolcalenLong = true;
            return false;
        }
    };

    /**
     * Vibrates on a long press of a day cell. The tap or swipe is still judged by
     * flipperTouchListener when the finger lifts.
     */
    private View.OnLongClickListener calenLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            mBolcalenLong = true;
            return false;
        }
    };

    private View.OnClickListener prevdayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prevdayClick(view);
        }
    };

    private View.OnClickListener nextdayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            nextdayClick(view);
        }
    };

    /**
     * Opens HandMonthListActivity with the selected date passed as formatted date text.
     */
    private View.OnClickListener graphClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            Intent intent = new Intent(MainActivity.this, HandMonthListActivity.class);
            intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
            startActivityForResult(intent, LIST_ID);
        }
    };

    private View.OnClickListener weekClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            Intent intent = new Intent(MainActivity.this, WeekActivity.class);
            intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
            startActivity(intent);
        }
    };

    /**
     * Saves an empty entry dated on the selected day before opening the editor, so the editor
     * receives a real row id. The result comes back with request code NEXTCALNUM (0).
     */
    private View.OnClickListener newClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            String seledate = UtilString.dateformat(year, month, day);
            Hand buy = new Hand();
            buy.setHiduke(seledate);
            buy = mHandDao.save(buy);
            Intent intent = new Intent(MainActivity.this, HandEditActivity.class);
            intent.putExtra("KEY_ROWID", buy.getRowid());
            startActivityForResult(intent, NEXTCALNUM);
        }
    };

    /**
     * Returns to today's date and plays a one-second shrink-and-back pulse centred on the flipper.
     * It then redraws without switching pages.
     */
    private View.OnClickListener moveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            year = Calendar.getInstance().get(Calendar.YEAR);
            month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            ScaleAnimation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                    mFlipper.getWidth() / 2, mFlipper.getHeight() / 2);
            // アニメーション時間指定
            scale.setDuration(1000);
            // サイクル指定
            scale.setInterpolator(new CycleInterpolator(1));
            mFlipper.setAnimation(scale);
            setData(MainActivity.INICAL);
        }
    };

    /**
     * Turns a down/up pair into a tap or a swipe. A movement no larger than the threshold on
     * either axis is a tap on the touched cell. A vertical move changes the year (up for next,
     * down for previous) and a horizontal move changes the month (right for previous, left for
     * next). When both axes pass the threshold, the larger movement wins. For example, with a
     * threshold of 25, down at (100, 200) and up at (160, 170): the upward 30 gives 1, then the
     * rightward 60 exceeds 30, so the result is 3, the previous month.
     */
    private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // タッチ感度の調整
            int inttouch = 25;
            // Sensitivity levels 1 to 5 map to 10, 15, 25, 30 and 40 pixels, and any other value
            // keeps 25.
            switch (FuncApp.mTouchsensitivity) {
                case 1:
                    inttouch = 10;
                    break;
                case 2:
                    inttouch = 15;
                    break;
                case 3:
                    inttouch = 25;
                    break;
                case 4:
                    inttouch = 30;
                    break;
                case 5:
                    inttouch = 40;
                    break;
                default:
                    break;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    float currentX = event.getX();
                    float currentY = event.getY();
                    int intAction = 0;
                    if (lastTouchY > currentY && lastTouchY - currentY > inttouch) {
                        intAction = 1;
                    }
                    if (lastTouchY < currentY && currentY - lastTouchY > inttouch) {
                        intAction = 2;
                    }
                    if (lastTouchX < currentX && currentX - lastTouchX > inttouch) {
                        if (intAction == 0) {
                            intAction = 3;
                        } else {
                            if (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY)) {
                                intAction = 3;
                            }
                        }
                    }
                    if (lastTouchX > currentX && lastTouchX - currentX > inttouch) {
                        if (intAction == 0) {
                            intAction = 4;
                        } else {
                            if (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY)) {
                                intAction = 4;
                            }
                        }
                    }

                    // setData draws the new month into the hidden page before the flip, so the
                    // incoming page already shows it.
                    switch (intAction) {
                        case 0:
                            // A tap selects a cell only when the touched view is a TextView, as
                            // the calendar cells are.
                            if (v instanceof TextView) {
                                onClickText(v, true);
                            }
                            break;
                        case 1:
                            mFlipper.setInAnimation(Kubun.outToButtom);
                            mFlipper.setOutAnimation(Kubun.outToUp);
                            setData(NEXTCALNUM);
                            mFlipper.showNext();
                            break;
                        case 2:
                            mFlipper.setInAnimation(Kubun.inFromUp);
                            mFlipper.setOutAnimation(Kubun.inFromButtom);
                            setData(PREVCALNUM);
                            mFlipper.showNext();
                            break;
                        case 3:
                            mFlipper.setInAnimation(Kubun.inFromLeft);
                            mFlipper.setOutAnimation(Kubun.outToRight);
                            setData(PREVCAL);
                            mFlipper.showPrevious();
                            break;
                        case 4:
                            mFlipper.setInAnimation(Kubun.inFromRight);
                            mFlipper.setOutAnimation(Kubun.outToLeft);
                            setData(NEXTCAL);
                            mFlipper.showNext();
                            break;
                        default:
                            break;
                    }

                    break;
                }
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so long-press detection on the cells
            // still works.
            return false;
        }
    };

    /**
     * A tap on an entry opens its list screen and a long press opens its editor. Both use request
     * code NEXTCALNUM, which onActivityResult handles.
     */
    private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            mSeleHand = mAdapter.getItem(position);
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            Intent intent = new Intent(MainActivity.this,
                    HandListActivity.class);
            intent.putExtra("KEY_ROWID", mSeleHand.getRowid());
            startActivityForResult(intent, NEXTCALNUM);
        }
    };

    /**
     * A long press on the empty-list text creates a new entry for the selected day, the same as
     * the new button.
     */
    private View.OnLongClickListener textviewEmptyLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            newClickListener.onClick(view);
            return false;
        }
    };

    private AdapterView.OnItemLongClickListener listOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            mSeleHand = mAdapter.getItem(position);
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

            Intent intent = new Intent(MainActivity.this,
                    HandEditActivity.class);
            intent.putExtra("KEY_ROWID", mSeleHand.getRowid());
            startActivityForResult(intent, NEXTCALNUM);

            return false;
        }
    };

    // マークダイアログ

    private Dialog mDialog;
    private ImageView mMarkSample;
    /**
     * Opens a grid of mark images. Picking one updates the sample image and mMarkId, which is used
     * for marks created afterwards.
     */
    private View.OnClickListener markClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            mDialog = new Dialog(MainActivity.this);
            mDialog.setContentView(R.layout.selectgallary);
            mDialog.setTitle(getText(R.string.mark));

            GridView gridview = (GridView) mDialog.findViewById(R.id.gridview);
            gridview.setOnItemClickListener(markSelectDialogClickListener);
            gridview.setAdapter(new SelectMarkAdapter(MainActivity.this));

            mDialog.show();
        }
    };
    private AdapterView.OnItemClickListener markSelectDialogClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            mMarkSample.setImageResource(SelectMarkAdapter.mThumbIds[position]);
            mMarkId = SelectMarkAdapter.mThumbIds[position];
            mDialog.dismiss();
        }
    };
    /**
     * Leaves mark mode and removes the inflated mark panel.
     */
    private View.OnClickListener removeMarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMode = false;
            LinearLayout marklayout = (LinearLayout) findViewById(R.id.marklayout);
            marklayout.removeAllViews();
        }
    };

    /**
     * Saves the password only when both entries, kept in the button tags, are equal. Two equal
     * empty entries store an empty password, which passwordInputClick treats as no password. The
     * FuncApp values are reloaded so the new password takes effect at once.
     */
    private View.OnClickListener okPassSettingDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mBtnPass.getTag().toString()
                    .equals(mBtnRepass.getTag().toString()) ) {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                String tmpvalue = mBtnPass.getTag().toString();
                editor.putString("password_key", tmpvalue);
                editor.commit();
                FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
                mDialog.dismiss();
            } else {
                AlertDialog.Builder ad = new AlertDialog.Builder(
                        MainActivity.this);
                ad.setTitle(getText(R.string.passwordsettingtitle));
                ad.setMessage(R.string.passwordconfirm);
                ad.create().show();
            }
        }
    };

    private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDialog.dismiss();
        }
    };
    /**
     * Opens the numeric dialog, starting empty, for whichever field was tapped. The entered value
     * comes back through execCalc with the matching code.
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mBtnPass) {
                String tmpvalue = "";
                DialogCalc dialog = new DialogCalc(MainActivity.this, tmpvalue, NUM_PASS);
                dialog.setEmpty(true);
                dialog.show();
            }
            if (view == mBtnRepass) {
                String tmpvalue = "";
                DialogCalc dialog = new DialogCalc(MainActivity.this, tmpvalue, NUM_REPASS);
                dialog.setEmpty(true);
                dialog.show();
            }
        }
    };

    /**
     * Selects the day before the selected one. The selected cell is found in the current page by
     * its day text, then the step goes one cell left, wrapping to the last column of the row
     * above. A blank target means the selection was the 1st, so the previous month is drawn and
     * its last non-blank cell, the month's last day, is selected.
     */
    private void prevdayClick(View view) {
        UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
        TextView cell1;
        TextView newcell = null;

        boolean boolOk = false;

        for (int i = 0; i < mCellsId.length; i++) {
            for (int j = 0; j < mCellsId[i].length; j++) {
                if (mViewNow == mViewcal1) {
                    cell1 = cells[0][i][j];
                } else {
                    cell1 = cells[1][i][j];
                }
                if (mSeleCalone.getText().toString().equals(cell1.getText().toString())) {
                    int newi = i;
                    int newj = j;
                    // For example, from row 2, column 0 the target is row 1, column 6; from row 0,
                    // column 0 it wraps to row 5, column 6.
                    newj = j - 1;
                    if (newj < 0) {
                        newi = i - 1;
                        if (newi < 0) {
                            newi = mCellsId.length - 1;
                        }
                        newj = mCellsId[i].length - 1;
                    }
                    if (mViewNow == mViewcal1) {
                        newcell = cells[0][newi][newj];
                    } else {
                        newcell = cells[1][newi][newj];
                    }
                    if (newcell.getText().equals("")) {
                        // day is reset to 1 before the month change, so setData draws with a day
                        // that every month has.
                        day = 1;
                        mFlipper.setInAnimation(Kubun.inFromLeft);
                        mFlipper.setOutAnimation(Kubun.outToRight);
                        setData(PREVCAL);
                        mFlipper.showPrevious();
                        // 最終日を選択
                        for (int ri = mCellsId.length - 1; ri >= 0; ri--) {
                            for (int ci = mCellsId[ri].length - 1; ci >= 0; ci--) {
                                if (mViewNow == mViewcal1) {
                                    cell1 = cells[0][ri][ci];
                                } else {
                                    cell1 = cells[1][ri][ci];
                                }
                                // Scanning from the bottom-right, the first cell with text is the
                                // month's last day.
                                if (!cell1.getText().toString().equals("")) {
                                    day = Integer.valueOf(cell1.getText().toString());
                                    newcell = cell1;
                                    boolOk = true;
                                    break;
                                }
                            }
                            if (boolOk) {
                                break;
                            }
                        }
                    } else {
                        boolOk = true;
                    }
                    break;
                }
            }
            if (boolOk) {
                break;
            }
        }
        // onClickText restores the old selection's look, reloads the entry list and highlights the
        // new cell.
        if (newcell != null) {
            onClickText(newcell, false);
        }
    }

    /**
     * Mirror of prevdayClick. It steps one cell right, wrapping to the first column of the next
     * row. A blank target moves to the next month and selects its first non-blank cell, which is
     * the 1st.
     */
    private void nextdayClick(View view) {
        UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
        TextView cell1;
        TextView newcell = null;

        boolean boolOk = false;

        for (int i = 0; i < mCellsId.length; i++) {
            for (int j = 0; j < mCellsId[i].length; j++) {
                if (mViewNow == mViewcal1) {
                    cell1 = cells[0][i][j];
                } else {
                    cell1 = cells[1][i][j];
                }
                if (mSeleCalone.getText().toString().equals(cell1.getText().toString())) {
                    int newi = i;
                    int newj = j;
                    // For example, from row 3, column 6 the target is row 4, column 0; from row 5,
                    // column 6 it wraps to row 0, column 0.
                    newj = j + 1;
                    if (newj >= mCellsId[i].length) {
                        newi = i + 1;
                        if (newi >= mCellsId.length) {
                            newi = 0;
                        }
                        newj = 0;
                    }
                    if (mViewNow == mViewcal1) {
                        newcell = cells[0][newi][newj];
                    } else {
                        newcell = cells[1][newi][newj];
                    }

                    if (newcell.getText().equals("")) {
                        day = 1;
                        mFlipper.setInAnimation(Kubun.inFromRight);
                        mFlipper.setOutAnimation(Kubun.outToLeft);
                        setData(NEXTCAL);
                        mFlipper.showNext();
                        // 1日を選択
                        for (int ri = 0; ri < mCellsId.length; ri++) {
                            for (int ci = 0; ci < mCellsId[ri].length; ci++) {
                                if (mViewNow == mViewcal1) {
                                    cell1 = cells[0][ri][ci];
                                } else {
                                    cell1 = cells[1][ri][ci];
                                }
                                // Scanning from the top-left, the first cell with text is the 1st,
                                // and day is already 1.
                                if (!cell1.getText().toString().equals("")) {
                                    newcell = cell1;
                                    boolOk = true;
                                    break;
                                }
                            }
                            if (boolOk) {
                                break;
                            }
                        }
                    } else {
                        boolOk = true;
                    }
                    break;
                }
            }
            if (boolOk) {
                break;
            }
        }

        if (newcell != null) {
            onClickText(newcell, false);
        }
    }

    /**
     * TODAYのデータを表示.<br>
     *
     * @param textview
     * @param nowdate
     * @param nowy
     * @param nowm
     * @param nowd
     * @param weekpos
     * @param bolToday
     */
    public boolean setToday(TextView textview, String nowdate, int nowy,
                            int nowm, int nowd, int weekpos, boolean bolToday) {

        // Styles one day cell and reports whether it became the selection. Text colour comes from
        // the weekday position, 0 taking the Sunday colour and 6 the Saturday colour. A day memo
        // then sets the mark, and a holiday turns the text the Sunday colour. When bolToday is set
        // and the cell's day equals day, the cell becomes mSeleCalone, the title shows its date,
        // and in mark mode its mark is toggled. A null or empty date only resets the text colour,
        // and any exception is logged and swallowed.
        boolean bolResult = false;
        if (nowdate != null && !nowdate.equals("")) {
            try {
                boolean bolNow = false;
                RelativeLayout layoutonecal;
                textview.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                switch (weekpos) {
                    case 0: {
                        textview.setTextColor(FuncApp.mFontSunColor);
                        break;
                    }
                    case 6: {
                        textview.setTextColor(FuncApp.mFontSatColor);
                        break;
                    }
                    default: {
                        textview.setTextColor(FuncApp.mFontNoColor);
                        break;
                    }
                }
                // 日のメモが存在するか
                if (mDayMemolist != null) {
                    // Only the first memo found for the date sets the mark.
                    for (DayMemo daymemo : mDayMemolist) {
                        if (daymemo.getHiduke().equals(nowdate)) {
                            setMark(textview, daymemo);
                            break;
                        }
                    }
                }

                // 祝日があるか
                if (mHolidayList != null) {
                    // Every holiday on the date is checked, and each one sets the same colour.
                    for (Holiday holiday : mHolidayList) {
                        if (holiday.getHiduke().equals(nowdate)) {
                            // 祝日名はセットせず色のみを日曜と同様とする
                            textview.setTextColor(FuncApp.mFontSunColor);
                        }
                    }
                }

                // Only the start-up date gets the today background. Every other day gets the plain
                // one, which also clears a today background left on a reused cell.
                layoutonecal = (RelativeLayout) textview.getParent();
                if (mTodaYear == nowy &&
                        mTodaMonth == nowm &&
                        mTodaDay == nowd) {
                    layoutonecal.setBackgroundResource(R.drawable.onebackt);
                    bolNow = true;
                } else {
                    layoutonecal.setBackgroundResource(R.drawable.oneback);
                }

                // The selected cell takes mFontTodayNowSeleColor when it is also the start-up
                // date, and mFontTodayNowColor otherwise.
                if (bolToday) {
                    if (nowd == day) {
                        RecodeDateTime.setFormat(this);
                        Calendar calendar = UtilString.toCalendar(nowy, nowm, nowd, mTmpcal);
                        mTxttodotitle.setText(RecodeDateTime.toStaticStringNotime(calendar.getTimeInMillis()));
                        if (bolNow) {
                            textview.setTextColor(FuncApp.mFontTodayNowSeleColor);
                        } else {
                            textview.setTextColor(FuncApp.mFontTodayNowColor);
                        }
                        mSeleCalone = textview;
                        bolResult = true;
                        // Mark mode toggles the mark. Any memos on the date are deleted and the
                        // mark cleared; otherwise a memo with mMarkId is saved. setData clears
                        // mMode while redrawing, so a toggle happens only on a tap handled through
                        // onClickText.
                        if (this.mMode) {
                            DayMemo dayMemo = new DayMemo();
                            String where = "hiduke = ?";
                            String[] param = new String[] { nowdate };
                            List<DayMemo> dayMemolist = mDayMemoDao.list(where, param, "hiduke");

                            if (dayMemolist.size() > 0) {
                                for (DayMemo deldaymemo : dayMemolist) {
                                    mDayMemoDao.delete(deldaymemo);
                                }
                                dayMemo = null;
                            } else {
                                dayMemo.setHiduke(nowdate);
                                dayMemo.setMark(String.valueOf(mMarkId));
                                dayMemo = mDayMemoDao.save(dayMemo);
                            }
                            // The month's memo list is reloaded so that later redraws of other
                            // cells see the change.
                            String startdate = UtilString.dateformat(year, month, 1);
                            mTmpcal.set(year, month - 1, 1);
                            int lastday = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
                            String lastdate = UtilString.dateformat(year, month, lastday);

                            where = "(hiduke >= ?" + " and hiduke <= ?)";
                            String[] param1 = new String[] { startdate, lastdate };
                            mDayMemolist = mDayMemoDao.list(where, param1, "hiduke");

                            setMark(textview, dayMemo);
                        }

                    }
                }
            } catch (Exception e) {
                Log.v("aaa", e.toString());
            }
        } else {
            textview.setTextColor(FuncApp.mFontNoColor);
        }

        return bolResult;
    }

    /**
     * Shows the memo's mark in the cell's second image. A null memo clears the image, an empty
     * mark uses the first thumbnail, and otherwise the stored text is parsed as a resource id, so
     * it must hold only digits.
     */
    private void setMark(TextView textview, DayMemo dayMemo) {
        ImageView calcellimg2 = (ImageView) ((View) textview.getParent()).findViewById(R.id.calcellimg2);
        if (dayMemo == null) {
            calcellimg2.setImageResource(0);
        } else {
            if (dayMemo.getMark().equals("")) {
                calcellimg2.setImageResource(SelectMarkAdapter.mThumbIds[0]);
            } else {
                calcellimg2.setImageResource(Integer.valueOf(dayMemo.getMark()));
            }
        }
    }

    /**
     * Set by long presses and repeated stepping, and cleared after a selection in onClickText.
     */
    private boolean mBolcalenLong;

    /**
     * 日付の色設定.<br>
     *
     * @param textview
     * @param strdate
     * @param todo
     * @param intyear
     * @param intmonth
     * @param intdate
     * @param intweek
     * @param intwhichweek
     * @param intmax
     */
    public void setCalenColor(TextView textview, String strdate,
                              HandDetail todo, int intyear, int intmonth, int intdate,
                              int intweek, int intwhichweek, int intmax, int weekpos) {
        // Resets a cell and, for a real date, applies the entry icon and the day styling through
        // setToday. calcFields calls it twice per date: first with no entry object to reset the
        // cell, then with a new HandDetail when the day has matching entries. The first image
        // shows the check icon when mBolOneDayDone is true. Otherwise, once an entry is passed, it
        // shows the plan mark chosen by mYoteiIcon (values 0 to 4; others keep the default). The
        // memo image and background are cleared first, so setToday starts from a blank cell.
        String nowdate = strdate;
        TagBean tagBean = new TagBean();

        ImageView calcellimg = (ImageView) ((View) textview.getParent()).findViewById(R.id.calcellimg);
        if (mBolOneDayDone) {
            calcellimg.setImageResource(R.drawable.checka);
        } else {
            calcellimg.setImageResource(0);
        }
        ImageView calcellimg2 = (ImageView) ((View) textview.getParent()).findViewById(R.id.calcellimg2);
        calcellimg2.setImageResource(0);
        textview.setBackgroundResource(0);
        textview.setTag(tagBean);

        // A null date marks a padding cell outside the month. It gets only the no-date background
        // and no call to setToday.
        if (nowdate == null) {
            textview.setBackgroundColor(FuncApp.mNoColor);
        } else {
            textview.setBackgroundColor(FuncApp.mNoTodoColor);

            // **************************************************
            // ＴＯＤＯがあった場合の処理
            // **************************************************
            if (todo != null && todo.getRowid() == null && !mBolOneDayDone) {
                // 予定マークを表示
                int mark = R.drawable.mark;
                switch (FuncApp.mYoteiIcon) {
                    case 0:
                        mark = R.drawable.mark;
                        break;
                    case 1:
                        mark = R.drawable.mark3;
                        break;
                    case 2:
                        mark = R.drawable.mark1;
                        break;
                    case 3:
                        mark = R.drawable.mark10;
                        break;
                    case 4:
                        mark = R.drawable.mark4;
                        break;
                    default:
                        break;
                }
                calcellimg.setImageResource(mark);

            }

            // **********************************************************
            // TODAYの場合のデータを表示
            // **********************************************************

            // 1日のみ対応の場合受け取らない
            tagBean.setCalen(false);

            textview.setTag(tagBean);


            // bolToday is true here, so redrawing the selected day also re-selects it and, with
            // mMode set, would toggle its mark.
            setToday(textview, nowdate, intyear, intmonth, intdate, weekpos, true);
        }
    }

    /**
     * 日付を選択し、前に選択していた日付の表示を戻す.<br>
     *
     * @param view
     */
    public void onClickText(View view, boolean bolMessage) {
        // Ignores blank padding cells. Otherwise day is first taken from the old selection, so the
        // old cell is redrawn unselected with its own date. Only then does the tapped cell become
        // mSeleCalone and day switch to its number.
        TextView newtextview = (TextView) view;

        // 日付を押した場合カレンダー描画
        if (!newtextview.getText().toString().equals("")) {

            // 一つ前の日を戻す
            String strdate = null;
            if (mSeleCalone != null) {
                try {
                    day = Integer.parseInt(mSeleCalone.getText().toString());
                    strdate = UtilString.dateformat(year, month, day);
                    mTmpcal = UtilString.toCalendar(year,  month, day, mTmpcal);
                    int weekpos = mTmpcal.get(Calendar.DAY_OF_WEEK) - 1;
                    setToday(mSeleCalone, strdate, year,
                            month, day, weekpos, false);

                } catch (Exception e) {
                    Log.v("aaa", e.toString());
                }
            }
            mSeleCalone = (TextView) view;

            // 現在選択された日付
            day = Integer.parseInt(mSeleCalone.getText().toString());
            strdate = UtilString.dateformat(year, month, day);

            mTmpcal = UtilString.toCalendar(year,  month, day, mTmpcal);
            int weekpos = 0;
            try {
                weekpos = mTmpcal.get(Calendar.DAY_OF_WEEK);
            } catch (Exception e) {
                Log.v("aaa", e.toString());
            }
            // selectedTask reads day, so it must run after day is set to the tapped cell.
            selectedTask();
            setToday(mSeleCalone, strdate, year, month, day, weekpos, true);

            mBolcalenLong = false;
        }

    }

    /**
     * 月の日数計算.<br>
     * 開始曜日の取得<br>
     * 開始日セット<br>
     * 最終日セット<br>
     * 第何週かセット<br>
     * 第何曜日かセット<br>
     */
    private void calcFields() {
        // Fills the current page with the month in year and month. It works out the first column
        // and the last day, loads the month's holidays, day memos and entries once, and sizes
        // columns and rows to the screen. It then sets the weekday titles and draws all 42 cells.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();

        // 開始曜日
        calendar.set(year, this.month - 1, 1);
        startDay = calendar.get(Calendar.DAY_OF_WEEK);
        // 月最終日取得
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        // Adding a month to the 1st and going back one day gives the month's last date, from 28 to
        // 31.
        lastDate = calendar.get(Calendar.DATE);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so startDay - 1 is 0 for Sunday.
        // Subtracting the first-weekday setting modulo 7 gives the column. For example, a 1st on a
        // Wednesday (4) with mStartweek_key 1 gives (3 + 6) % 7 = 2, the third column, whose
        // weekpos is (1 + 2) % 7 = 3.
        startDay  =  startDay-1  + ( 7 - FuncApp.mStartweek_key );
        startDay = startDay % 7;

        // If reading the day back throws, day is clamped to lastDate so later lookups use a day
        // the month has.
        mTmpcal = UtilString.toCalendar(year,  month, day, mTmpcal);
        try {
            mTmpcal.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            day = lastDate;
        }

        // 休日の取得
        String startdate = UtilString.dateformat(year, this.month, 1);
        calendar.set(year, this.month - 1, 1);
        int lastday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String lastdate = UtilString.dateformat(year, this.month, lastday);

        // Holidays, memos and entries are fetched once for the range from the first to the last
        // date inclusive. The per-cell loop then filters the entry list in memory.
        mHolidayList = mFuncApp.getHoliday( this, startdate, lastdate );

        // 日のメモの取得
        String where = "(hiduke >= ?" + " and hiduke <= ?)";
        String[] param = new String[] { startdate, lastdate };
        mDayMemolist = mDayMemoDao.list(where, param, "hiduke");

        // リスト取得
        where = "(hiduke >= ?" + " and hiduke <= ?)";
        String[] param1 = new String[] { startdate, lastdate };
        List<Hand> calenlist = mHandDao.list(where, param1, "hiduke,_id");

        int[] aryAmari = new int[7];
        int onewidth;
        int amari;

        // Columns split the width into seven equal parts, using half of it in landscape, and the
        // columns from 0 to amari are widened by one pixel. For example, a portrait width of 1080
        // gives onewidth 154 and amari 2, so columns 0 to 2 are 155 wide and the rest are 154.
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onewidth = mviewWidth * 1 / 2 / 7;
            amari = mviewWidth * 1 / 2 - onewidth * 7;
        } else {
            onewidth = mviewWidth / 7;
            amari =  mviewWidth - onewidth * 7;
        }
        for (int i = amari; i >= 0; i--) {
            aryAmari[i] = 1;
        }

        // 行(縦)の大きさ算出
        int oneheight;
        LinearLayout adsarea = (LinearLayout) findViewById(R.id.ads);

        // Both branches give the same row height: 40% of the height left after the ad area, split
        // over six rows. For example, 1280 - 100 = 1180, times 0.4 / 6, gives 78.
        if (mviewHeight <= 720) {
            oneheight = (int) ((mviewHeight - adsarea.getLayoutParams().height) * 0.4 / 6.0);
        } else {
            oneheight = (int) ((mviewHeight - adsarea.getLayoutParams().height) * 0.4 / 6.0);
        }

        // The week-button container of the page being drawn is collapsed to zero size.
        LinearLayout rweekbtn = (LinearLayout) mViewNow.findViewById(R.id.linearlayoutweekbutton);
        rweekbtn.getLayoutParams().width = 0;
        rweekbtn.getLayoutParams().height = 0;

        RelativeLayout relativeLayout;
        ImageView calcellimg;
        ImageView calcellimg2;
        TextView calcell;
        TextView cell1;
        TextView caltitle;
        int weekpos;

        int intweek = 0;
        int intwhichweek = 0;
        int intmax = lastday;
        // mSeleHand must not be null here. setData runs selectedTask first, which always leaves a
        // Hand in it.
        UtilString.toCalendar(mSeleHand.getHiduke(), mTmpcal);

        for (int i = 0; i < mCellsId.length; i++) {
            for (int j = 0; j < mCellsId[i].length; j++) {
                // mBolOneDayDone is cleared for each cell so the first setCalenColor call never
                // shows the check icon. getListSelecedAllTask sets it again for dates with
                // entries. weekpos is the weekday shown in column j, counted from the
                // first-weekday setting.
                mBolOneDayDone = false;
                // 曜日の特定
                weekpos = (FuncApp.mStartweek_key + j) % 7;

                if (mViewNow == mViewcal1) {
                    cell1 = cells[0][i][j];
                } else {
                    cell1 = cells[1][i][j];
                }

                // Weekday titles are set once, from the first row, and given the same widths as
                // the cells below them.
                if (i == 0) {
                    caltitle = new TextView(this);
                    switch (j) {
                        case 0:
                            caltitle = (TextView) mViewNow.findViewById(R.id.caltitle01);
                            break;
                        case 1:
                            caltitle = (TextView) mViewNow.findViewById(R.id.caltitle02);
                            break;
                        case 2:
                            caltitle = (TextView) mViewNow.findViewById(R.id.caltitle03);
                            break;
                        case 3:
                            caltitle = (TextView) mViewNow.findViewById(R.id.caltitle04);
                            break;
                        case 4:
                            caltitle = (TextView) mViewNow.findViewById(R.id.caltitle05);
                            break;
                        case 5:
                            caltitle = (TextView) mViewNow.findViewById(R.id.caltitle06);
                            break;
                        case 6:
                            caltitle = (TextView) mViewNow.findViewById(R.id.caltitle07);
                            break;
                        default:
                            break;
                    }
                    caltitle.setText(getText(ConstApp.WEEKNANME[weekpos]));
                    switch (weekpos) {
                        case 0: {
                            caltitle.setBackgroundColor(FuncApp.mCalendertitleSuncolor);
                            caltitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
                            break;
                        }
                        case 6: {
                            caltitle.setBackgroundColor(FuncApp.mCalendertitleSatcolor);
                            caltitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
                            break;
                        }
                        default: {
                            caltitle.setBackgroundColor(FuncApp.mCalendertitlecolor);
                            caltitle.setTextColor(FuncApp.mFont_WeekTitleColor);
                            break;
                        }
                    }
                    caltitle.setWidth(aryAmari[j] + onewidth);
                }

                relativeLayout = (RelativeLayout) cell1.getParent();
                relativeLayout.getLayoutParams().width = aryAmari[j] + onewidth;
                relativeLayout.getLayoutParams().height = oneheight;
                relativeLayout.setBackgroundResource(R.drawable.oneback);

                calcell = (TextView) ((View) cell1.getParent())
                        .findViewById(R.id.calcell);
                setTextSize(calcell);
                // Text starts transparent. setToday gives date cells their colour, so padding
                // cells stay invisible.
                calcell.setTextColor(Color.parseColor("#00000000"));
                calcell.getLayoutParams().height = oneheight;

                calcellimg = (ImageView) ((View) cell1.getParent())
                        .findViewById(R.id.calcellimg);
                calcellimg2 = (ImageView) ((View) cell1.getParent())
                        .findViewById(R.id.calcellimg2);
                // The entry icon is taller than the row (row height / 0.7) and half the cell wide.
                // The memo image is a third of the row high and a third of the cell wide.
                calcellimg.getLayoutParams().height = (int) (oneheight / 0.7) ;
                calcellimg2.getLayoutParams().height = oneheight / 3;
                calcellimg.getLayoutParams().width = (aryAmari[j] + onewidth) / 2;
                calcellimg2.getLayoutParams().width = (aryAmari[j] + onewidth) / 3;

                // A cell holds a date when startDay <= seq < startDay + lastDate. For example,
                // with startDay 2 and lastDate 30: seq 0 and 1 are blank, seq 2 is day 1, seq 31
                // is day 30, and seq 32 to 41 are blank.
                int seq = (mCellsId[i].length * i) + j;
                int seleday = (seq) - startDay + 1;

                if (!((seq) - startDay < 0)
                        && (lastDate + startDay - seq) > 0) {
                    // 日付のセット

                    String nowdate = UtilString.dateformat(year, this.month, seleday);
                    // intweek starts at the weekday of the 1st, since calendar was last set to the
                    // 1st, and counts up per day. When it passes 7 it wraps to 1 and intwhichweek
                    // moves on one week.
                    if (intweek == 0) {
                        intweek = calendar.get(Calendar.DAY_OF_WEEK);
                    } else {
                        intweek++;
                        if (intweek > 7) {
                            intweek = 1;
                            intwhichweek++;
                        }
                    }
                    if (intwhichweek == 0) {
                        intwhichweek = calendar.get(Calendar.WEEK_OF_MONTH);
                    }
                    // The text is set before the first setCalenColor call. The day-step methods
                    // and onClickText later find and select cells by this text.
                    cell1.setText(String.valueOf(seleday));
                    setCalenColor(cell1, nowdate, null, year,
                            this.month, seleday, 0, 0, 0, weekpos);

                    // **************************************************
                    // ＴＯＤＯがあった場合の処理
                    // **************************************************
                    List<Hand> nowcalenderList = getListSelecedAllTask(seleday, false, calenlist);
                    // getListSelecedAllTask also sets mBolOneDayDone for this date. The second
                    // setCalenColor call turns that into either the check icon or the plan mark.
                    if (nowcalenderList.size() > 0) {
                        setCalenColor(cell1, nowdate, new HandDetail(),
                                year, this.month, seleday, intweek,
                                intwhichweek, intmax, weekpos);
                    }
                } else {
                    // Padding cells are reset and emptied. Empty text is what marks a cell as
                    // outside the month in the other methods.
                    setCalenColor(cell1, null, null, 0, 0, 0, 0, 0, 0, 0);
                    cell1.setText("");
                }
            }
        }
    }

    /**
     * データを表示する.<br>
     *
     * @param syubetu
     */
    public void setData(int syubetu) {
        // Mark mode is switched off during the redraw. calcFields draws the selected day through
        // setToday with bolToday set, which would otherwise toggle its mark. The mode is restored
        // at the end.
        mModeTmp = mMode;
        mMode = false;
        // selectedTask runs before the move so that mSeleHand is set for calcFields. It runs again
        // after calcFields to list the entries of the possibly clamped day.
        selectedTask();

        // Every move code draws on the other page, and the caller then flips to it with showNext
        // or showPrevious.
        if (syubetu != INICAL) {
            if (mViewNow == mViewcal1) {
                mViewNow = mViewcal2;
            } else {
                mViewNow = mViewcal1;
            }
        }

        // Year moves keep the month unchanged.
        if (syubetu == NEXTCALNUM) {
            this.year++;
        }
        if (syubetu == PREVCALNUM) {
            this.year--;
        }

        // 月を加算
        if (syubetu == NEXTCAL) {
            // Month moves roll the year: month 12 plus one becomes month 1 of the next year, and
            // month 1 minus one becomes month 12 of the previous year.
            this.month++;
            if (this.month >= 13) {
                this.year++;
                this.month = 1;
            }
        }
        if (syubetu == PREVCAL) {
            this.month--;
            if (this.month <= 0) {
                this.year--;
                this.month = 12;
            }
        }

        TextView txtyear = (TextView) findViewById(R.id.txtyear);

        // The title is formatted from the 1st of the displayed month.
        mTmpcal = UtilString.toCalendar(year,  month, 1, mTmpcal);

        String title;
        // XXXX年XX月表示
        if (!getResources().getConfiguration().locale.getCountry().equals("JP")) {
            // Outside Japan the title is the English month name followed by the four-digit year.
            // For Japan it is the month number with a month suffix, followed by the year.
            SimpleDateFormat sdf = new SimpleDateFormat ( "MMMM yyyy", Locale.US);
            title = sdf.format(mTmpcal.getTime());
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat ( "M", getResources().getConfiguration().locale);
            title = sdf.format(mTmpcal.getTime()) + "月 ";
            sdf = new SimpleDateFormat ( "yyyy", getResources().getConfiguration().locale);
            title += sdf.format(mTmpcal.getTime());
        }
        txtyear.setText(title);
        txtyear.setTextColor(FuncApp.mCalendertitle_Fontcolor);

        TextView txtmonth = (TextView) findViewById(R.id.txtmonth);
        txtmonth.setText(String.valueOf(this.month));
        txtmonth.setTextColor(FuncApp.mCalendertitle_Fontcolor);

        calcFields();
        selectedTask();
        mMode = mModeTmp;
    }

    /**
     * Returns the entries that CalenUtil.chkCalen places on day chkday of the displayed month.
     * Each entry's extension is set to Y when all its detail rows are checked and to N otherwise.
     * mBolOneDayDone ends true only when at least one entry matches and every matching entry is Y,
     * and an entry without detail rows counts as Y. With calenlist null, only the entries dated
     * exactly on that day are queried; calcFields passes the month's list instead.
     */
    private List<Hand> getListSelecedAllTask(int chkday, boolean bolall,
                                                    List<Hand> calenlist) {
        List<Hand> nowcalenderList = new ArrayList<Hand>();

        // 選ばれた日付の月日取得
        String nowdate = UtilString.dateformat(year, this.month, chkday);
        mTmpcal = UtilString.toCalendar(year, month, chkday, mTmpcal);

        int intweek;
        int intwhichweek;
        // If reading the weekday throws, chkday is treated as past the month end. It becomes the
        // month's last day, and day is overwritten with that value too.
        try {
            intweek = mTmpcal.get(Calendar.DAY_OF_WEEK);
            intwhichweek = mTmpcal.get(Calendar.WEEK_OF_MONTH);
        } catch (Exception e) {
            // 月末を選んでいる場合
            mTmpcal.set(year, month - 1, 1);
            day = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
            chkday = day;
            nowdate = UtilString.dateformat(year, this.month, chkday);
            mTmpcal.set(year, month - 1, day);
            intweek = mTmpcal.get(Calendar.DAY_OF_WEEK);
            intwhichweek = mTmpcal.get(Calendar.WEEK_OF_MONTH);
        }

        mTmpcal = UtilString.toCalendar(year, month, chkday, mTmpcal);
        int intyear;
        int intmonth;
        int intdate;
        int intmax;
        intyear = year;
        intmonth = this.month;
        intdate = chkday;
        intmax = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 現在のカレンダーから1日を含む選択日の前後の該当する特定をすべて取得
        if (calenlist == null) {
            String where = "hiduke = ?";
            String[] param = new String[] { nowdate };
            calenlist = mHandDao.list(where, param, "hiduke,_id");
        }

        // Starts true and is cleared by any incomplete entry. Afterwards it is also cleared when
        // nothing matched.
        mBolOneDayDone = true;
        boolean bolOneDayDoneTaisyo = false;

        for (int i = 0; i < calenlist.size(); i++) {
            Hand seleCal = calenlist.get(i);
            if (CalenUtil.chkCalen(seleCal, intyear, intmonth, intdate,
                    intweek, intwhichweek, intmax)) {
                bolOneDayDoneTaisyo = true;
                // CHECKA がすべて完了しているかどうか
                String where = "shopid= ?";
                // Detail rows link to their entry through shopid, which holds the entry's row id.
                String rowid = String.valueOf(calenlist.get(i).getRowid());
                String[] param = new String[] { rowid };
                List<HandDetail> buyDetaillist = mHandDetailDao.list(where, param);
                boolean bolCheck = true;
                String strcontent = "Y";
                for (int intfor = 0; intfor < buyDetaillist.size(); intfor++) {
                    if (!buyDetaillist.get(intfor).getChecka().equals("Y")) {
                        bolCheck = false;
                        break;
                    }
                }
                if (bolCheck == false) {
                    strcontent = "N";
                    mBolOneDayDone = false;
                }
                // The Y or N result is stored on the entry object itself, which is the same object
                // held in the calenlist passed in.
                calenlist.get(i).setExtetion(strcontent);

                nowcalenderList.add(calenlist.get(i));
            }
        }

        // For example, two matching entries with details Y,Y and Y,N give Y and N and a false
        // flag. No match at all also gives false.
        if (mBolOneDayDone) {
            if (!bolOneDayDoneTaisyo) {
                mBolOneDayDone = false;
            }
        } else {
            mBolOneDayDone = false;
        }

        return nowcalenderList;
    }

    /**
     * Rebuilds the list for day and keeps the selected entry when its row id is still listed,
     * replacing it with the listed object. With no selection, or a selection without a row id, it
     * picks the first entry, or a new empty Hand when the day has none. If the selected id is not
     * listed, mSeleHand is left unchanged.
     */
    public void selectedTask() {
        List<Hand> rows = getListSelecedAllTask(day, true, null);

        mAdapter = new MainListAdapter(this, R.layout.mainlist_row, rows);
        mListTaskView.setAdapter(mAdapter);

        if (mSeleHand != null) {
            if (mSeleHand != null && mSeleHand.getRowid() != null) {
                for (int intfor = 0; intfor < mAdapter.getCount(); intfor++) {
                    if (mSeleHand.getRowid().equals(mAdapter.getItem(intfor).getRowid())) {
                        mSeleHand = mAdapter.getItem(intfor);
                        break;
                    }
                }
            } else {
                if (mAdapter.getCount() > 0) {
                    mSeleHand = mAdapter.getItem(0);
                } else {
                    mSeleHand = new Hand();
                }
            }
        } else {
            if (mAdapter.getCount() > 0) {
                mSeleHand = mAdapter.getItem(0);
            } else {
                mSeleHand = new Hand();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // onActivityResult runs before onResume, so clearing the flag here keeps a return from a
        // child screen from asking for the password.
        mIsHomeBtn = false;

        // Request codes 3 and 4 only redraw the current month.
        if (requestCode == 3) {
            setData(INICAL);
        }
        if (requestCode == 4) {
            setData(INICAL);
        }

        // 編集・一覧から戻ったときの処理
        if (requestCode == 1 && resultCode == RESULT_OK
                || requestCode == 0 && resultCode == RESULT_OK) {
            // The edit and list screens return the row id as a string extra. The entry is
            // reloaded, remembered in preferences under calenid_key, and the calendar is redrawn.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing or non-numeric row id makes Long.valueOf throw.
                long mrowid = Long.valueOf(extras
                        .getString("KEY_ROWID"));
                mSeleHand = mHandDao.load(mrowid);
                if (mSeleHand != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("calenid_key", mSeleHand.getRowid());
                    editor.commit();
                }
                setData(INICAL);
            }
        }

        // 設定から戻ったときの処理
        if (requestCode == this.LIST_CLOUD) {
            // オプションで変更した場合のデータ更新処理
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            // Returning from settings reloads the preferences into FuncApp and redraws the current
            // page with calcFields, without switching pages.
            mScreen = sharedPreferences.getString("screen_key", "2");
            FuncApp.getSharedPreferences(sharedPreferences, this);

            // 写真、地図の隠し処理
            try {
                // Depending on mIsGallerydisp, the media folder is renamed to or from the
                // dot-prefixed name.
                if (FuncApp.mIsGallerydisp) {
                    File objFile = new File(
                            Environment.getExternalStorageDirectory().getPath()
                                    + "/.handcalen/");
                    if (objFile.exists()) {
                        objFile.renameTo(new File(Environment
                                .getExternalStorageDirectory().getPath()
                                + "/handcalen/"));
                    }
                } else {
                    File objFile = new File(
                            Environment.getExternalStorageDirectory().getPath()
                                    + "/handcalen/");
                    if (objFile.exists()) {
                        objFile.renameTo(new File(Environment
                                .getExternalStorageDirectory().getPath()
                                + "/.handcalen/"));
                    }
                }
            } catch (Exception e) {
                Log.e("DEBUGTAG", "createFile Exception", e);
            }

            UtilEtc.doStandby(this ,FuncApp.mStandbyoff_key);
            calcFields();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Items 3 and 4 use plain numeric ids, and onMenuItemSelected matches them by the same
        // numbers.
        menu.add(0, TODO_ID, 0, R.string.mark).setIcon(android.R.drawable.ic_menu_today);
        menu.add(0, PREFERENCE_ID, 0, R.string.setting).setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(0, 3, 0, R.string.password).setIcon(R.drawable.password);
        menu.add(0, 4, 0, R.string.cmnimpexp).setIcon(android.R.drawable.ic_menu_upload);

        return true;
    }

    /**
     * オプションメニューが選択された時.<br>
     *
     * @param featureId
     * @param item
     */
    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        super.onMenuItemSelected(featureId, item);

        switch (item.getItemId()) {
            case TODO_ID:
                // マークを設定する(日付のマーク)

                mMode = true;
                // Mark mode: mMode makes each date tap toggle a mark. The inflated panel offers
                // the mark picker and a close button that ends the mode.
                LinearLayout marklayout = (LinearLayout) findViewById(R.id.marklayout);
                LinearLayout layoutResult = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.daymark, null);
                mMarkSample = (ImageView) layoutResult.findViewById(R.id.marksample);
                mMarkSample.setImageResource(SelectMarkAdapter.mThumbIds[0]);
                Button buttonMark = (Button) layoutResult.findViewById(R.id.BtnMark);
                buttonMark.setOnClickListener(this.markClickListener);

                Button buttonMarkClose = (Button) layoutResult.findViewById(R.id.BtnMarkClose);
                buttonMarkClose.setOnClickListener(this.removeMarkClickListener);

                marklayout.addView(layoutResult);

                break;
            case PREFERENCE_ID:
                // 設定画面に遷移
                Intent intent = new Intent(this,
                        PreferenceAppActivity.class);
                // LIST_CLOUD doubles as the request code for the settings screen, which
                // onActivityResult handles.
                startActivityForResult(intent, this.LIST_CLOUD);
                break;
            case 3:
                passwordSettingClick();
                break;
            case 4: {
                // The dialog opens with the cloud choice preselected. selectitem follows each tap
                // and is read when OK is pressed.
                selectitem = this.LIST_CLOUD;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder
                        .setTitle(R.string.cmnimpexp)
                        .setSingleChoiceItems(R.array.impexp_entries, selectitem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                selectitem = which;
                            }
                        })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                switch (selectitem) {
                                    case LIST_IMPORT: {
                                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(MainActivity.this);
                                        alertDialogBuilder1.setTitle(R.string.imp);
                                        alertDialogBuilder1.setMessage(APPDIR + getText(R.string.importmsg));
                                        alertDialogBuilder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                mTask = new FileReqTask(MainActivity.this);
                                                mTask.execute();
                                            }
                                        });
                                        alertDialogBuilder1.create().show();
                                        break;
                                    }
                                    case LIST_EXPORT: {
                                        AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(MainActivity.this);
                                        alertDialogBuilder2.setTitle(R.string.exp);
                                        alertDialogBuilder2.setMessage(APPDIR + getText(R.string.exportmsg));
                                        alertDialogBuilder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                mTaskw = new FileWriteReqTask(MainActivity.this);
                                                mTaskw.execute();
                                            }
                                        });
                                        alertDialogBuilder2.create().show();
                                        break;
                                    }
                                    case LIST_CLOUD: {
                                        // Cloud backup passes the database name, the working
                                        // folder on external storage and the app folder to the
                                        // shared network backup helper.
                                        UtilNetCmn.netbackupCmn(MainActivity.this, "HANDCALEN.db", ZIPDIR, APPDIR, "handcalen");
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                alertDialogBuilder.create().show();
                break;
            }
            case LIST_ID: {
                String sdcard = ZIPDIR;
                UtilNetCmn.netbackupCmn(MainActivity.this, "HANDCALEN.db", sdcard, APPDIR, "handcalen");
                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Asks for the password when one is set and either no login has happened in this process or
     * the user came back after leaving. Preferences are reloaded before the dialog opens. The
     * result arrives in execCalc with NUM_PASSINPUT, and a cancel goes to backCalc; both close the
     * screen unless the password matches.
     */
    private void passwordInputClick() {
        if ((!bolLogin || mIsHomeBtn) && !FuncApp.mPassword.equals("")) {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

            FuncApp.getSharedPreferences(sharedPreferences, this);

            DialogCalc dialog = new DialogCalc(MainActivity.this, "", MainActivity.NUM_PASSINPUT);
            dialog.setEmpty(true);
            dialog.show();
        }
    }

    /**
     * Builds the two-field password setting dialog. The current password is kept in both button
     * tags and shown masked, so pressing OK without changes stores it again. With no password set,
     * both fields start blank.
     */
    private void passwordSettingClick() {
        UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

        FuncApp.getSharedPreferences(sharedPreferences, this);

        mDialog = new Dialog(MainActivity.this);
        mDialog.setContentView(R.layout.passset);
        mDialog.setTitle(getText(R.string.passwordsettingtitle));

        TableRow tableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
        tableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

        mBtnPass = (Button) mDialog.findViewById(R.id.BtnPass);
        mBtnPass.setOnClickListener(this.numberClickListener);
        mBtnRepass = (Button) mDialog.findViewById(R.id.BtnRepass);
        mBtnRepass.setOnClickListener(this.numberClickListener);

        if (FuncApp.mPassword.equals("")) {
            mBtnPass.setTag("");
            mBtnRepass.setTag("");
            mBtnPass.setText("");
            mBtnRepass.setText("");
        } else {
            mBtnPass.setTag(FuncApp.mPassword);
            mBtnRepass.setTag(FuncApp.mPassword);
            mBtnPass.setText("***");
            mBtnRepass.setText("***");
        }

        Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
        Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);

        btnOk.setOnClickListener(this.okPassSettingDialogClickListener);
        btnCancel.setOnClickListener(this.cancelDialogClickListener);

        mDialog.show();
    }

    /**
     * Receives numeric dialog results. For the two setting fields, the value goes into the button
     * tag, which okPassSettingDialogClickListener compares, and is shown as typed. For the login
     * prompt, a match sets bolLogin and any mismatch closes the screen.
     */
    @Override
    public void execCalc(String result, int intRet) {
        if (intRet == NUM_PASS) {
            if (result.equals("")) {
                result = "";
            }
            mBtnPass.setTag(result);
            if (result.equals("")) {
                mBtnPass.setText("");
            } else {
                mBtnPass.setText(result);
            }
        }
        if (intRet == NUM_REPASS) {
            if (result.equals("")) {
                result = "";
            }
            mBtnRepass.setTag(result);
            if (result.equals("")) {
                mBtnRepass.setText("");
            } else {
                mBtnRepass.setText(result);
            }
        }
        if (intRet == NUM_PASSINPUT) {
            if (FuncApp.mPassword.equals(result)) {
                bolLogin = true;
            } else {
                finish();
            }
        }
    }

    /**
     * Cancelling the login prompt closes the screen, while cancelling a setting field changes
     * nothing.
     */
    @Override
    public void backCalc(int intRet) {
        if (intRet == NUM_PASSINPUT) {
            finish();
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {

        //ハードウェアキーが押された際に任意の処理を行う
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Each back key press clears bolLogin, so the next start in the same process asks for
            // the password again.
            if (e.getAction() == KeyEvent.ACTION_DOWN) {
                bolLogin = false;
                AdsViewCmn.getEndViewsetAdsStatus(this, getText(R.string.FREE).toString() , new FuncApp(), FuncApp.mIsOpenEnd);
            }
        }

        return super.dispatchKeyEvent(e);
    }

    /**
     * A recovery copy is written every time the screen stops, and again in onDestroy.
     */
    @Override
    public void onStop() {
        savebackup();
        super.onStop();
    }

    /**
     * Opens and closes the database first, so a failure is caught before the recovery copy is
     * made. The copy is then written and the platform backup service is told the data changed. All
     * of this is skipped after a database error at start-up.
     */
    private void savebackup() {
        if (!this.mIsErr) {
            try {
                DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
                SQLiteDatabase db = helper.getReadableDatabase();
                db.close();
                helper.close();

                // 間違い防止のためリカバリーファイル作成
                UtilCipher.backupBeforFile(MainActivity.this);
                requestBackup();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        "DATABASE Problem... Menu > recover "
                        , Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * dataChanged only schedules a pass of the Android backup service; it copies nothing itself.
     */
    public void requestBackup() {
        BackupManager bm = new BackupManager(this);
        bm.dataChanged();
    }

    /**
     * Cleanup errors are ignored so super.onDestroy still runs. Keeping the screen on is switched
     * off last.
     */
    @Override
    public void onDestroy() {
        savebackup();
        try {
            AdsViewCmn.execFinish(this);
            UtilEtc.cleanupView(findViewById(R.id.rootview));
        } catch (Exception e) {
        }
        super.onDestroy();
        UtilEtc.doStandby(this , false);
    }
}
