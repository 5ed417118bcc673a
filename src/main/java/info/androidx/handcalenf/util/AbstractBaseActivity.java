package info.androidx.handcalenf.util;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 画面の共通処理
 */
public abstract class AbstractBaseActivity extends Activity {

	// Display size in pixels, set by the subclass in onCreate.
	protected int mviewWidth;
	protected int mviewHeight;

	/**
	 * Day-number size for a calendar cell: a twentieth of the shorter display side.
	 */
	protected void setTextSize(TextView textView) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(mviewWidth, mviewHeight) / 20f);
	}
}
