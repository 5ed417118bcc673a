/*
 * An ArrayAdapter that shows one row per HandDetail, with a PNG named after its row id and a check
 * box tied to the detail's checka flag. For each row it also loads the parent Hand through
 * getShopid. The parent's own checka decides whether the check box appears at all. Clicking the
 * box writes "Y" or "N" into the detail and saves it through HandDetailDao right away. Screen
 * width, orientation and decode options are captured once in the constructor. Lookup and removal
 * match entries by row id.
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
import android.widget.CheckBox;
import android.widget.ImageView;

import info.androidx.handcalenf.db.Hand;
import info.androidx.handcalenf.db.HandDao;
import info.androidx.handcalenf.db.HandDetail;
import info.androidx.handcalenf.db.HandDetailDao;

import java.io.File;
import java.util.List;

public class HandListAdapter extends ArrayAdapter<HandDetail> {

	private Context mcontext;
	private List<HandDetail> items;
	private LayoutInflater inflater;

	private HandDetail mHandDetail;
	private HandDetailDao mHandDetailDao;
	private HandDao mHandDao;
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private String strSmallPic;
	private File file;

	private Bitmap mBitmap;
	private BitmapFactory.Options mBmOp;
	private Configuration mConfig;
	private CheckBox mCheckBoxHandDetail;

	private SharedPreferences sharedPreferences;

	public static final String KEY_ROWID = "KEY_ROWID";
	public static final int ACTIVITY_EDIT = 0;

	public HandListAdapter(Context context, int textViewResourceId,
			List<HandDetail> items) {

		super(context, textViewResourceId, items);

		mcontext = context;

		WindowManager windowManager = ((Activity) mcontext)
				.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();

		mConfig = context.getResources().getConfiguration();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		FuncApp.getSharedPreferences(sharedPreferences, context);

		// Both DAOs are created once per adapter and reused for every row load and check-box save.
		mHandDao = new HandDao(context);
		mHandDetailDao = new HandDetailDao(context);

		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mBmOp = new BitmapFactory.Options();
		// 縮小させる
		mBmOp.inSampleSize = 2;
		// ビットマップの設定
		mBmOp.inPreferredConfig = Bitmap.Config.RGB_565;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View viewrow = convertView;

		if (viewrow == null) {
			viewrow = inflater.inflate(R.layout.handlist_row, null);
		}

		mHandDetail = items.get(position);

		if (mHandDetail != null) {

			mCheckBoxHandDetail = (CheckBox) viewrow
					.findViewById(R.id.CheckBoxCheck);

			// This runs one database load per row bind. The loaded Hand must be non-null, because
			// its checka is read below.
			Hand buy = mHandDao.load(mHandDetail
					.getShopid());

			ImageView imageviewimg1 = (ImageView) viewrow
					.findViewById(R.id.imageviewimg1);

			strSmallPic = MainActivity.APPDIR
					+ String.valueOf(mHandDetail
							.getRowid()) + ".png";
			file = new File(strSmallPic);
			if (file.exists() == true) {
				mBitmap = BitmapFactory.decodeFile(file.getPath(), mBmOp);
				imageviewimg1.setImageBitmap(mBitmap);
				imageviewimg1.setScaleType(ImageView.ScaleType.FIT_XY);
				// FIT_XY stretches the bitmap to the full screen width. Without a file, the bitmap
				// is cleared so a recycled row does not keep the previous image.
				imageviewimg1.getLayoutParams().width = mviewWidth;

			} else {
				imageviewimg1.setImageBitmap(null);
			}

			// A 720-pixel width gives a row height of 90 in portrait and 72 in landscape.
			if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				imageviewimg1.getLayoutParams().height = mviewWidth / 8;
			} else {
				imageviewimg1.getLayoutParams().height = mviewWidth / 10;
			}

			// Only the exact value "Y" checks the box. "N" or any other value leaves it unchecked,
			// and checka must not be null.
			if (mHandDetail.getChecka().equals("Y")) {
				mCheckBoxHandDetail.setChecked(true);
			} else {
				mCheckBoxHandDetail.setChecked(false);
			}

			// The check box is shown only when the parent Hand's checka is "Y". Otherwise it is
			// GONE and takes no space in the row.
			if (buy.getChecka().equals("Y")) {
				mCheckBoxHandDetail.setVisibility(View.VISIBLE);
			} else {
				mCheckBoxHandDetail.setVisibility(View.GONE);
			}

			// The listener is set again on every bind so a recycled box acts on the current
			// position. It reads items.get(position) instead of the mHandDetail field, because
			// that field is shared and overwritten by later getView calls.
			mCheckBoxHandDetail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					mHandDetail = items.get(position);

					if (((CheckBox) v).isChecked()) {
						mHandDetail.setChecka("Y");
					} else {
						mHandDetail.setChecka("N");
					}

					// Each click is saved at once, with no separate commit step.
					mHandDetailDao.save(mHandDetail);

				}
			});
		}

		return viewrow;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getPosition(HandDetail buyDetail) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getRowid() == buyDetail
					.getRowid()) {
				// Returns the first index whose row id matches, or -1 when none does.
				return i;
			}
		}
		return -1;
	}

	@Override
	public void remove(HandDetail buyDetail) {

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getRowid() == buyDetail
					.getRowid()) {
				items.remove(i);
				break;
			}
		}
	}

	@Override
	public HandDetail getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getRowid();
	}

}
