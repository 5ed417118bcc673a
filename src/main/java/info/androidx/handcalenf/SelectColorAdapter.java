package info.androidx.handcalenf;

import android.content.Context;

/**
 * Grid of the ten pen colours, one cell per entry.
 */
public class SelectColorAdapter extends SelectMarkAdapter {
	public SelectColorAdapter(Context c) {
		super(c);
	}
	@Override
	protected Integer[] getThumbIds() {
		return mThumbIds;
	}
	/**
	 * The entries are the ids HandEditActivity.setPaint knows, in its order. The selected id itself
	 * is stored in PAINT_key.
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
