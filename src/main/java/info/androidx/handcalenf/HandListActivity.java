/*
 * Shows the detail rows of one Hand record and lets the user act on that record from menus and
 * buttons. onCreate loads the Hand named by the KEY_ROWID extra, or saves a new one when no extras
 * arrive, and setList then fills the list with that Hand's HandDetail rows. The menu edits its
 * content, sets a reminder alarm, mails all detail pictures stacked into one image, or deletes the
 * record along with its picture files. The Hand held in mHand is shared by every handler, and each
 * change is written back through HandDao. On a Back press, a Hand that has no detail rows is
 * deleted.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TimePicker;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;
import info.androidx.handcalenf.util.RecodeDateTime;
import info.androidx.handcalenf.util.UtilEtc;
import info.androidx.handcalenf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/* リスト */
public class HandListActivity extends Activity implements DialogCalcImple{

	private final String APPDIR = MainActivity.APPDIR;
	public final String SCREENFILE = APPDIR + "pic.png";

	/**
	 * Intent extra key carrying the Hand rowid, read in onCreate and passed to HandEditActivity.
	 */
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	private Long mrowid;
	/**
	 * Scratch calendar reused by setTitleEx when parsing the Hand's date.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	private HandDao mHandDao;
	private HandDetailDao mHandDetailDao;
	private SharedPreferences sharedPreferences;

	private ListView listView;
	private TableRow mTableLayoutTitle;
	private EditText mEditTextTag;
	private Button mBtnRhiduke;
	private Button mBtnRhidukeClear;
	private Button mBtnRjikan;
	private Button mBtnPrevMove;
	private Button mBtnNextMove;
	/**
	 * Holds whichever dialog (tag or reminder) is open, so the shared cancel listener can dismiss
	 * it.
	 */
	private Dialog mDialog;
	private CheckBox mCheckBoxCheck;

	private Hand mHand;
	public static final int REQUEST_EDIT = 0;
	private ArrayAdapter<HandDetail> mAdapter;

	private File file;
	private Bitmap mBitmap;
	private BitmapFactory.Options mBmOp;
	private String strSmallPic;
	private HandDetail mHandDetail;

	/**
	 * Screen size in pixels, taken from the default display in onCreate.
	 */
	private int mviewWidth = 0;
	private int mviewHeight = 0;

	public static final int NUM_SUMPRICE = 0;

	/**
	 * Fixed to true here, so the time picker and the time button text use 24-hour form.
	 */
	private boolean mIs24Hours = true;

