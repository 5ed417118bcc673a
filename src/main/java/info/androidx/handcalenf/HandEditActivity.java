/*
 * Edits one Hand record as a list of HandDetail rows, each row being a handwritten picture drawn
 * on three side-by-side DrawView panels (two in landscape). Saving combines the panels into one
 * PNG named by the row's rowid in APPDIR. Picking a row reads that PNG back and splits it into the
 * panels. The shared field mPosition decides whether the next save overwrites that row or appends
 * a new one; -1 means no row is selected. setList reloads the rows of mHand from HandDetailDao
 * into a fresh adapter. The menu can insert a blank row before the selected one, or stack every
 * row's picture into one image and hand it to a send intent.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;
import info.androidx.handcalenf.util.RecodeDateTime;
import info.androidx.handcalenf.util.UtilEtc;
import info.androidx.handcalenf.util.UtilImage;
import info.androidx.handcalenf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Implements DialogCalcImple with empty callbacks; the listeners declared as fields below share
 * the panels, list, adapter and selection through instance fields.
 */
public class HandEditActivity extends Activity implements DialogCalcImple {

    public static final int		NUM_SUMPRICE = 0;


    /**
     * Static, assigned in onCreate and read there only, to size the panels from the display.
     */
    private static Display 		mDisplay;	// Get Disp Infomation

    private HandDao				mHandDao ;			// Hand
    private HandDetailDao		mHandDetailDao;		// HandDetail
    /**
     * The record being edited; its rowid is stored as shopid in every row it owns and is the key
     * setList and the back-key check query by.
     */
    private Hand				mHand;				// Hand
    private HandDetail			mHandDetail;		// HandDetail

    public static final String	KEY_HIDUKE			= "KEY_HIDUKE";
    public static final String	KEY_ROWID			= "KEY_ROWID";

    private SharedPreferences 	sharedPreferences;		// Preference
    private DatePicker			mDatePicker	;			// DatePicker
    /**
     * Reused as the target calendar when setTitleEx parses the date string, so no new Calendar is
     * made per title.
     */
    private Calendar			mTmpcal = Calendar.getInstance();		//tmp cal
    private Configuration		mConfig;	// Config

    /**
     * All pictures go under this folder on external storage: per-panel files, <rowid>.png for each
     * row, and the mail image. It is MainActivity.APPDIR as the editor opens, /.handcalen/ while
     * the pictures are hidden from the gallery.
     */
    private final String	APPDIR = MainActivity.APPDIR;
    public final String	SCREENFILE = APPDIR + "pic.png";
    
    /**
     * Index into mAdapter of the selected row, or -1; row clicks set it, and save, cancel and
     * delete reset it.
     */
    private int					mPosition 		= -1;		// Postion
    /**
     * Full display size at creation; every panel is this wide, and panel height is a fraction of
     * mviewHeight.
     */
    private int					mviewWidth		= 0;		// View Size(depend on Disp)
    private int					mviewHeight		= 0;		// View Size(depend on Disp)
    private BitmapFactory.Options	mBmOp;

    
    /**
     * Last number given to a row appended by save; starts at the row count, so four rows make the
     * next new row number 5.
     */
    private int					mLine		= 0;
    private String				strSmallPic;
    private File				file;
    private Bitmap 				mBitmap ;
    private Button				mBtnDelete;			// Button Delete Row Data
    private Button				mBtnCancel;			// Button Cancel Button
    private Button				mBtnStroke;			// Button Stroke
    private Button				mBtnColor;			// Button Color
    private Button				mBtnUndo;			// Button Undo

    /**
     * Replaced by a new adapter on each setList call, so positions held across a reload index the
     * reloaded list.
     */
    private ArrayAdapter<HandDetail>		mAdapter;
    private ListView			listView;	//リスト
    private	Dialog				mDialog;
    
    /**
     * Set only when the intent carries KEY_ROWID; a newly created Hand leaves it null.
     */
    private Long 				mrowid;
    
