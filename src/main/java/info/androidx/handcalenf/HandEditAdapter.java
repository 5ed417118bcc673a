/*
 * An ArrayAdapter that shows one image row per HandDetail. The image is a PNG named after the
 * detail's row id, decoded at reduced size. Screen width, orientation and decode options are
 * captured once in the constructor and reused by every getView. getPosition and remove match
 * entries by row id rather than by object identity. The adapter and its superclass share the same
 * list, so changes to items show in both.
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

import info.androidx.handcalenf.db.HandDetail;

import java.io.File;
import java.util.List;

public class HandEditAdapter extends ArrayAdapter<HandDetail> {

	private Context mcontext;
	private List<HandDetail> items;
	private LayoutInflater inflater;

	private HandDetail mBuyDetail;
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private String strSmallPic;
	private File file;

	private Bitmap mBitmap;
	private BitmapFactory.Options mBmOp;
	private Configuration mConfig;

	private SharedPreferences sharedPreferences;

	public static final String KEY_ROWID = "KEY_ROWID";
	public static final int ACTIVITY_EDIT = 0;

	/**
	 * The context must be an Activity, because it is cast to reach the window manager. The width
	 * read here sizes every row for the adapter's lifetime.
	 */
	public HandEditAdapter(Context context, int textViewResourceId,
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

		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A sample size of 4 decodes every fourth pixel on each side. A 1024x768 file becomes
		// 256x192, a sixteenth of the pixels. RGB_565 then stores each pixel in two bytes.
		mBmOp = new BitmapFactory.Options();
		// 縮小させる
		mBmOp.inSampleSize = 4;
		// ビットマップの設定
		mBmOp.inPreferredConfig = Bitmap.Config.RGB_565;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View viewrow = convertView;

		// A recycled row view is reused and a new one is inflated only when none is supplied.
		// Because of this, every branch below must overwrite what the previous item left in the
		// view.
		if (viewrow == null) {
			viewrow = inflater.inflate(R.layout.handedit_row, null);
		}

		mBuyDetail = items.get(position);

		if (mBuyDetail != null) {

			ImageView imageviewimg1 = (ImageView) viewrow
					.findViewById(R.id.imageviewimg1);

			// The path is APPDIR followed directly by the row id and ".png", with no separator
			// added. Row 12 therefore looks for APPDIR + "12.png".
			strSmallPic = MainActivity.APPDIR
					+ String.valueOf(mBuyDetail
							.getRowid()) + ".png";
			file = new File(strSmallPic);
			if (file.exists() == true) {
				mBitmap = BitmapFactory.decodeFile(file.getPath(), mBmOp);
				imageviewimg1.setImageBitmap(mBitmap);
				imageviewimg1.setScaleType(ImageView.ScaleType.FIT_XY);
				// FIT_XY stretches the decoded bitmap to the full screen width.
				imageviewimg1.getLayoutParams().width = mviewWidth;

			} else {
				// Clearing the bitmap stops a recycled row from keeping the previous item's image.
				imageviewimg1.setImageBitmap(null);
			}

			// Row height comes from the screen width captured at construction. A 720-pixel width
			// gives 90 pixels in portrait (720 / 8) and 72 pixels in landscape (720 / 10).
			if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				imageviewimg1.getLayoutParams().height = mviewWidth / 8;
			} else {
				imageviewimg1.getLayoutParams().height = mviewWidth / 10;
			}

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
