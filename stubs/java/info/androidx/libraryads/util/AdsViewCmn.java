package info.androidx.libraryads.util;

import android.app.Activity;

/**
 * Stand-in for the maker's ad library: the ad views. It shows no ad, so the ad area of the
 * screen stays empty and leaving the app shows no closing ad.
 */
public class AdsViewCmn {

	public static void setAds(Activity activity, String freeFlag, Object funcApp) {
	}

	public static void getEndViewsetAdsStatus(Activity activity, String freeFlag, Object funcApp, boolean isOpenEnd) {
	}

	public static void execFinish(Activity activity) {
	}
}
