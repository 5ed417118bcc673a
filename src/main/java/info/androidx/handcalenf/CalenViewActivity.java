/*
 * Shows all Hand records in a list, optionally filtered by a search word and ordered by the saved
 * sort settings. onCreate reads the saved sort and direction into mSort and mAscdesc. setList
 * rebuilds the query, the adapter and the list each time the screen resumes, a search is
 * confirmed, the sort dialog is confirmed, or a request returns with RESULT_OK. The options menu
 * opens either a search dialog or a sort dialog, and both only change fields that setList reads.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;

import java.util.List;

/**
 *  ToDoView用アクティビティです
 *  
 *  
 */
public class CalenViewActivity extends Activity {

	
	private static final int REQUEST_TEXT = 0;

	public static final boolean FREE = false;

	/**
	 * Has the same value as REQUEST_TEXT, so onActivityResult cannot tell the two requests apart.
	 */
	private static final int REQUEST_ID = 0;

	private ArrayAdapter<Hand> adapter;
	
	private ListView listView;
	private HandDao calenDao;
	private Hand mCalen;
	private String mSerachTodo;

	/** 設定 */
	private SharedPreferences sharedPreferences;
	private Dialog mDialogsort;
	
	private Button mBtnOk;
	private Button mBtnCancel;
	
	private RadioGroup mRadioGroupSort;
	
	private RadioGroup mRadioGroupAscdesc;
	
	private int mSort;	
	private int mAscdesc;

	private Display mDisplay;
	/** バイブレータ */
	private Vibrator vibrator;
	
    /** 
     * onCreateメソッドです
     * 画面と設定を初期化します
     * @param savedInstanceState
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calenview);
		
		/** 設定 */
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		/** ディスプレイ情報 */
		WindowManager manager = getWindowManager();
		mDisplay = manager.getDefaultDisplay();

		
		setPreferences();
		// An empty search word means setList applies no filter.
		mSerachTodo = "";
	}
	
	private void setPreferences() {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both settings default to 0, which means the first sort option and ascending order, when
		// nothing has been saved.
		mSort = sharedPreferences.getInt("sort", 0);
		mAscdesc = sharedPreferences.getInt("ascdesc", 0);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		setList();
	}

	/**
	 * リストセットします
	 */
	private void setList() {
		calenDao = new HandDao(this);
		String where = null;
		String[] param = null;
		// A non-empty word matches anywhere in title or content; e.g. the word ab gives two
		// parameters %ab%, bound to the two placeholders.
		if (mSerachTodo.equals("") == false) {
			where = "title like ?";
			where += " or content like ?";
			param = new String[]{"%" + mSerachTodo + "%", "%" + mSerachTodo + "%"} ;
		}
		String ascdesc;
		// Only hiduke follows the chosen direction, and title always sorts ascending as the
		// tie-break; e.g. mAscdesc 1 gives the order clause hiduke DESC ,title.
		if (mAscdesc == 0) {
			ascdesc = "";
		} else {
			ascdesc = " DESC ";
		}
		String sortBy;
		// Every mSort value currently produces the same order clause.
		switch (mSort) {
		case 0:
			sortBy = "hiduke" + ascdesc + ",title";
			break;
			
		default:
			sortBy =  "hiduke" + ascdesc + ",title";
			break;
		}
		List<Hand> rows = calenDao.list(where, param, sortBy);
		// A new adapter is built on every reload, so nothing keeps the previous list of rows.
		adapter = new CalenViewAdapter(this,  R.layout.calenview_row, rows);
		
		
		listView = (ListView) findViewById(R.id.ListView01);
		listView.setEmptyView(findViewById(R.id.TextviewEmpty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listOnItemClickListener);
	}
	
	
	private ListView.OnItemClickListener listOnItemClickListener =
		new ListView.OnItemClickListener() {
			//データをクリックされた場合
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				
			}
		};

		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only results for REQUEST_ID that end with RESULT_OK reload the list.
		if(requestCode == REQUEST_ID && resultCode == RESULT_OK) {
			setList();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 opens the search dialog and id 1 opens the sort dialog in onMenuItemSelected.
		menu.add(1, 0, 0, R.string.todosearch).setIcon(android.R.drawable.ic_menu_search);
		menu.add(1, 1, 0, R.string.sort).setIcon(android.R.drawable.ic_menu_sort_by_size);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch(item.getItemId()) {
		case 0:
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			LinearLayout layout = new LinearLayout(this);
			final EditText editTextMap = new EditText(this);
			editTextMap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(editTextMap);
			dialog.setTitle(R.string.todosearch);
			dialog.setView(layout);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming an empty text clears the filter, because setList treats an empty
					// word as no search.
					mSerachTodo = editTextMap.getText().toString();
					setList();
				}
			});
			dialog.show();
			break;

		case 1:

			mDialogsort= new Dialog(this);
			mDialogsort.setContentView(R.layout.dialogsort);
			mDialogsort.setTitle(R.string.sort);

			mBtnOk = (Button)mDialogsort.findViewById(R.id.BtnOk);
			mBtnCancel = (Button)mDialogsort.findViewById(R.id.BtnCancel);

			mBtnOk.setOnClickListener(okClickListener);
			mBtnCancel.setOnClickListener(cancelClickListener);
			mRadioGroupSort = (RadioGroup)mDialogsort.findViewById(R.id.radiogroupSort);
			// The listeners are attached before check is called, so the initial check fires them
			// and writes the current value back; the third radio button, and any other id, maps to
			// 2.
			mRadioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.radiobuttonSort1) {
						mSort = 0;
					} else if (checkedId == R.id.radiobuttonSort2) {
						mSort = 1;
					} else {
						mSort = 2;
					}
				}
			});
			if (mSort == 0) {
				mRadioGroupSort.check(R.id.radiobuttonSort1);
			} else if (mSort == 1) {
				mRadioGroupSort.check(R.id.radiobuttonSort2);
			} else {
				mRadioGroupSort.check(R.id.radiobuttonSort3);
			}

			mRadioGroupAscdesc = (RadioGroup)mDialogsort.findViewById(R.id.radiogroupAscDesc);
			mRadioGroupAscdesc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.radiobuttonAsc) {
						mAscdesc = 0;
					} else {
						mAscdesc = 1;
					}
				}
			});
			if (mAscdesc == 0) {
				mRadioGroupAscdesc.check(R.id.radiobuttonAsc);
			} else {
				mRadioGroupAscdesc.check(R.id.radiobuttonDesc);
			}
			mDialogsort.show();
			
			break;
		}
		return true;
	}
	

    private View.OnClickListener okClickListener =  new View.OnClickListener() {

		public void onClick(View v) {
			SharedPreferences.Editor ed = sharedPreferences.edit();
			ed.putInt("sort", mSort);
			ed.putInt("ascdesc", mAscdesc);
			// The choices are saved with commit, which writes synchronously, before the list is
			// rebuilt with them.
			ed.commit();
			setList();
			mDialogsort.dismiss();
		}
	};
	
    private View.OnClickListener cancelClickListener =  new View.OnClickListener() {

		public void onClick(View v) {
			// Cancel only closes the dialog. Choices the radio listeners already copied into mSort
			// and mAscdesc stay in memory and are used by the next setList, but they are not
			// saved.
			mDialogsort.dismiss();
		}
	};
	
	/**
	 * 終了ボタンが押されたときの処理です。
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
