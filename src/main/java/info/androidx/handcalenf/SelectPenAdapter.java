package info.androidx.handcalenf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid of the five pens, one cell per entry.
 */
public class SelectPenAdapter extends BaseAdapter {
	private Context mContext;

	public SelectPenAdapter(Context c) {
		mContext = c;
	}
	public int getCount() {
		return mThumbIds.length;
	}
	/**
	 * Callers read the drawable from mThumbIds by position.
	 */
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					60, 60));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(10, 10, 10, 10);
		}
		else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
	/**
	 * The entries are the ids HandEditActivity.setStroke knows: pen1 is the thinnest, pen5 the
	 * thickest. The selected id itself is stored in STROKE_key.
	 */
	public static final Integer[] mThumbIds = {
		R.drawable.pen1,
		R.drawable.pen2,
		R.drawable.pen3,
		R.drawable.pen4,
		R.drawable.pen5
	};
}
