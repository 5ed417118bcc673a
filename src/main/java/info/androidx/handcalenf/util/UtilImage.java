package info.androidx.handcalenf.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Picture helpers.
 */
public class UtilImage {

	/**
	 * Returns the part of src inside r as a new bitmap. r is read once and not kept.
	 */
	public static Bitmap cropBitmap(Bitmap src, Rect r) {
		return Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
	}
}
