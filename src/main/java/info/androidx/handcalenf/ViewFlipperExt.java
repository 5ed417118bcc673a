package info.androidx.handcalenf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of the month and week pages.
 */
public class ViewFlipperExt extends ViewFlipper {
	public ViewFlipperExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
