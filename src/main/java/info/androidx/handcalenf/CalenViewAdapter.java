/*
 * Adapts a list of Hand records to rows that show each record's title and its start day as text,
 * both in black. The start day is read from hiduke, parsed by UtilString.toCalendar and formatted
 * by RecodeDateTime.toStaticStringNotime; a record with an empty hiduke shows an empty date.
 * Lookup and removal match records by row id, and every getter reads the items list handed to the
 * constructor.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import info.androidx.handcalenf.util.RecodeDateTime;
import info.androidx.handcalenf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *  ToDoアクティビティ用アダプタです
 *
 */
public class CalenViewAdapter  extends ArrayAdapter<Hand>{

	public static final int ACTIVITY_EDIT = 0;

	private List<Hand> items;
	
	private Calendar mTmpcal = Calendar.getInstance();
	private Calendar mTmpcal2 = Calendar.getInstance();

	private HandDao calenDao; 
	
	// カテゴリ
	public static final String KEY_CATEGORI = "KEY_CATEGORI";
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
	private String mNowdate;
	/**
	 * コンストラクタ
	 * @param context
	 * @param textViewResourceId
	 * @param items
	 */
	public CalenViewAdapter(Context context, int textViewResourceId, List<Hand> items) {
		// The context must be an Activity, as it is cast to one below. The resource id given here
		// is not used for rows, because getView inflates calen_row itself.
		super(context, textViewResourceId, items);
		this.mcontext = context;
        
		WindowManager manager = ((Activity) mcontext).getWindowManager();
        manager.getDefaultDisplay();
        
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		calenDao = new HandDao(context);
		
		this.items = items;
		// インフレータ取得
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //  今日の日付をyyyy-MM-dd 00:00:00形式で保持
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		mNowdate = sdf.format(new Date());
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View viewrow = convertView;
		if (viewrow == null) {
			viewrow = inflater.inflate(R.layout.calen_row, null);
		}

		item = items.get(position);
		if (item != null) {
			item.setTostringLong(false);
				TextView titleTextView = (TextView)viewrow.findViewById(R.id.TextviewCalen);
				TextView titleTextDate = (TextView)viewrow.findViewById(R.id.TextviewDate);
				String content = item.getTitle();
				titleTextView.setText(content);
				titleTextDate.setText(getDateFormat(item));
				
				// The colors are set on every call, so a recycled row always shows black text.
				titleTextView.setTextColor(Color.BLACK);
				titleTextDate.setTextColor(Color.BLACK);
		}
		
		return viewrow;
	}

	/**
	 * 日付表示
	 * @param calen データ
	 * @return String 表示文字列
	 */
	private String getDateFormat(Hand calen) {
		String fromdate;
		// A fresh Calendar is used on each call, so formatting one row does not disturb another.
		Calendar tmpcal = Calendar.getInstance();
		// 開始日時
		if (calen.getHiduke().equals("")) {
			fromdate = "";
		} else {
			fromdate = RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(calen.getHiduke(), tmpcal).getTimeInMillis());
		}
		
		return fromdate;
	}
	
	@Override
	public int getCount() {
    	return items.size();
	}

	@Override
	public int getPosition(Hand word) {
		int i;
		for (i = 0; i < items.size(); i ++) {
			// Returns the index of the first record with an equal row id, or -1 when none match.
			if (items.get(i).getRowid().equals(word.getRowid())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void remove(Hand word) {
		for (int i = 0; i < items.size(); i ++) {
			// Removes only the first match from items, which is the list that getCount and getItem
			// read.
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
