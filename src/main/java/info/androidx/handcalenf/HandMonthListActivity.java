/*
 * Shows Hand entries in an expandable list with one group per hiduke value. It shows either the
 * month taken from the KEY_HIDUKE extra or the entries whose content contains a search word
 * entered in a dialog. setList builds groupData and childData in parallel, so group i owns the
 * children at index i, and passes both to HandMonthListAdapter. Submitting the search dialog
 * stores the word and calls setList again. Tapping a child opens HandListActivity with that
 * entry's row id.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;
import info.androidx.handcalenf.util.UtilEtc;

import java.util.ArrayList;
import java.util.List;

public class HandMonthListActivity extends Activity {

	private Hand mHand;
	private Dialog mDialog;
	private SharedPreferences sharedPreferences;
	private static Display mDisplay;
	private HandDao mHandDao;
	private HandDetailDao mHandDetailDao;

	private HandDetail mHandDetail;

	private ExpandableListView mExapandlistView;
	private ExpandableListAdapter mExpAdapter;

	private int mListNum = 0;
	private String mSeekWord = "";
	private String mHiduke = "";
	private String mNengetu;

	private EditText mEditTextTag;

	private static final String KEY1 = "GROUP";
	private static final String KEY2 = "CHILD";

	private ArrayList<String> groupData;
	private ArrayList<ArrayList<Hand>> childData;

	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handmonthlist);

		WindowManager windowManager = getWindowManager();
		mDisplay = windowManager.getDefaultDisplay();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		mListNum = 0;

		mHandDao = new HandDao(this);
		mHandDetailDao = new HandDetailDao(this);

		mSeekWord = "";

		LinearLayout linearLayoutMain = (LinearLayout) findViewById(R.id.main);
		linearLayoutMain.setBackgroundColor(FuncApp.mBuyMainBackColor);

		mExapandlistView = (ExpandableListView) findViewById(R.id.ExpandableListView);
		mExapandlistView.setEmptyView(findViewById(R.id.TextviewEmpty));

		mHiduke = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.get(KEY_HIDUKE) != null) {
				mHiduke = extras.getString(KEY_HIDUKE);
				// The first seven characters of the date form the month prefix used in the LIKE
				// filter. For example, "YYYY/MM/DD" gives "YYYY/MM", so the extra must be at least
				// seven characters long.
				mNengetu = mHiduke.substring(0, 7);
			}
		}
		outList();

	}

	/**
	 * Dispatches on mListNum, which onCreate sets to 0. Case 0 is the only case, and it builds the
	 * grouped list.
	 */
	public void outList() {

		switch (mListNum) {
		case 0:
			setList();
			break;
		}
	}

	public void setList() {

		groupData = new ArrayList<String>();
		childData = new ArrayList<ArrayList<Hand>>();

		// 検索語の引用符をエスケープする
		String seekWord = mSeekWord.replace("'", "''");

		// A non-empty search word replaces the month filter entirely. The groups are then every
		// date with matching content, across all months.
		String where = "";
		if (!mSeekWord.equals("")) {
			where = "content like '%" + seekWord + "%'";
		} else {
			where = "hiduke like '" + mNengetu + "%'";
		}
		// Each returned row supplies one group label through getHiduke.
		List<Hand> grouprows = mHandDao
				.listHidukeGroup(where);
		for (int i = 0; i < grouprows.size(); i++) {

			groupData.add(grouprows.get(i).getHiduke());

			where = "hiduke = ?";
			// The date is bound as a parameter. The same content filter is added so each group's
			// children match the filter that produced the group. Children are sorted by title.
			if (!mSeekWord.equals("")) {
				where += " AND content like '%" + seekWord + "%'";
			}

			String hiduke[] = { grouprows.get(i).getHiduke() };

			List<Hand> itemsublist = mHandDao
					.list(where, hiduke, "title");
			// Copying into an ArrayList is needed because childData holds ArrayList values.
			ArrayList<Hand> children = new ArrayList<Hand>();
			for (int j = 0; j < itemsublist.size(); j++) {
				children.add(itemsublist.get(j));
			}
			childData.add(children);

		}

		// A new adapter is built on every call, and the child listener is attached again to the
		// list view.
		mExpAdapter = new HandMonthListAdapter(this, groupData,
				childData);

		mExapandlistView.setAdapter(mExpAdapter);
		mExapandlistView.setOnChildClickListener(childClickListener);

	}

	// 子要素クリックイベント
	public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			UtilEtc.exeVibrator(HandMonthListActivity.this,
					FuncApp.mIsVibrate);

			Hand data = (Hand) mExpAdapter
					.getChild(groupPosition, childPosition);

			Intent i = new Intent(HandMonthListActivity.this,
					HandListActivity.class);
			i.putExtra("KEY_ROWID", data.getRowid());
			startActivityForResult(i, 0);

			// Returning false reports the click to the list view as not consumed.
			return false;

		}

	};

	// タグ検索ボタン処理
	private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// The new word replaces the previous one. An empty entry makes setList go back to the
			// month filter.
			mSeekWord = mEditTextTag.getText().toString();

			setList();
			mDialog.dismiss();
		}
	};
	// キャンセルボタン処理
	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			mDialog.dismiss();
		}
	};

	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Item id 0 is the case handled in onMenuItemSelected.
		menu.add(0, 0, 0, R.string.tagtitle).setIcon(
				android.R.drawable.ic_menu_search);

		return true;

	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		switch (item.getItemId()) {

		case 0:
			// A new dialog is built on each selection, replacing mDialog and mEditTextTag. These
			// are the fields the two button listeners read.
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogtag);
			mDialog.setTitle(R.string.tagtitle);

			TableRow  tableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			tableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);

			Button btnSeek = (Button) mDialog.findViewById(R.id.BtnRegist);
			btnSeek.setText(R.string.todosearch);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);

			btnSeek.setOnClickListener(seekDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);

			mDialog.show();
			break;

		}

		return true;

	}

}
