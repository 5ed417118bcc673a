package info.androidx.handcalenf;

import android.content.Context;

/**
 * Grid of the five pens, one cell per entry.
 */
public class SelectPenAdapter extends SelectMarkAdapter {
	public SelectPenAdapter(Context c) {
		super(c);
	}
	@Override
	protected Integer[] getThumbIds() {
		return mThumbIds;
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
