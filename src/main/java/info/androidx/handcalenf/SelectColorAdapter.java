package info.androidx.handcalenf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid of the ten pen colours, one cell per entry.
 */
public class SelectColorAdapter extends BaseAdapter {
	private Context mContext;

	public SelectColorAdapter(Context c) {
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
	 * The entries are the ids HandEditActivity.setPaint knows. The selected id itself is stored in
	 * PAINT_key.
	 */
	public static final Integer[] mThumbIds = {
		R.drawable.scolor_black,
		R.drawable.scolor_blue,
		R.drawable.scolor_brown,
		R.drawable.scolor_white,
		R.drawable.scolor_green,
		R.drawable.scolor_navy,
		R.drawable.scolor_orange,
		R.drawable.scolor_pink,
		R.drawable.scolor_red,
		R.drawable.scolor_violet
	};
}