    //編集画面リクエストコード
    public static final int REQUEST_EDIT = 0;
    
    
    /**
     * Drawing panels a, b and c; their bitmaps are combined left to right in that order when saved
     * and cut apart in the same order when loaded.
     */
    private 	DrawView mDrawviewa;
    private 	DrawView mDrawviewb;
    private 	DrawView mDrawviewc;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handedit);
        
        mConfig = getResources().getConfiguration();
        /*
    	  *  スクロールビュー
    	  */
       final MotionableHorizontalScrollView scrollView = (MotionableHorizontalScrollView) findViewById(R.id.ScrollView01);
       
       
        mDrawviewa = (DrawView) this.findViewById(R.id.drawviewa); 
        mDrawviewb = (DrawView) this.findViewById(R.id.drawviewb); 
        mDrawviewc = (DrawView) this.findViewById(R.id.drawviewc);
        
        mDrawviewa.setDirname(APPDIR);
        mDrawviewb.setDirname(APPDIR);
        mDrawviewc.setDirname(APPDIR);
        
        // Distinct file names keep each panel's own file apart inside the shared folder.
        mDrawviewa.setPathname("a.png");
        mDrawviewb.setPathname("b.png");
        mDrawviewc.setPathname("c.png");
        
        
        /*
         *  ディスプレイサイズ取得
         */
		WindowManager windowManager = getWindowManager();
		mDisplay = windowManager.getDefaultDisplay();

		// Worked example: a 1080x1920 portrait display gives panels 1080 wide and (int)(1920 *
		// .22) = 422 high; a 1920x1080 landscape display gives panels 1080 / 4 = 270 high.
		mviewWidth = mDisplay.getWidth();		//画面幅いっぱい
		mviewHeight = mDisplay.getHeight();	//画面高さ
		mDrawviewa.getLayoutParams().width = mviewWidth ;
		mDrawviewb.getLayoutParams().width = mviewWidth ;
		mDrawviewc.getLayoutParams().width = mviewWidth ;
		if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mDrawviewa.setViewHeight((int) (mviewHeight * .22));
			mDrawviewa.getLayoutParams().height = mDrawviewa.getViewHeight();
			mDrawviewb.setViewHeight(mDrawviewa.getViewHeight());
			mDrawviewb.getLayoutParams().height = mDrawviewa.getViewHeight();
			mDrawviewc.setViewHeight(mDrawviewa.getViewHeight());
			mDrawviewc.getLayoutParams().height = mDrawviewa.getViewHeight();
		} else {
			mDrawviewa.setViewHeight(mviewHeight * 1 / 4);
			mDrawviewa.getLayoutParams().height = mDrawviewa.getViewHeight();
			mDrawviewb.setViewHeight(mDrawviewa.getViewHeight());
			mDrawviewb.getLayoutParams().height = mDrawviewa.getViewHeight();
			mDrawviewc.setViewHeight(mDrawviewa.getViewHeight());
			// A layout height of 0 hides panel c in landscape, matching the two-panel picture
			// saved in that orientation; its view height is still set like the others.
			mDrawviewc.getLayoutParams().height = 0;
		}
		mDrawviewa.ini();
		mDrawviewb.ini();
		mDrawviewc.ini();
        
        /*
         *  Preference
         */
       	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(HandEditActivity.this);
       	FuncApp.getSharedPreferences(sharedPreferences, this);

    	/*
    	 * DB
    	 */
    	mrowid = null;
        // Get HandDao & Init HandDao
        mHandDao = new HandDao(this);
        // Get HandDetailDao & Init HandDetailDao
        mHandDetailDao = new HandDetailDao(this);
        // No extras means a new Hand, saved at once so it has a rowid for its rows' shopid; the
        // back key deletes it again if no row was added.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	if (extras.get(KEY_ROWID) != null)
        	{
        		mrowid = extras.getLong(KEY_ROWID);
        		mHand = mHandDao.load(mrowid);
        	}
        } else {
        	mHand = new Hand();
        	// save returns the stored object, which replaces mHand so its rowid is usable.
        	mHand = mHandDao.save(mHand);
        }
    	/*
    	 * タイトルバー
    	 */
    	setTitleEx();
        // メインレイアウト背景色
       	LinearLayout ll_main = (LinearLayout)findViewById(R.id.main);
       	ll_main.setBackgroundColor(FuncApp.mBuyMainBackColor);
        
       	Button btn = (Button) findViewById(R.id.BtnNew);
       	btn.setOnClickListener(newClickListener);
        mBtnDelete = (Button) findViewById(R.id.BtnDelete);
        mBtnDelete.setOnClickListener(deleteClickListener);
        mBtnCancel = (Button) findViewById(R.id.BtnCancel);
        mBtnCancel.setOnClickListener(cancelClickListener);
        mBtnStroke = (Button) findViewById(R.id.BtnStroke);
        mBtnStroke.setOnClickListener(strokeClickListener);
        mBtnColor = (Button) findViewById(R.id.BtnColor);
        mBtnColor.setOnClickListener(colorClickListener);
        mBtnUndo = (Button) findViewById(R.id.BtnUndo);
        mBtnUndo.setOnClickListener(undoClickListener);
        
        mBtnDelete.setEnabled(false);
        // Restores the last pen and colour; these values are drawable IDs, the same values the
        // picker listeners write under STROKE_key and PAINT_key.
        setPaint(FuncApp.mPaint);
        setStroke(FuncApp.mStroke);
        
        //list
        setList();
        
    	// Must follow setList, which creates mAdapter.
    	mLine = mAdapter.getCount();

    }
    
    
    /**
     * Shows the app name followed by the parsed date without time; an empty date string leaves the
     * title unchanged.
     */
    private void setTitleEx() {
		/*
		 *  Set Title Date
		 */
    	if (!mHand.getHiduke().equals(""))
    	{
    		setTitle(getString(R.string.app_name) + " " + RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mHand.getHiduke(), mTmpcal).getTimeInMillis()));					
    	}

    }

    /**
     * On the down event of the back key, deletes mHand when no row has its rowid as shopid, so an
     * empty record is not kept; the event still goes to the superclass, so back behaves as usual.
     */
    @Override

	public boolean dispatchKeyEvent(KeyEvent event) {

	    //戻るボタンが押下されたときだけ実行

	    if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){

	        if(event.getAction()==KeyEvent.ACTION_DOWN){

	        	//明細が無ければ削除

	        	String 	where	 	= "shopid= ?";
	        	String 	wkid = String.valueOf(mHand.getRowid());
	        	String[] 		param 		= {wkid};
	        	List<HandDetail>	rows 		= mHandDetailDao.list(where, param);		// ShopList
	        	if (rows.size() <= 0)
	        	{
	        		mHandDao.delete(mHand);
	        	}

	        }

	    }

	    //基底クラスの処理を実行	
	    return super.dispatchKeyEvent(event);}
	
    
    
    /**
     * Deletes any old file first, so the append-mode stream writes into a new file; PNG is
     * lossless, so the 100 quality is not used, and an IOException is only printed.
     */
    private void outputPicture( Bitmap image,String s ) {
        try {
            File file = new File(s);
            if (file.exists()){
                file.delete();
            }
             FileOutputStream out = new FileOutputStream(s,true);            
              image.compress(CompressFormat.PNG, 100, out);
              out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }            
    }

    
    
    /*
     * 新規行保存クリック
     */
    private OnClickListener newClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(HandEditActivity.this, FuncApp.mIsVibrate);
        	HandDetail han2 = null;				
        	// With a row selected, that row is saved again and its picture replaced; otherwise a
        	// new row for this Hand is created with the next number from mLine.
        	if (mPosition >= 0)
        	{
        		han2 = mAdapter.getItem(mPosition);
        	}
        	else
        	{
            	han2 = new HandDetail();
            	han2.setShopid(mHand.getRowid());			//HandのID
            	mLine++;
            	han2.setNumber(mLine);
        	}
        	
        	// Saving comes before the picture is written because the file name is the rowid
        	// returned by save.
        	han2 = mHandDetailDao.save(han2); 					// 保存
        	if (mPosition < 0)
        	{
            	// Only a new row is added to the adapter; a selected row is already in it.
            	mAdapter.add(han2);
        	}
        	mAdapter.notifyDataSetChanged();
        	if (mPosition >= 0)
        	{
        		listView.setSelection(mPosition);			//カーソル移動
        	}
        	else
        	{
        		listView.setSelection(listView.getCount() - 1);			//カーソル移動
        	}
        	// Clears the selection so the next save appends a new row.
        	mPosition = -1;
        	mBtnDelete.setEnabled(false);

        	Bitmap newbitmap;
        	// Portrait places a, b and c side by side, so 1080-wide panels 422 high give a
        	// 3240x422 picture; landscape stores only a and b, for example 2x1080 by 270. All
        	// panels are the same size, so panel a's bitmap sets the offsets.
        	if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        		newbitmap = Bitmap.createBitmap(mDrawviewa.getBitmap().getWidth() * 3, mDrawviewa.getBitmap().getHeight(), Config.RGB_565);
        		Bitmap bitmap1 = mDrawviewa.getBitmap();
        		Bitmap bitmap2 = mDrawviewb.getBitmap();
        		Bitmap bitmap3 = mDrawviewc.getBitmap();
            	Canvas canvas = new Canvas(newbitmap);
            	canvas.drawBitmap(bitmap1, 0, 0, null);
            	canvas.drawBitmap(bitmap2, mDrawviewa.getBitmap().getWidth(), 0, null);
            	canvas.drawBitmap(bitmap3, mDrawviewa.getBitmap().getWidth() * 2, 0, null);
            	outputPicture(newbitmap, APPDIR + String.valueOf(han2.getRowid()) + ".png");
        	} else {
        		newbitmap = Bitmap.createBitmap(mDrawviewa.getBitmap().getWidth() * 2, mDrawviewa.getBitmap().getHeight(), Config.RGB_565);
        		Bitmap bitmap1 = mDrawviewa.getBitmap();
        		Bitmap bitmap2 = mDrawviewb.getBitmap();
            	Canvas canvas = new Canvas(newbitmap);
            	canvas.drawBitmap(bitmap1, 0, 0, null);
            	canvas.drawBitmap(bitmap2, mDrawviewa.getBitmap().getWidth(), 0, null);
            	outputPicture(newbitmap, APPDIR + String.valueOf(han2.getRowid()) + ".png");
        	}
			// 再初期化
			mDrawviewa.clearCanvas();
			mDrawviewb.clearCanvas();
			mDrawviewc.clearCanvas();
		}
	};

	/*
	 * キャンセルクリック
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(HandEditActivity.this, FuncApp.mIsVibrate);
			mDrawviewa.clearCanvas();
			mDrawviewb.clearCanvas();
			mDrawviewc.clearCanvas();
        	// Drops the selection, so the next save appends instead of overwriting; the drawing on
        	// the panels is discarded unsaved.
        	mPosition = -1;

		}
	};
    
	/*
	 * 行削除クリック
	 */
	private OnClickListener deleteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
        	// Deleting needs a selected row and a confirmation; without a selection only a toast
        	// is shown.
        	if (mPosition >= 0)
        	{
        		//確認メッセージ
        		AlertDialog.Builder ad = new AlertDialog.Builder(HandEditActivity.this);
        		ad.setTitle(mHand.getTitle());
        		ad.setMessage(R.string.deleteMsgRow);
        		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               	 public void onClick(DialogInterface dialog, int whichButton) {
            		// Checks that the stored index is still inside the list before deleting;
            		// otherwise the selection is just dropped.
            		if (mAdapter.getCount() > mPosition)
            		{
	        			//データ削除
	        			mHandDetail = mAdapter.getItem(mPosition);
	        			mHandDetailDao.delete(mHandDetail); 					// 削除
	        			// setList rebuilds the adapter from the database without the deleted row;
	        			// deleting index 2 of four rows then selects index 1.
	        			setList();
	        			//一つ前にカーソル移動
	                	if (mAdapter.getCount() <= 0)
	                	{
	                		mPosition = -1;
	                	} else {
	                		if (mPosition > 0)
	                		{
	                			mPosition--;
	                			listView.setSelection(mPosition);			//カーソル移動
	                		}
	                	}
	        			mAdapter.notifyDataSetChanged();
            		} else {
                		mPosition = -1;
            		}
        			// Clears the panels and resets mPosition to -1 after the selection move above.
        			cancelClickListener.onClick(null);
               	 }
        		});
               	// No closes the dialog and changes nothing.
               	ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
                   	 public void onClick(DialogInterface dialog, int whichButton) {
                	 }
                	});
               	ad.create().show();
        	}
        	else
        	{
                Toast.makeText(getApplicationContext(), R.string.deleteMsgRowNo, Toast.LENGTH_SHORT).show();
        	}

		}
	};

	/*
	 * ペン選択クリック
	 */
	private OnClickListener strokeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(HandEditActivity.this, FuncApp.mIsVibrate);
	        	// mDialog is shared with the colour picker and is dismissed by the grid click
	        	// listener.
	        	mDialog = new Dialog(HandEditActivity.this);
	        	mDialog.setContentView(R.layout.selectgallary);
	        	mDialog.setTitle(getText(R.string.stroke));
	        	final GridView gridview = (GridView) mDialog.findViewById(R.id.gridview);
	        	gridview.setOnItemClickListener(strokeSelectDialogClickListener);
	            gridview.setAdapter(new SelectPenAdapter(HandEditActivity.this));
	            mDialog.show();
		}
	};

	/*
	 * ギャラリー選択クリック
	 */
	private OnItemClickListener strokeSelectDialogClickListener  = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			UtilEtc.exeVibrator(HandEditActivity.this, FuncApp.mIsVibrate);
        	// mThumbIds holds drawable IDs; the chosen ID drives setStroke and is stored as an int
        	// so onCreate can restore it through FuncApp.mStroke.
        	setStroke(SelectPenAdapter.mThumbIds[position]);
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putInt("STROKE_key", SelectPenAdapter.mThumbIds[position]);
            e.commit();
        	mDialog.dismiss();
		}
	};

	/**
	 * Maps a pen drawable ID to a stroke width of 6 plus 3 per step, so pen1 to pen5 give 6, 9,
	 * 12, 15 and 18, and sets that width on all three panels. An unknown ID gives 6 and leaves the
	 * button background unchanged.
	 */
	private int setStroke(int intSelect)
	{
    	int intRet = 6;
    	if (intSelect == R.drawable.pen1)
    	{
        	mBtnStroke.setBackgroundResource(R.drawable.pen1);
            intRet += 0;
    	} else if (intSelect == R.drawable.pen2) {
        	mBtnStroke.setBackgroundResource(R.drawable.pen2);
            intRet += 3;
    	} else if (intSelect == R.drawable.pen3) {
        	mBtnStroke.setBackgroundResource(R.drawable.pen3);
            intRet += 6;
    	} else if (intSelect == R.drawable.pen4) {
        	mBtnStroke.setBackgroundResource(R.drawable.pen4);
            intRet += 9;
    	} else if (intSelect == R.drawable.pen5) {
        	mBtnStroke.setBackgroundResource(R.drawable.pen5);
            intRet += 12;
    	}
    	mDrawviewa.setStrokeWidth(intRet);
    	mDrawviewb.setStrokeWidth(intRet);
    	mDrawviewc.setStrokeWidth(intRet);

    	return intRet;
	}
	/*
	 * 色選択クリック
	 */
	private OnClickListener colorClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(HandEditActivity.this, FuncApp.mIsVibrate);
	        	mDialog = new Dialog(HandEditActivity.this);
	        	mDialog.setContentView(R.layout.selectgallary);
	        	mDialog.setTitle(getText(R.string.color));
	        	final GridView gridview = (GridView) mDialog.findViewById(R.id.gridview);
	        	gridview.setOnItemClickListener(colorSelectDialogClickListener);
	            gridview.setAdapter(new SelectColorAdapter(HandEditActivity.this));
	            mDialog.show();
		}
	};

	/*
	 * UNDOクリック
	 */
	private OnClickListener undoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilEtc.exeVibrator(HandEditActivity.this, FuncApp.mIsVibrate);
			DrawView drawview = null;
			// Picks the panel with the latest getLastTime; b wins a tie with a, and c is picked
			// only when strictly later.
			if (mDrawviewa.getLastTime() > mDrawviewb.getLastTime()) {
				drawview = mDrawviewa;
			} else {
				drawview = mDrawviewb;
			}
			if (mDrawviewc.getLastTime() > drawview.getLastTime()) {
				drawview = mDrawviewc;
			}
			// Nothing is undone when the chosen time is 0 or less; a toast reports when undo
			// returns false.
			if (drawview != null && drawview.getLastTime() > 0) {
				if (!drawview.undo())
				{
		    		//UNDO不可メッセージ
		            Toast.makeText(getApplicationContext(), R.string.notUndo, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/*
	 * ギャラリー選択クリック
	 */
	private OnItemClickListener colorSelectDialogClickListener  = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			UtilEtc.exeVibrator(HandEditActivity.this, FuncApp.mIsVibrate);
        	// The chosen drawable ID is mapped to a colour by setPaint and stored under PAINT_key
        	// for the next start.
        	setPaint(SelectColorAdapter.mThumbIds[position]);
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putInt("PAINT_key", SelectColorAdapter.mThumbIds[position]);
            e.commit();
        	mDialog.dismiss();
		}
	};
	
	/*
	 * ダイアログキャンセルクリック
	 */
	private OnClickListener cancelDialogClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
	       	// Dismisses whichever picker is held in mDialog.
	       	mDialog.dismiss();
		}
	};

	/**
	 * Maps a colour-swatch drawable ID to a colour for all three panels and shows the matching
	 * button image; an unknown ID gives black and leaves the button unchanged. For example,
	 * scolor_navy gives #000080.
	 */
	private int setPaint(int intSelect)
	{
		int intRet = Color.BLACK;
    	if (intSelect == R.drawable.scolor_black)
    	{
    		mBtnColor.setBackgroundResource(R.drawable.color_black);
    		intRet = Color.BLACK;
    	} else if (intSelect == R.drawable.scolor_blue) {
    		mBtnColor.setBackgroundResource(R.drawable.color_blue);
    		intRet = Color.BLUE;
    	} else if (intSelect == R.drawable.scolor_brown) {
    		mBtnColor.setBackgroundResource(R.drawable.color_brown);
    		intRet = Color.parseColor("#A52A2A");
    	} else if (intSelect == R.drawable.scolor_white) {
    		mBtnColor.setBackgroundResource(R.drawable.color_white);
    		intRet = Color.WHITE;
    	} else if (intSelect == R.drawable.scolor_green) {
    		mBtnColor.setBackgroundResource(R.drawable.color_green);
    		intRet = Color.GREEN;
    	} else if (intSelect == R.drawable.scolor_navy) {
    		mBtnColor.setBackgroundResource(R.drawable.color_navy);
    		intRet = Color.parseColor("#000080");
    	} else if (intSelect == R.drawable.scolor_orange) {
    		mBtnColor.setBackgroundResource(R.drawable.color_orange);
    		intRet = Color.parseColor("#FFA500");
    	} else if (intSelect == R.drawable.scolor_pink) {
    		mBtnColor.setBackgroundResource(R.drawable.color_pink);
    		intRet = Color.parseColor("#FF69B4");
    	} else if (intSelect == R.drawable.scolor_red) {
    		mBtnColor.setBackgroundResource(R.drawable.color_red);
    		intRet = Color.RED;
    	} else if (intSelect == R.drawable.scolor_violet) {
    		mBtnColor.setBackgroundResource(R.drawable.color_violet);
    		intRet = Color.parseColor("#9400D3");
    	} else if (intSelect == R.drawable.scolor_white) {
    		mBtnColor.setBackgroundResource(R.drawable.color_violet);
    		intRet = Color.parseColor("#FFFFFF");
    	}
		mDrawviewa.setColor(intRet);
		mDrawviewb.setColor(intRet);
		mDrawviewc.setColor(intRet);
		return intRet;
	}

    /*
     * リスト設定
     */
    public void setList()
    {
    	// Loads every row whose shopid is this Hand's rowid and binds a new adapter to the list,
    	// with the empty text view shown when there are no rows; the row order is whatever the DAO
    	// returns.
    	String 	where	 	= "shopid= ?";
    	String 	wkid = String.valueOf(mHand.getRowid());
    	String[] 		param 		= {wkid};
    	List<HandDetail>	rows 		= mHandDetailDao.list(where, param);		// ShopList
    	mAdapter= new HandEditAdapter(this, R.layout.handlist_row, rows);
    	listView	=(ListView)findViewById(R.id.ListView01);
    	listView.setEmptyView(findViewById(R.id.TextviewEmpty));
    	listView.setAdapter(mAdapter);
    	listView.setOnItemClickListener(listOnItemClickListener);
    }

	/*
	 * リストクリック
	 */
	private OnItemClickListener listOnItemClickListener  = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			UtilEtc.exeVibrator(HandEditActivity.this, FuncApp.mIsVibrate);
        	// Selecting a row loads its saved picture into the panels, so a later save overwrites
        	// this row.
        	mPosition = position;
        	mHandDetail = mAdapter.getItem(mPosition);
        	// The picture is found by the row's rowid; a row with no file leaves the panels'
        	// initial bitmaps as they were.
        	File file = new File(APPDIR + String.valueOf(mHandDetail.getRowid()) + ".png");
			if (file.exists()) {
	            BitmapFactory.Options mBmOp = new BitmapFactory.Options();
	            // RGB_565 is the config the pictures are saved with.
	            mBmOp.inPreferredConfig = Bitmap.Config.RGB_565;
			    Bitmap bitmaporg = BitmapFactory.decodeFile(file.getPath(), mBmOp);
			    int iwidth = bitmaporg.getWidth();
			    int iheight = bitmaporg.getHeight();
			    // A mutable copy is the source that is cropped into the panels.
			    Bitmap bitmap = bitmaporg.copy(bitmaporg.getConfig(), true);
			    Rect newRect = new Rect();
			    if (iwidth * iwidth * .22 < iheight * iheight * 3 * 8) {
					// A picture saved in portrait holds three panels, one saved in landscape two,
					// whatever the orientation now. Panels are .22 of the long side high in
					// portrait and a quarter of the short side in landscape, so on screens
					// narrower than 3:4 a portrait picture is under sqrt(3 * 8 / .22), about 10.4,
					// times as wide as high, and a landscape one over it. It is cut into equal
					// thirds or halves with integer division: width 1440 gives 0-480, 480-960
					// and 960-1440.
					newRect.set(iwidth * 0 / 3, 0, iwidth * 1 / 3, iheight);
					mDrawviewa.setIniBitmap(UtilImage.cropBitmap(bitmap, newRect));
					newRect.set(iwidth * 1 / 3, 0, iwidth * 2 / 3, iheight);
					mDrawviewb.setIniBitmap(UtilImage.cropBitmap(bitmap, newRect));
					newRect.set(iwidth * 2 / 3, 0, iwidth * 3 / 3, iheight);
					mDrawviewc.setIniBitmap(UtilImage.cropBitmap(bitmap, newRect));
			    } else {
					newRect.set(iwidth * 0 / 2, 0, iwidth * 1 / 2, iheight);
					mDrawviewa.setIniBitmap(UtilImage.cropBitmap(bitmap, newRect));
					newRect.set(iwidth * 1 / 2, 0, iwidth * 2 / 2, iheight);
					mDrawviewb.setIniBitmap(UtilImage.cropBitmap(bitmap, newRect));
			    }
			}
			// The panels are cleared after their initial bitmaps are set, the same call save and
			// cancel use.
			mDrawviewa.clearCanvas();
			mDrawviewb.clearCanvas();
			mDrawviewc.clearCanvas();
			// Delete becomes usable only once a row is selected; save disables it again.
			mBtnDelete.setEnabled(true);

		}
	};

	
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       // Reloads the rows only for a successful REQUEST_EDIT result.
       if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
    	   setList();
       }
    }



    /*
     * 計算ダイアログ実装（処理なし）
     */
    @Override
	public void execCalc(String sValue, int intView) {
	}
    
	/*
	 * 計算ダイアログ実装（処理なし）
	 */
	@Override
	public void backCalc(int intView) {
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/*
	 * オプションメニュー作成時に呼び出される
	 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Both items are in group 0, which onPrepareOptionsMenu hides as a whole; IDs 0 and 1 are
		// the cases in onMenuItemSelected.
		menu.add(0, 0, 0, R.string.insert).setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, 1, 0, R.string.mail).setIcon(android.R.drawable.ic_menu_send);
		return true;
    }

	/*
	 * メニューが選択されたら呼び出される
	 */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	super.onMenuItemSelected(featureId, item);

        // Insert example: rows numbered 0, 1, 2 with mPosition 1 become 0, new blank 1, 2, 3.
        switch (item.getItemId()) {
        case 0:
           	if (mPosition >= 0) {	//行が選択されている
           		// Renumbers every row to its list index so numbers are unique and match positions
           		// before shifting.
           		for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
           			mAdapter.getItem(i).setNumber(i);
        			mHandDetailDao.save(mAdapter.getItem(i));
           		}
           		// Walks from the end and adds 1 to the number of every row at or after mPosition;
           		// the one row equal to mPosition also gets a new blank row saved with its old
           		// number.
           		for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
           			if (mAdapter.getItem(i).getNumber() >= mPosition) {
           				if (mAdapter.getItem(i).getNumber() == mPosition) {
           			    	HandDetail hanDetail = new HandDetail();
           			    	hanDetail.setShopid(mHand.getRowid());			//HandのID
           					hanDetail.setNumber(mPosition);
           			    	mHandDetailDao.save(hanDetail); 					// 保存
           				}
           				mAdapter.getItem(i).setNumber(mAdapter.getItem(i).getNumber() + 1);
            			mHandDetailDao.save(mAdapter.getItem(i));
           			}
           		}
           		// Reloads so the new row appears, and resets mLine to the new count; mPosition is
           		// kept and selects that index in the reloaded list.
           		setList();
           		mLine = mAdapter.getCount();
           		mAdapter.notifyDataSetChanged();
           		listView.setSelection(mPosition);			//カーソル移動
			}
        	break;
        case 1:
        	execMail();
        	break;
        }
    	
		return true;
	}
    
    /*
     * オプションメニューの活性/非活性
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	  // Hides both menu items while the list is empty, so insert and mail need at least one
    	  // row.
    	  if (mAdapter.getCount() <= 0){
        	  menu.setGroupVisible(0, false);
        	    // disable all items in group 
        	  } else {
        	  menu.setGroupVisible(0, true);
        	    // enable all invisible items in group 
        	  }
    	  return super.onPrepareOptionsMenu(menu); 
    	}

    /*
     * 全行を1枚の画像にまとめて送信
     */
	private void execMail() {
		// Stacks the picture of every row into one image, writes it as mail.png or mail.jpg, and
		// passes it to a send intent; with no rows nothing happens.
		if (mAdapter.getCount() > 0) {
	    	//String mail
	    	String tmpmailbody = mHand.getTitle();
	    	tmpmailbody += System.getProperty("line.separator");
			mBmOp = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and half height, so a 3240x422 picture becomes
			// 1620x211.
			mBmOp.inSampleSize = 2;
		    mBmOp.inPreferredConfig = Bitmap.Config.RGB_565;
			int allheight = mviewHeight;
			int onewidth = 0;
			allheight = 0;
			// First pass only measures: the widest picture sets the width, and each picture adds
			// its height plus 1 for a separator line. Pictures 720x120 and 480x120 give 720 by
			// 242.
			for (int i =0; i < mAdapter.getCount(); i++) {
				strSmallPic = MainActivity.APPDIR + String.valueOf(mAdapter.getItem(i).getRowid()) + ".png";
				file = new File(strSmallPic);
				if (file.exists()) {
					mBitmap = BitmapFactory.decodeFile(file.getPath(), mBmOp);
					if (onewidth < mBitmap.getWidth()) {
						onewidth = mBitmap.getWidth();
					}
					allheight += mBitmap.getHeight() + 1;
				}
			}
			// No row has a picture: there is nothing to attach, and no mail is sent.
			if (allheight == 0) {
				return;
			}
			// Each picture is decoded again in the second pass, so only one decoded row is held in
			// mBitmap at a time.
			Bitmap newbitmap = Bitmap.createBitmap(onewidth, allheight, Config.RGB_565);
			Canvas canvas = new Canvas(newbitmap);

			Paint fill_paint = new Paint();
			fill_paint.setStyle(Paint.Style.FILL);
			fill_paint.setColor(Color.WHITE);
			// White fill, so the part beside a narrower picture is white, not black.
			canvas.drawRect(0f, 0f, onewidth, allheight, fill_paint);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			int totalheight = 0;
			for (int i =0; i < mAdapter.getCount(); i++) {
				strSmallPic = MainActivity.APPDIR + String.valueOf(mAdapter.getItem(i).getRowid()) + ".png";
				file = new File(strSmallPic);
				if (file.exists()) {
					mBitmap = BitmapFactory.decodeFile(file.getPath(), mBmOp);
            		canvas.drawBitmap(mBitmap, 0, totalheight, null);
            		// A black line on the row just below each picture; with heights of 120, lines
            		// fall on y 120 and 241, and the second picture starts at y 121.
            		canvas.drawLine(0, totalheight + mBitmap.getHeight(), onewidth, totalheight + mBitmap.getHeight(), paint);
					totalheight += mBitmap.getHeight() + 1;
				}
			}
			String strMailpic;
			// mMailpic "0" selects PNG; any other value selects JPEG, and the MIME type and
			// outputMailPicture follow the same check.
			if (FuncApp.mMailpic.equals("0")) {
				strMailpic = APPDIR + "mail.png";
			} else {
				strMailpic = APPDIR + "mail.jpg";
			}
            outputMailPicture(newbitmap, strMailpic);
    		final Intent intent = new Intent(Intent.ACTION_SEND);
    		intent.setType(FuncApp.mMailpic.equals("0") ? "image/png" : "image/jpeg");
    		// The file is attached as a file Uri under EXTRA_STREAM.
    		Uri attachments = Uri.parse("file://" + strMailpic);
    		intent.putExtra(Intent.EXTRA_STREAM, attachments);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts the send intent directly, without a chooser.
            startActivity(intent);
		}
	}
    
    /**
     * Same as outputPicture except that the format follows mMailpic: lossless PNG for "0",
     * otherwise JPEG at quality 70.
     */
    private void outputMailPicture( Bitmap image,String s ) {
        try {
            File file = new File(s);
            if (file.exists()){
                file.delete();
            }
             FileOutputStream out = new FileOutputStream(s,true);            
             if (FuncApp.mMailpic.equals("0")) {
               image.compress(CompressFormat.PNG, 100, out);
             } else {
               image.compress(CompressFormat.JPEG, 70, out);
             }
             out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }            
    }


}