	private static Display mDisplay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.handlist);


		// 画面の解像度を取得する
		WindowManager windowManager = getWindowManager();
		mDisplay = windowManager.getDefaultDisplay();
		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		// get sharedPreferences
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		mrowid = null;

		mHandDao = new HandDao(this);
		mHandDetailDao = new HandDetailDao(this);

		// With a KEY_ROWID extra, the stored Hand is loaded. With no extras at all, a new Hand is
		// saved at once so it has a rowid that detail rows and the edit screen can refer to.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.get(KEY_ROWID)!=null){
				mrowid = extras.getLong(KEY_ROWID);
				mHand = mHandDao.load(mrowid);
			}
		}else{
			mHand = new Hand();
			mHand = mHandDao.save(mHand);
		}
		setTitleEx();


		LinearLayout linearLayoutMain = (LinearLayout) this.findViewById(R.id.main);
		linearLayoutMain.setBackgroundColor(FuncApp.mBuyMainBackColor);

		/*
		 * Hand 作成
		 */
		Button btnNew = (Button) this.findViewById(R.id.BtnNew);
		btnNew.setOnClickListener(newClickListener);
		mBtnPrevMove = (Button) this.findViewById(R.id.BtnPrevMove);
		mBtnPrevMove.setOnClickListener(prevMoveClickListener);
		mBtnNextMove = (Button) this.findViewById(R.id.BtnNextMove);
		mBtnNextMove.setOnClickListener(nextMoveClickListener);

		mCheckBoxCheck = (CheckBox) this.findViewById(R.id.CheckBoxCheck);
		mCheckBoxCheck.setOnClickListener(checkClickListener);
		// The check state is stored as the string "Y" or "N", and only "Y" ticks the box.
		if(mHand.getChecka().equals("Y")){
			mCheckBoxCheck.setChecked(true);
		}else{
			mCheckBoxCheck.setChecked(false);
		}

		setList();

	}

	@Override
	public void onResume(){
		// The list is rebuilt on every resume so rows added or changed elsewhere appear.
		setList();
		super.onResume();
	}

	private void setTitleEx(){
		// The title gets a date suffix only when hiduke is non-empty; otherwise the title is left
		// as it was.
		if(!mHand.getHiduke().equals("")){
			setTitle(getString(R.string.app_name)+" "+RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mHand.getHiduke(), mTmpcal).getTimeInMillis()));
		}
	}

	/**
	 * 日付を前後に移動
	 */
	private void exeMovdHand(final int offset){
		// Asks for confirmation before shifting the Hand's date. The sign of offset picks the
		// message, and only OK calls moveHand; No does nothing.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		ad.setTitle(mHand.getTitle());

		if(offset < 0){
			ad.setMessage(R.string.moveprev);
		}else{
			ad.setMessage(R.string.movenext);
		}

		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				moveHand(offset);
			}
		});
		ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
			}
		});
		ad.create().show();

	}

	private void moveHand(int offset){
		// clear() zeroes every field, including the time, so the result depends only on
		// fromy/fromm/fromd. The month is converted to zero-based for Calendar. add() rolls across
		// month and year ends, so the last day of a month plus 1 gives day 1 of the next month.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mHand.getFromy(), mHand.getFromm() -1, mHand.getFromd());
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		String seledate = UtilString.dateformat(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));

		mHand.setHiduke(seledate);
		// The saved Hand returned by the DAO replaces mHand, and the title is redrawn from the new
		// hiduke.
		mHand = mHandDao.save(mHand);
		setTitleEx();
	}

	/**
	 * 画面Viewをセット
	 */
	public void setList() {
		// Detail rows link to their Hand through the shopid column, matched against the Hand
		// rowid.
		String where = "shopid= ?";
		String rowid = String.valueOf(mHand.getRowid());
		String[] param= {rowid};
		List<HandDetail> rows = mHandDetailDao.list(where, param);
		// A new adapter is built on each call. mAdapter therefore always reflects the latest
		// query, and execMail and the check listener read it.
		mAdapter = new HandListAdapter(this, R.layout.handlist_row, rows);

		listView = (ListView)this.findViewById(R.id.ListView01);
		// Empty時にListViewにnullだと表示されるので
		listView.setEmptyView(findViewById(R.id.TextviewEmpty));

		listView.setAdapter(mAdapter);
	}

	/**
	 * 編集から戻ってきた時の処理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case REQUEST_EDIT:
			// 登録した時は画面更新
			if(resultCode == Activity.RESULT_OK){
				setList();
			}
			break;
		}
	}

	/**
	 * Required by DialogCalcImple; calculator results are not used on this screen.
	 */
	@Override
	public void execCalc(String result, int intRet) {
	}

	/*
	 * メニューの作成
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);

	    // The item ids 0 to 3 are the cases handled in onMenuItemSelected, so the two methods must
	    // change together.
	    menu.add(0, 0, 0, R.string.tagtitle).setIcon(android.R.drawable.ic_menu_edit);
	    menu.add(0, 1, 0, R.string.reminder).setIcon(android.R.drawable.ic_menu_my_calendar);
	    menu.add(0, 2, 0, R.string.mail).setIcon(android.R.drawable.ic_menu_send);
	    menu.add(0, 3, 0, R.string.deletebuy).setIcon(android.R.drawable.ic_menu_delete);

	    return true;
	}
	/*
	 * メニューの選択時のイベント
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    super.onMenuItemSelected(featureId, item);

	    switch (item.getItemId()) {
	    case 0:
			// Tag dialog: the EditText starts with the Hand's current content and is saved only by
			// the register button.
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogtag);
			mDialog.setTitle(R.string.tagtitle);

			mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mHand.getContent());

			Button btnRegist = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnRegist.setOnClickListener(registDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);

			mDialog.show();
	    	break;
	    case 1:
			// Reminder dialog: the time button is labelled before setHideuke runs, because
			// setHideuke may fill in a default time and relabel it.
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogreminder);
			mDialog.setTitle(R.string.reminder);

			mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			Button btnRegistr = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button btnCancelr = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnRegistr.setOnClickListener(registRemainderDialogClickListener);
			btnCancelr.setOnClickListener(cancelDialogClickListener);

			mBtnRhiduke = (Button) mDialog.findViewById(R.id.BtnHiduke);
			mBtnRhiduke.setOnClickListener(hidukeClickListener);
			mBtnRhidukeClear = (Button) mDialog.findViewById(R.id.BtnHidukeClear);
			mBtnRhidukeClear.setOnClickListener(clearClickListener);
			mBtnRjikan = (Button) mDialog.findViewById(R.id.BtnJikan);
			mBtnRjikan.setOnClickListener(jikanClickListener);
			mBtnRjikan.setText(UtilString.getHour12(mHand.getRjikan(), mIs24Hours));

			setHideuke();

			mDialog.show();
			break;
	    case 2:
	    	execMail();
	    	break;
	    case 3:
			// The detail rows are listed before any deletion, because each picture file is named
			// after a detail rowid (APPDIR + rowid + ".png"). The files are removed first, then
			// the details, then the Hand, and the screen closes.
			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			ad.setTitle(mHand.getTitle());
			ad.setMessage(R.string.deleteMsg);
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					String where = "shopid= ?";
					String rowid = String.valueOf(mHand.getRowid());
					String[] param= {rowid};
					List<HandDetail> rows = mHandDetailDao.list(where, param);

					File file;
					String strSmallPic;
					for(int i=0; i<rows.size(); i++){
						strSmallPic = MainActivity.APPDIR + String.valueOf(rows.get(i).getRowid()) + ".png";
						file = new File(strSmallPic);
						if(file.exists()){
							file.delete();
						}

					}
					mHandDetailDao.delete(mHand);
					mHandDao.delete(mHand);
					finish();
				}
			});
			ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
				}
			});
			ad.create().show();
	    	break;
	    }

	    return true;
	}

	private void setHideuke(){
		// Shows rhiduke on the date button in the device's locale date format. When no reminder
		// time is set yet, it defaults to the current time as zero-padded "HH:mm". Any parse
		// failure blanks the date button and is logged.
		String calenhiduke = mHand.getRhiduke();
		Button btnHiduke = mBtnRhiduke;
		try {
			Calendar cal = Calendar.getInstance();
			// 画面表示用に調整
			cal = UtilString.toCalendar(calenhiduke, cal);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);

			btnHiduke.setText(dateFormat.format(cal.getTime()));
			if(mHand.getRjikan().equals("")){
				Calendar calnow = Calendar.getInstance();
				int hour = calnow.get(Calendar.HOUR_OF_DAY);
				int minute = calnow.get(Calendar.MINUTE);
				mHand.setRjikan(UtilString.pad(hour) + ":" + UtilString.pad(minute));
				mBtnRjikan.setText(UtilString.getHour12(mHand.getRjikan(), mIs24Hours));
			}
		} catch (Exception e) {
			btnHiduke.setText("");
			Log.e("error -- ", e.toString(), e);
		}
	}

	private void execMail(){
		// With no detail rows, or none with a picture, no image is built and no mail is sent.
		if(mAdapter.getCount()>0){
			String message = mHand.getTitle();

			message += System.getProperty("line.separator");

			mBmOp = new BitmapFactory.Options();
			mBmOp.inSampleSize = 2;
			mBmOp.inPreferredConfig = Bitmap.Config.RGB_565;


			int mviewHeight = this.mviewHeight;
			int allheight = 0;
			int onewidth = 0;

			// onewidth becomes the widest picture, and allheight sums the heights plus 1 pixel per
			// picture for a separator line. For example, decoded pictures of 100x50 and 120x40
			// give onewidth 120 and allheight 50+1+40+1 = 92.
			for (int i = 0; i < mAdapter.getCount(); i++){
				strSmallPic = MainActivity.APPDIR + String.valueOf(mAdapter.getItem(i).getRowid()) + ".png";
				file = new File(strSmallPic);
				if(file.exists()){
					mBitmap = BitmapFactory.decodeFile(file.getPath(),mBmOp);
					if(onewidth < mBitmap.getWidth()){
						onewidth = mBitmap.getWidth();
					}
					allheight = allheight + mBitmap.getHeight() +1;

				}
			}
			// An empty height means no detail had a picture file, so nothing is built or sent.
			if(allheight == 0){
				return;
			}

			Bitmap newbitmap = Bitmap.createBitmap(onewidth, allheight, Bitmap.Config.RGB_565);
			//Canvas
			Canvas canvas = new Canvas(newbitmap);

		    Paint fill_paint = new Paint();
		    // 塗りつぶし
		    fill_paint.setStyle(Paint.Style.FILL);
		    fill_paint.setColor(Color.WHITE);
		    // The canvas is filled white first, so pictures narrower than onewidth sit on a white
		    // background.
		    canvas.drawRect(0, 0, onewidth, allheight, fill_paint);

		    Paint paint = new Paint();
		    paint.setColor(Color.BLACK);
			int totalheight = 0;
			for (int i = 0; i < mAdapter.getCount(); i++){
				strSmallPic = MainActivity.APPDIR + String.valueOf(mAdapter.getItem(i).getRowid()) + ".png";
				file = new File(strSmallPic);
				if(file.exists()){
					mBitmap = BitmapFactory.decodeFile(file.getPath(),mBmOp);
					// Each picture is drawn at the current offset with a black line just below it,
					// and the offset then moves past the picture and the line. In the example
					// above, the pictures start at y 0 and y 51, and the lines lie at y 50 and y
					// 91.
					canvas.drawBitmap(mBitmap, 0, totalheight, null);
					canvas.drawLine(0, totalheight+mBitmap.getHeight(), onewidth, totalheight+mBitmap.getHeight(), paint);
					totalheight += mBitmap.getHeight() +1; // 線の分プラス
				}
			}
			String outfile = "";
			// FuncApp.mMailpic "0" selects PNG, and any other value selects JPEG. The same test
			// chooses the file name here, the MIME type below and the encoder in outputPicture, so
			// all three agree.
			if(FuncApp.mMailpic.equals("0")){
				outfile = APPDIR + "mail.png";
			}else{
				outfile = APPDIR + "mail.jpg";
			}
			outputPicture(newbitmap, outfile);

			// メーラー呼び出し
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(FuncApp.mMailpic.equals("0") ? "image/png" : "image/jpeg");
			Uri attachments = Uri.parse("file://" + outfile);
			intent.putExtra(Intent.EXTRA_STREAM, attachments);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(intent);

		}

	}
	/**
	 * ビットマップを指定したファイルに保存
	 */
	private void outputPicture(Bitmap bitmap, String outfile){
			try {
				File file = new File(outfile);
				// The stream opens in append mode, so an older image must be deleted first or the
				// new bytes would follow the old ones. PNG is lossless and ignores the quality
				// value; JPEG is written at quality 70.
				if(file.exists()){
					file.delete();
				}
				FileOutputStream output = new FileOutputStream(outfile, true);
				if(FuncApp.mMailpic.equals("0")){
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
				}else{
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
				}
				output.close();

			} catch (IOException e) {
			    	e.printStackTrace();
			}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* click listener */
	private OnClickListener newClickListener = new OnClickListener(){
		public void onClick(View v) {
			// バイブ
			UtilEtc.exeVibrator(HandListActivity.this, FuncApp.mIsVibrate);

			Intent intent = new Intent(HandListActivity.this, HandEditActivity.class);
			intent.putExtra(KEY_ROWID, mHand.getRowid());
			startActivityForResult(intent, REQUEST_EDIT);
		}
	};

	private OnClickListener checkClickListener = new OnClickListener(){
		public void onClick(View v) {
			// バイブ
			UtilEtc.exeVibrator(HandListActivity.this, FuncApp.mIsVibrate);
			CheckBox checkBox =  (CheckBox) v;
			// Stores the box state as "Y"/"N" on the Hand, saves it at once, and refreshes the
			// list rows.
			if(checkBox.isChecked()){
				mHand.setChecka("Y");
			}else{
				mHand.setChecka("N");
			}
			mHandDao.save(mHand);
			mAdapter.notifyDataSetChanged();
		}
	};

	private OnClickListener prevMoveClickListener = new OnClickListener(){
		public void onClick(View v) {
			// バイブ
			UtilEtc.exeVibrator(HandListActivity.this, FuncApp.mIsVibrate);
			// Moves the Hand one day earlier, after confirmation.
			exeMovdHand(-1);
		}
	};
	private OnClickListener nextMoveClickListener = new OnClickListener(){
		public void onClick(View v) {
			// バイブ
			UtilEtc.exeVibrator(HandListActivity.this, FuncApp.mIsVibrate);
			// Moves the Hand one day later, after confirmation.
			exeMovdHand(1);
		}
	};

	private OnClickListener cancelDialogClickListener = new OnClickListener(){
		public void onClick(View v) {
			mDialog.dismiss();
		}
	};

	private OnClickListener registDialogClickListener = new OnClickListener(){
		public void onClick(View v) {
			// Saves the edited tag text as the Hand's content and keeps the returned Hand.
			mHand.setContent(mEditTextTag.getText().toString());
			mHand = mHandDao.save(mHand);
			mDialog.dismiss();
		}
	};
	private OnClickListener registRemainderDialogClickListener = new OnClickListener(){
		public void onClick(View v) {

			// The Hand is saved first, so the chosen rhiduke and rjikan persist even when no alarm
			// gets set.
			mHand = mHandDao.save(mHand);
			Calendar newdate = Calendar.getInstance();
			int year = newdate.get(Calendar.YEAR);
			int month = newdate.get(Calendar.MONTH)+1;
			int day = newdate.get(Calendar.DAY_OF_MONTH);

			int hour = newdate.get(Calendar.HOUR_OF_DAY);
			int minute = newdate.get(Calendar.MINUTE);
			String nowdate = UtilString.dateformat(year,month,day);
			String nowtime = UtilString.timeFormat(hour,minute);

			AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
			Intent intent01 = new Intent(getApplicationContext(), TodoReceiver.class);
			// to one receiver ２件の時に通知されない為設定
			intent01.setType(String.valueOf(mHand.getRowid()));
			intent01.putExtra("KEY", mHand.getRowid());
			PendingIntent contentIntent01 = PendingIntent.getBroadcast(getApplicationContext(),0,intent01,PendingIntent.FLAG_UPDATE_CURRENT);

			// The alarm time is built from "date time:00", e.g. rjikan "09:30" gives seconds fixed
			// at 00.
			newdate = UtilString.toCalendar(mHand.getRhiduke()+ " " + mHand.getRjikan()+ ":00", newdate);

			boolean bolOk = true;
			// 登録日より大きい場合登録設定
			if(mHand.getRhiduke().compareTo(nowdate) >= 0){
				// 同日の場合時間をみて登録設定
				if(mHand.getRhiduke().equals(nowdate)){
					bolOk = false;
					// 登録時間より前の時間の場合登録する
					if(mHand.getRjikan().compareTo(nowtime) >= 0){
						bolOk = true;
					}
				}
				if(bolOk){
					alarm.set(AlarmManager.RTC_WAKEUP, newdate.getTimeInMillis(), contentIntent01);
				}
			}else{
				alarm.cancel(contentIntent01);
			}

			mDialog.dismiss();
		}
	};

	private OnClickListener jikanClickListener = new OnClickListener(){
		public void onClick(View v) {
			Calendar cal = Calendar.getInstance();
			// The picker starts at the stored "HH:mm" when it splits into exactly two parts;
			// otherwise it starts at the current time.
			int mHour = cal.get(Calendar.HOUR_OF_DAY);
			int mMinute = cal.get(Calendar.MINUTE);

			if(mHand.getRjikan()!=""){

				String[] aryJikan = mHand.getRjikan().split(":");
				if(aryJikan.length == 2){
					mHour = Integer.valueOf(aryJikan[0]);
					mMinute = Integer.valueOf(aryJikan[1]);
				}

			}
			// time settings listener
			TimePickerDialog.OnTimeSetListener mTimeSetListener =
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							// Stores the picked time zero-padded. If no date is set yet, the date
							// defaults to today in yyyy-MM-dd form, both on the button and in the
							// Hand.
							mHand.setRjikan(UtilString.pad(hourOfDay)+":"+UtilString.pad(minute));
							mBtnRjikan.setText(UtilString.getHour12(mHand.getRjikan(), mIs24Hours));
							// 日付設定がない場合現在日付をセット
							if(mHand.getRhiduke().equals("")){
								Calendar cal = Calendar.getInstance();
								// 画面表示用に調整
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
								DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(HandListActivity.this);

								mBtnRhiduke.setText(dateFormat.format(cal.getTime()));
								mHand.setRhiduke(sdf.format(new Date()));
							}
						}
			};

			TimePickerDialog dialog = new TimePickerDialog(HandListActivity.this,
					mTimeSetListener, mHour, mMinute, mIs24Hours);

			dialog.show();
		}
	};

	// 日付の設定
	private OnClickListener hidukeClickListener = new OnClickListener(){
		public void onClick(View v) {
			Calendar cal = Calendar.getInstance();
			try {
				// The picker opens at the stored date. A parse error is logged, and a null result
				// falls back to today.
				cal = UtilString.toCalendar(mHand.getRhiduke(), cal);
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
			if(cal == null){
				cal = Calendar.getInstance();
			}
			int mYear = cal.get(Calendar.YEAR);
			int mMonth = cal.get(Calendar.MONTH);
			int mDay = cal.get(Calendar.DAY_OF_MONTH);

			// date settings listener
			DatePickerDialog.OnDateSetListener mDateSetListener =
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// Each part is left-padded with zeros and then cut to a fixed width.
							// For example, the zero-based month 2 becomes "00"+"3" = "003", and
							// the last two characters give "03". The result is yyyy-MM-dd, and the
							// button is then relabelled through setHideuke.
							String str = "0000" + String.valueOf(year);
							String selectDate= str.substring(str.length() - 4);
							str = "00" + String.valueOf(monthOfYear + 1);
							selectDate+= "-"+str.substring(str.length() - 2);
							str = "00" + String.valueOf(dayOfMonth);
							selectDate+= "-"+str.substring(str.length() - 2);
							// 画面表示用に調整
							mHand.setRhiduke(selectDate);
							setHideuke();
						}
			};

			DatePickerDialog dialog = new DatePickerDialog(
				HandListActivity.this,
				mDateSetListener,
				mYear, mMonth, mDay);
			//無理やり現在の日付を設定する
			dialog.onCreatePanelView(mYear);
			dialog.onCreatePanelView(mMonth);
			dialog.onCreatePanelView(mDay);

			dialog.show();
		}
	};
	private OnClickListener clearClickListener = new OnClickListener(){
		public void onClick(View v) {
			Button btn;
			btn = (Button)v;
			// Clearing removes both date and time, on the buttons and in the Hand. The Hand is not
			// saved here; the register button saves it.
			if(v == mBtnRhidukeClear){
				mBtnRhiduke.setText("");
				mHand.setRhiduke("");
				mHand.setRjikan("");
				mBtnRjikan.setText("");
			}
		}
	};
	@Override
	public void backCalc(int intRet) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on the key-down half of Back only, so the check runs once per press. A Hand with no
		// detail rows is deleted before the normal Back handling closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			String where = "shopid= ?";
			String rowid = String.valueOf(mHand.getRowid());
			String[] param= {rowid};
			List<HandDetail> rows = mHandDetailDao.list(where, param);
			if(rows.size()<=0){
				// 空の店は削除
				mHandDao.delete(mHand);
			}

		}
		return super.dispatchKeyEvent(event);
	}

}
