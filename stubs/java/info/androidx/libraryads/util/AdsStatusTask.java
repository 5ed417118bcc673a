package info.androidx.libraryads.util;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Stand-in for the maker's ad library: the ad status check. There is no ad service here, so the
 * app is always treated as showing no ad.
 */
public class AdsStatusTask extends AsyncTask<String, Integer, Boolean> {

	public AdsStatusTask(Activity activity, String freeFlag, Object funcApp) {
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return false;
	}
}
