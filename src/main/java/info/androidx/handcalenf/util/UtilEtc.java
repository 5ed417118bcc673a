/*
 * Helpers that activities call for device-level effects. They give a short vibration, keep the
 * screen on or let it sleep, report whether external storage is mounted, and release the drawables
 * of a view tree. verupBackup also compares the installed version code with "oldversioncode_key"
 * in the default SharedPreferences and copies the database file when the two differ.
 */
package info.androidx.handcalenf.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import info.androidx.handcalenf.MainActivity;
import info.androidx.handcalenf.db.DatabaseOpenHelper;
import info.androidx.library.util.UtilFileCmn;

/**
 * その他の共通処理
 */
public class UtilEtc {
	/**
	 * Length in milliseconds passed to Vibrator.vibrate(long).
	 */
	private static final long VIBTIME = 30;

	/**
	 * バイブ
	 */
	public static void exeVibrator(Context context, boolean isVibrate) {
		// Callers can pass their setting straight in; with false the vibrator service is not even
		// looked up.
		if (isVibrate) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBTIME);
		}
	}

	/**
	 * 画面維持
	 */
	public static void doStandby(Activity activity, boolean isStandbyoff) {
		// Both branches are needed so that turning the setting off also takes effect on a window
		// that earlier had the flag added; the flag affects only this activity's window.
		if (isStandbyoff) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 外部ストレージに書き込めるか
	 */
	public static boolean isWriteSD() {
		// Only MEDIA_MOUNTED counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * When the installed version differs from the one last started (oldversioncode_key, which
	 * MainActivity writes afterwards), the database is copied to APPDIR as HANDCALEN.db-<old version>.
	 */
	public static void verupBackup(Context context) {
		try {
			int versioncode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// A missing key reads as 0, so the first start after an install copies nothing.
			int oldversioncode = sharedPreferences.getInt("oldversioncode_key", 0);
			// Example: stored 99 and installed version different gives a copy named DB_NAME +
			// "-99" in APPDIR; equal codes give no copy.
			if (oldversioncode > 0 && oldversioncode != versioncode) {
				UtilFileCmn.copyFile(context.getDatabasePath(DatabaseOpenHelper.DB_NAME).getPath(),
						MainActivity.APPDIR + DatabaseOpenHelper.DB_NAME + "-" + oldversioncode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Only a failed package lookup is caught; the backup is then skipped for this start.
			Log.e("UtilEtc", "package can not be found", e);
		}
	}

	/**
	 * Drops the drawables of a view tree so that they can be freed with the activity.
	 */
	public static void cleanupView(View view) {
		if (view.getBackground() != null) {
			// Clearing the callback unlinks the drawable from the view, so a drawable that
			// outlives the view does not hold the view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			// Children are cleaned before their parent removes them, so every nested ImageView and
			// background is reached.
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				cleanupView(viewGroup.getChildAt(i));
			}
			// AdapterView.removeAllViews throws UnsupportedOperationException, so adapter-backed
			// lists keep their children and only have their drawables released.
			if (!(view instanceof AdapterView)) {
				viewGroup.removeAllViews();
			}
		}
	}
}
