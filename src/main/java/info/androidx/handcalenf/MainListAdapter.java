/*
 * Shows each Hand as a list row, and the only content set here is an image. For each row the
 * adapter looks up the HandDetail rows whose shopid equals the Hand's rowid. If any exist, it
 * loads a PNG named after the first detail's rowid from MainActivity.APPDIR. The constructor reads
 * the display width once and prepares decode options, and every row's image is sized from that
 * stored width. The list passed in is the backing store for getCount, getItem, getPosition and
 * remove, which match entries by rowid rather than by object identity.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;

import java.io.File;
import java.util.List;

//一覧画面の行を表示するAdapter
//
//Brief   ::一覧画面の行初期データ設定
//

public class MainListAdapter extends ArrayAdapter<Hand> {

	private List<Hand> items;
	private LayoutInflater inflater;
	private ImageView imageviewEdit;
	private Context mcontext;

	//bitmap
	private Bitmap mBitmap = null;
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private File file;

	//コンフィグ関連
    private Configuration mConfig;
	private SharedPreferences sharedPreferences;
	
	private String strSmallPic;
	
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	
	private Hand item;

	//DB
	private HandDetailDao mHandDetailDao;
    private HandDao mBuyDao;
    
	//24時間/12時間表示フラグ
	private boolean mIs24Hours;
	
	public static final int ACTIVITY_EDIT = 0;

	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_CATEGORI = "KEY_CATEGORI";//カテゴリー

	//縮小表示用
	private BitmapFactory.Options mBmOp;
	private String mMode;

	/**
	 * The context must be an Activity, because the cast below for getWindowManager throws
	 * ClassCastException otherwise.
	 */
	public MainListAdapter(Context context, int textViewResourceId, List<Hand> wordList) {

		super(context, textViewResourceId, wordList);
        mcontext = context;

		//画面サイズ取得
		WindowManager windowManager = ((Activity) mcontext).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The width is read once, at construction, and getView sizes every row's image from this
		// stored value.
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();
        
		//コンフィグ
	    mConfig = context.getResources().getConfiguration();
		//初期処理
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		//24時間表示設定
		mIs24Hours = sharedPreferences.getBoolean("time24_key", true);

		mBmOp = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, so an 800x600 PNG becomes
		// 400x300, a quarter of the pixels. RGB_565 stores 2 bytes per pixel with no alpha.
		mBmOp.inSampleSize = 2;//縮小サイズ
		mBmOp.inPreferredConfig = Bitmap.Config.RGB_565;
	    
	    mBuyDao = new HandDao(context);
	    mHandDetailDao = new HandDetailDao(context);

		this.items = wordList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		/*初期処理*/
		View viewrow = convertView;
		// A recycled row view is reused, and a new one is inflated only when none is handed back.
		if (viewrow == null) {
			viewrow = inflater.inflate(R.layout.mainlist_row, null);
		}

		//行取得
		item = items.get(position);
		
		//行表示
		if (item != null) {

			//画像を表示
			String where;
			String rowid;
			String[] param;
			List<HandDetail> rows;
			where = "shopid= ?";
			rowid = String.valueOf(item.getRowid());
			param = new String[] { rowid };
			
			// This query runs on every getView call for the row and selects the details whose
			// shopid matches this Hand's rowid.
			rows = mHandDetailDao.list(where, param);
			
			if(rows.size() > 0){
				HandDetail handDetail;
				handDetail = rows.get(0);

				ImageView imageviewimg1 = (ImageView)viewrow.findViewById(R.id.imageviewimg1);
				
				// The file name comes from the first detail's rowid, so rowid 17 gives APPDIR +
				// "17.png".
				strSmallPic =  MainActivity.APPDIR + String.valueOf(handDetail.getRowid()) + ".png"; 
				file = new File(strSmallPic);

				if (file.exists()){
					mBitmap = BitmapFactory.decodeFile(file.getPath(),mBmOp);
					
					imageviewimg1.setImageBitmap(mBitmap);
					imageviewimg1.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// In portrait the image spans the full stored width; in any other orientation
					// it gets half, so a width of 1280 gives 640.
					if(mConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
						imageviewimg1.getLayoutParams().width = mviewWidth;
					}else{
						imageviewimg1.getLayoutParams().width = mviewWidth / 2;
					}
					
				} else {
					// The image is cleared explicitly because a recycled view may still show the
					// previous row's bitmap.
					imageviewimg1.setImageBitmap(null);
				}
				// Height is a tenth of the stored width in every branch, so 720 gives 72, whatever
				// the orientation.
				imageviewimg1.getLayoutParams().height = mviewWidth / 10;
				
			}else{
				
				ImageView imageviewimg1 = (ImageView)viewrow.findViewById(R.id.imageviewimg1);

				imageviewimg1.setImageBitmap(null);
				// With no detail rows, the empty image still reserves the full width and the same
				// tenth-of-width height.
				imageviewimg1.getLayoutParams().width = mviewWidth;
				imageviewimg1.getLayoutParams().height = mviewWidth / 10;
				
			}
				

		}

		return viewrow;
	}
	
	/**
	 * Counts this Hand's details whose checka is "Y" and returns "(checked/total)", so 2 checked
	 * out of 5 gives "(2/5)".
	 */
	private String buyinfo(Hand buy){
		
		String where;
		String rowid;
		String[] param;
		List<HandDetail> buyDetaillist;
		int intfor;
		int intChecka;
		String retString;
		
		
		where = "shopid= ?";
		rowid = String.valueOf(buy.getRowid());
		param = new String[] { rowid };
		
		intChecka = 0;
		buyDetaillist = mHandDetailDao.list(where, param);
		
		for(intfor = 0;intfor < buyDetaillist.size();intfor++){
			if(buyDetaillist.get(intfor).getChecka().equals("Y")){
				intChecka++;
			}
		}
		retString = "(" + String.valueOf(intChecka) + "/" + String.valueOf(buyDetaillist.size()) + ")";
		return retString;
	}

	/** 件数を返す */
	@Override
	public int getCount() {

		return items.size();
	}

	/** 引数で指定されたデータの行位置を返す（なければ-1） */
	@Override
	public int getPosition(Hand word) {

		int i;

		// A linear scan comparing rowids with equals, so a different Hand object with the same
		// rowid still matches. It returns the first match.
		for (i = 0; i < items.size(); i++) {

			if (items.get(i).getRowid().equals(word.getRowid())) {
				return i;
			}

		}
		i = -1;
		return i;
	}

	/** 引数で指定された行のデータを削除する */
	@Override
	public void remove(Hand word) {

		int i = -1;

		// Only the first entry with a matching rowid is removed, and it is removed directly from
		// the backing list.
		for (i = 0; i < items.size(); i++) {

			if (items.get(i).getRowid().equals(word.getRowid())) {
				items.remove(i);
				break;
			}

		}
	}

	@Override
	public Hand getItem(int position) {

		return items.get(position);

	}

}
