/*
 * Shows one week of entries as seven day cells on one of two pages inside a ViewFlipperExt.
 * setData works out the week's first day from mHiduke and FuncApp.mStartweek_key, lets initView
 * reset and label the target page, then queries the dates in that week and fills each day's
 * ListView. The shared touch listener turns swipes into week or month moves: it calls setData
 * first and flips second, so the hidden page is already drawn. Tapping an entry opens
 * HandEditActivity with request code 0, and on return the same week is redrawn with INICAL.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;
import info.androidx.handcalenf.util.Kubun;
import info.androidx.handcalenf.util.RecodeDateTime;
import info.androidx.handcalenf.util.UtilEtc;
import info.androidx.handcalenf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WeekActivity extends Activity {

	/**
	 * Intent extra holding the starting date; onCreate copies it into mHiduke only when the extra
	 * is present.
	 */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	private HandDao mBuyDao;
	private HandDetailDao mBuyDetailDao;

	/**
	 * Anchor date of the shown week, rewritten by setData in yyyy-MM-dd form; each move starts
	 * from it.
	 */
	private String mHiduke;

	/**
	 * Mode codes for setData: month forward or back, week forward or back, or INICAL to redraw the
	 * current page without switching pages.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	private static final int NEXTCAL = 2;
	private static final int NOWCAL = 3;
	private static final int PREVCAL = 4;
	public static final int INICAL = 9;

	private Calendar mTmpcal = Calendar.getInstance();

	/**
	 * Kept apart from mTmpcal for initView; setData re-parses mTmpcal from mHiduke after initView
	 * returns.
	 */
	private Calendar mTmpcal2 = Calendar.getInstance();


	/**
	 * Zero-padded yyyy-MM-dd strings sort in date order, so the text range test on hiduke in
	 * setData selects whole days.
	 */
	private DateFormat dfyyyymmdd = new SimpleDateFormat("yyyy-MM-dd");


	private String mStartHiduke;
	private String mEndHiduke;

	private SharedPreferences sharedPreferences;

	/**
	 * Two pages alternate: setData switches mViewNow to the hidden page for every mode except
	 * INICAL, then the caller flips to it.
	 */
	private ViewFlipperExt mFlipper;
	private View mViewNow;
	private View mViewWeek1;
	private View mViewWeek2;

	private int mViewHeight;
	private int mViewWidth;

	/**
	 * Cell ids in display order; index 0 is the configured first weekday, not always Sunday.
	 */
	public static final Integer[] mWeekView = {
		R.id.weekviewcell1,
		R.id.weekviewcell2,
		R.id.weekviewcell3,
		R.id.weekviewcell4,
		R.id.weekviewcell5,
		R.id.weekviewcell6,
		R.id.weekviewcell7
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weekview);

		this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		mBuyDao = new HandDao(this);
		mBuyDetailDao = new HandDetailDao(this);

		mHiduke = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.get(KEY_HIDUKE) != null) {
				mHiduke = extras.getString(KEY_HIDUKE);
			}
		}
		WindowManager	windowManager = getWindowManager() ;

		Display	target = windowManager.getDefaultDisplay() ;
		// Estimate the status bar height from the screen size, or from a system icon otherwise
		int intTotal = target.getHeight() + target.getWidth();
		int intstatusbar;
		if ( intTotal ==  560) {
			intstatusbar = 19;
		}else if (intTotal ==  800) {
			intstatusbar = 25;
		}else if ( intTotal ==  1280) {
			intstatusbar = 38;
		}else if ( intTotal ==  1334) {
			intstatusbar = 29;
		} else {
			// Fallback takes the height of a platform drawable as the bar height.
			int imgId = getResources().getIdentifier("stat_notify_sync_noanim", "drawable", "android");
			Bitmap    bmp = BitmapFactory.decodeResource(getResources(), imgId);
			intstatusbar = bmp.getHeight();
		}
		// This check runs after the size checks, so it overrides them.
		if (Build.MODEL.indexOf("Kindle") >= 0){
			intstatusbar = 52;
		}

		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape gives cells a third of the width and half the usable height. Portrait
			// gives half the width and a third of the height. For example, a portrait height of
			// 800 with a 25 bar gives (800-50)/3 = 250.
			mViewHeight = (target.getHeight() - intstatusbar * 2) * 1 / 2;
			mViewWidth = target.getWidth() * 1 / 3;
		} else {
			mViewHeight = (target.getHeight() - intstatusbar * 2) * 1 / 3;
			mViewWidth = target.getWidth() * 1 / 2;
		}

		mViewWeek1= findViewById(R.id.LinearLayoutWeek1);
		mViewWeek2= findViewById(R.id.LinearLayoutWeek2);
		mViewNow = mViewWeek1;
		mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);

		mFlipper.setOnTouchListener(flipperTouchListener);

		// First draw goes to mViewWeek1, because INICAL does not switch pages.
		setData(INICAL);
	}

	public void setData( int syubetu) {
		int intweekpos;

		String showday;
		String startday;
		String endday;

		// Start from the stored anchor date, then apply the move chosen by syubetu.
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);

		if (syubetu != INICAL) {
			if ( mViewNow == mViewWeek1) {
				mViewNow = mViewWeek2;
			} else {
				mViewNow = mViewWeek1;
			}
		}
		if (syubetu == NEXTCALNUM) {
			mTmpcal.add(Calendar.MONTH, 1);
		}
		if (syubetu == PREVCALNUM) {
			mTmpcal.add(Calendar.MONTH, -1);
		}
		if (syubetu == NEXTCAL) {
			mTmpcal.add(Calendar.DATE, 7);
		}
		if (syubetu == PREVCAL) {
			mTmpcal.add(Calendar.DATE, -7);
		}

		showday = dfyyyymmdd.format(mTmpcal.getTime());
		// Store the moved date back so the next swipe continues from it.
		mHiduke = showday;
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);

		// Clears every cell of the target page first, so days without entries show their empty
		// view.
		initView();

		int intWeekDay = UtilString.toCalendar(mHiduke, mTmpcal).get(Calendar.DAY_OF_WEEK);
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);

		// Offset back to the first day of the week. Take a start key of 1 on a Wednesday
		// (DAY_OF_WEEK 4): -(4-1-1) = -2. On a Sunday (1) the result is +1, and the correction
		// makes it -6, so for keys 0 to 6 the offset stays within -6..0.
		intweekpos = - (intWeekDay-1 - FuncApp.mStartweek_key);
		if (intweekpos > 0) {
			intweekpos = intweekpos - 7 ;
		}
		mTmpcal.add(Calendar.DAY_OF_MONTH, intweekpos);

		startday = dfyyyymmdd.format(mTmpcal.getTime());

		// The end date is six days after the start, and both ends are inclusive.
		mTmpcal.add(Calendar.DAY_OF_MONTH, 6);
		endday = dfyyyymmdd.format(mTmpcal.getTime());

		String where = "";
		where = where + "hiduke >= '" + (startday) + "'";
		where = where + " and hiduke <= '" + (endday) + "'";

		// Each returned Hand gives one date in the week; its rows are fetched below.
		List<Hand> list = mBuyDao.listHidukeGroup(where);

		for (int intcnt = 0 ;intcnt < list.size() ;intcnt++) {
			// Weekday taken from the from-year, month and day fields; mTmpcal only serves as a
			// scratch calendar here.
			intWeekDay = UtilString.toCalendar(list.get(intcnt).getFromy(), list.get(intcnt).getFromm(), list.get(intcnt).getFromd(), mTmpcal).get(Calendar.DAY_OF_WEEK);

			where = "";
			where = where + "hiduke = ?";
			String[] params = new String[] { list.get(intcnt).getHiduke()};

			// All entries on that date, ordered by title.
			List<Hand> rows = mBuyDao.list(where, params, "title");

			if (rows.size() > 0 ){

				// Reverses the start offset to get the cell index. With key 1 a Sunday gives 1-1-1
				// = -1, which becomes 6, the last cell.
				intweekpos = intWeekDay - 1 - FuncApp.mStartweek_key;
				if (intweekpos < 0 ){
					intweekpos = intweekpos + 7;
				}

				// Mark each row "Y" only when all of its details are checked
				for (int introw = 0; introw < rows.size() ; introw++ ){
					where = "shopid= ?";
					String rowida = String.valueOf(rows.get(introw).getRowid());
					String[] params2 = new String[] { rowida };

					// Details belong to an entry through shopid equal to the entry's rowid.
					List<HandDetail> buyDetaillist = mBuyDetailDao.list(where, params2);
					boolean bolCheck = true;
					String strcontent = "Y";

					// An entry with no details keeps "Y".
					for (int intfor = 0; intfor < buyDetaillist.size(); intfor++) {
						if (buyDetaillist.get(intfor).getChecka().equals("Y")) {

						} else {
							bolCheck = false;
							break;
						}
					}
					if (bolCheck == false) {
						strcontent = "N";
					}
					// The flag travels on the row object that the adapter receives.
					rows.get(introw).setExtetion(strcontent);

				}

				// Looked up in mViewNow, the page filled by this call.
				View view=mViewNow.findViewById(mWeekView[intweekpos]);

				final ListView listView = (ListView)view.findViewById(R.id.ListView01);
				listView.setOnItemClickListener(listOnItemClickListener);

				ArrayAdapter<Hand> adapter =
						new MainListAdapter(this, R.layout.mainlist_row, rows);

				listView.setAdapter(adapter);



			}
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode) {
		// Code 0 comes from the item click; the week is redrawn whatever the result code.
		case 0:
			setData(INICAL);
			break;
		}
	}

	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			// The row under the tap comes from the list's own adapter; only its rowid is passed
			// on.
			Hand mSeleBuy = (Hand) ((Adapter) parent.getAdapter()).getItem(position);

			UtilEtc.exeVibrator(WeekActivity.this, FuncApp.mIsVibrate);

			Intent intent1 = new Intent(WeekActivity.this, HandEditActivity.class);
			intent1.putExtra ("KEY_ROWID", mSeleBuy.getRowid());

			startActivityForResult (intent1, 0);
		}
	};


	/**
	 * One instance serves the flipper, cells, titles, empty views and lists, so the last touch
	 * point is shared among all of them.
	 */
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener()
	{
		private float lastTouchX ;
		private float lastTouchY ;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			boolean bolRet = false;
			// Minimum swipe distance, depending on the touch sensitivity setting
			int inttouch = 25;
			// Any setting outside 1 to 5 keeps the default of 25.
			switch ( FuncApp.mTouchsensitivity) {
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
			}
			float currentX;
			float currentY;

			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;

			case MotionEvent.ACTION_UP:
				// Codes: 0 tap, 1 up, 2 down, 3 right, 4 left. Take a limit of 25 with dx 40 and
				// dy 30: the vertical test sets 1, then 40 > 30 turns it into a horizontal code.
				int intAction = 0;

				currentX = event.getX();
				currentY = event.getY();

				if (lastTouchY > currentY){
					if ((lastTouchY - currentY) > inttouch) {
						intAction = 1;
					}
				}
				if (lastTouchY < currentY){
					if ((currentY - lastTouchY) > inttouch) {
						intAction = 2;
					}
				}

				if (lastTouchX < currentX){
					if ((currentX - lastTouchX) > inttouch) {
						if ( intAction == 0) {
							intAction = 3;
						} else		{
							if ( Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY) ) {
								intAction = 3;
							}
						}
					}
				}
				if (lastTouchX > currentX){
					if ((lastTouchX - currentX) > inttouch) {
						if ( intAction == 0) {
							intAction = 4;
						} else {
							if ( Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY) ) {
								intAction = 4;
							}
						}
					}
				}

				// On a list, only a long vertical swipe changes the month
				if ( v instanceof ListView) {
					if ( (intAction == 1) || (intAction == 2) ){
						// With a limit of 25 a list needs more than 125 pixels, which gives code
						// 11 or 12. Shorter vertical moves stay 1 or 2, which do nothing on a
						// list.
						if (Math.abs(lastTouchY - currentY) > inttouch * 5 ) {
							intAction = intAction + 10;
						}
					}
				}

				// Only horizontal swipes and long list swipes return true. Other cases return
				// false, so the view's own handling continues.
				switch(intAction) {
				case 0:
					Log.v("aaa","click");
					if (v instanceof TextView){
					}
					break;
				case 1:
					if ( v instanceof ListView) {
					}else      {
						Log.v("aaa","up");
						mFlipper.setInAnimation(Kubun.outToButtom);
						mFlipper.setOutAnimation(Kubun.outToUp);
						// Redraw the hidden page before flipping, so it appears already filled.
						setData(NEXTCALNUM);
						mFlipper.showNext();
					}
					break;
				case 2:
					if (v instanceof ListView){
					}else 	{
						Log.v("aaa","down");
						mFlipper.setInAnimation(Kubun.inFromUp);
						mFlipper.setOutAnimation(Kubun.inFromButtom);
						setData(PREVCALNUM);
						mFlipper.showNext();
					}
					break;
				case 3:
					bolRet = true;
					Log.v("aaa","right");
					mFlipper.setInAnimation(Kubun.inFromLeft);
					mFlipper.setOutAnimation(Kubun.outToRight);
					setData(PREVCAL);
					// With two pages showPrevious also reaches the other page, which setData has
					// just filled.
					mFlipper.showPrevious();
					break;
				case  4:
					bolRet = true;
					Log.v("aaa","left");
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);
					setData(NEXTCAL);
					mFlipper.showNext();
					break;

				case  11:
					if ( v instanceof ListView) {
						bolRet = true;
						Log.v("aaa","up");
						mFlipper.setInAnimation(Kubun.outToButtom);
						mFlipper.setOutAnimation(Kubun.outToUp);
						setData(NEXTCALNUM);
						mFlipper.showNext();
					}
					break;

				case  12:
					if (v instanceof ListView){
						bolRet = true;
						Log.v("aaa","down");
						mFlipper.setInAnimation(Kubun.inFromUp);
						mFlipper.setOutAnimation(Kubun.inFromButtom);
						setData(PREVCALNUM);
						mFlipper.showNext();
					}
					break;
				}
				break;

			case MotionEvent.ACTION_CANCEL :
				break;

			}
			return bolRet;
		}
	};

	/**
	 * Labels and styles the seven cells of mViewNow from the week's first day, and empties their
	 * lists. It uses the same start offset as setData.
	 */
	private void initView() {
		int intweek = 0;
		int weekHiduke = 0;
		int weekpos = 0;
		TextView TextviewTitle;
		View LinearLayoutWeek;
		LinearLayout weekviewcell;

		Calendar startcal = UtilString.toCalendar(mHiduke, mTmpcal2);

		weekHiduke = startcal.get(Calendar.DAY_OF_WEEK);

		weekpos = - (weekHiduke-1 - FuncApp.mStartweek_key);
		if (weekpos > 0) {
			weekpos = weekpos -7 ;
		}

		startcal.add(Calendar.DAY_OF_MONTH, weekpos);

		for (int intfor = 0; intfor < mWeekView.length; intfor++) {

			LinearLayoutWeek = mViewNow.findViewById(mWeekView[intfor]);
			weekviewcell = (LinearLayout)LinearLayoutWeek.findViewById(R.id.weekviewcell);

			weekviewcell.setBackgroundColor(FuncApp.mCalenderbackcolor);

			weekviewcell.getLayoutParams().width = mViewWidth;
			// Cells 5 and 6 get half height, so the pair fits in one normal cell slot.
			if (intfor >= 5) {
				weekviewcell.getLayoutParams().height = mViewHeight / 2;
			} else {
				weekviewcell.getLayoutParams().height = mViewHeight;
			}
			weekviewcell.setOnTouchListener(flipperTouchListener);
			weekviewcell.setOnLongClickListener(weekLongClickListener);

			TextviewTitle = (TextView) LinearLayoutWeek.findViewById(R.id.TextviewTitle);

			// 0 is Sunday and 6 is Saturday, and this value indexes ConstApp.WEEKNANME.
			intweek = startcal.get(Calendar.DAY_OF_WEEK)-1;
			switch (intweek) {
			case 0:
				TextviewTitle.setBackgroundColor(FuncApp.mCalendertitleSuncolor);
				TextviewTitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
				break;
			case 6:
				TextviewTitle.setBackgroundColor(FuncApp.mCalendertitleSatcolor);
				TextviewTitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
				break;
			default:
				TextviewTitle.setBackgroundColor(FuncApp.mCalendertitlecolor);
				TextviewTitle.setTextColor(FuncApp.mFont_WeekTitleColor);
				break;
			}

			TextviewTitle.setText(
					RecodeDateTime.toStaticStringNotime(startcal.getTimeInMillis())
					+ " " + getText(ConstApp.WEEKNANME[intweek]));
			TextviewTitle.setOnTouchListener(flipperTouchListener);
			TextviewTitle.setOnLongClickListener(weekLongClickListener);

			final ListView listView = (ListView)LinearLayoutWeek.findViewById(R.id.ListView01);

			TextView textEmpty = (TextView)LinearLayoutWeek.findViewById(R.id.TextviewEmpty);
			textEmpty.setOnTouchListener(flipperTouchListener);
			textEmpty.setOnLongClickListener(weekLongClickListener);

			// With the adapter set to null, the list shows this text until setData gives it rows.
			listView.setEmptyView(textEmpty);
			listView.setOnTouchListener(flipperTouchListener);


			// Drops the previous week's rows from reused cells.
			listView.setAdapter(null);
			startcal.add(Calendar.DAY_OF_MONTH, 1);
		}

	}

	private View.OnLongClickListener weekLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};

}
