/*
 * Adapts a list of Hand records to list view rows that show each record's title in a recycled
 * calen_row layout. Lookup and removal match records by row id rather than by object identity, and
 * the count and item getters read the same items list handed to the constructor.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;

import java.util.List;

/**
 *  ToDoアクティビティ用アダプタです
 *
 */
public class CalenAdapter  extends ArrayAdapter<Hand>{

	public static final int ACTIVITY_EDIT = 0;

	private List<Hand> items;

	private HandDao buyDao; 
	
	// カテゴリ
	public static final String KEY_CATEGORI = "KEY_CATEGORI";
	public static final String KEY_HIDUKEFROM = "KEY_HIDUKEFROM";
	public static final String KEY_ROWID = "KEY_ROWID";
	private Hand item;
	private SharedPreferences sharedPreferences;
	/** コンテキスト */
	private Context mcontext;
	/** モード */
	private String mMode;
	/** インフレータ */
	private LayoutInflater inflater;
	private ImageView imageviewEdit;
	/**
	 * コンストラクタ
	 * @param context
	 * @param textViewResourceId
	 * @param items
	 */
	public CalenAdapter(Context context, int textViewResourceId, List<Hand> items) {
		// The context must be an Activity, because it is cast to one to reach the window manager;
		// any other Context throws ClassCastException here.
		super(context, textViewResourceId, items);
		this.mcontext = context;
        
		WindowManager manager = ((Activity) mcontext).getWindowManager();
        manager.getDefaultDisplay();
        
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		buyDao = new HandDao(context);
		
		this.items = items;
		// インフレータ取得
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View viewrow = convertView;
		if (viewrow == null) {
			// A new row is inflated only when the list view offers no recycled row to reuse.
			viewrow = inflater.inflate(R.layout.calen_row, null);
		}
		item = items.get(position);
		if (item != null) {
			item.setTostringLong(false);
			TextView titleTextView = (TextView)viewrow.findViewById(R.id.TextviewCalen);
			titleTextView.setText(item.getTitle());
		}
		
		return viewrow;
	}
	
	@Override
	public int getCount() {
    	return items.size();
	}

	@Override
	public int getPosition(Hand word) {
		int i;
		for (i = 0; i < items.size(); i ++) {
			// Returns the index of the first record whose row id equals the given one, or -1 when
			// none match; e.g. with row ids 4, 7, 7 a search for 7 gives 1.
			if (items.get(i).getRowid().equals(word.getRowid())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void remove(Hand word) {
		for (int i = 0; i < items.size(); i ++) {
			if (items.get(i).getRowid().equals(word.getRowid())) {
				// Only the first matching record is removed; the loop stops there, so later
				// duplicates stay in items.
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
