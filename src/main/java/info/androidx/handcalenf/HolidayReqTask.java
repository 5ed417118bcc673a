/*
 * Fetches holiday data for a start and end day off the UI thread through FuncApp.getHolidayGoogle.
 * The resulting string is then handed to FuncApp.getHolidayGoogleSub on the UI thread in
 * onPostExecute. The range comes from the constructor, and the parameters passed to execute are
 * not read.
 */
package info.androidx.handcalenf;

import android.content.Context;
import android.os.AsyncTask;

public class HolidayReqTask extends AsyncTask<String, Integer, String> {
	public static final String TAG = "HttpReqTask";

	/**
	 * コンテキスト
	 */
	private Context mContext = null;
	/**
	 * 開始日付
	 */
	private String mStartDay = null;
	/**
	 * 終了日付
	 */
	private String mEndDay = null;

	private FuncApp mFuncApp;

	public HolidayReqTask(Context context, String startday, String endday) {
		mContext = context;
		mStartDay = startday;
		mEndDay = endday;

		// Each task creates its own FuncApp and uses it for both the fetch and the follow-up call.
		mFuncApp = new FuncApp();
	}

	/*
	 * doInBackgroundの処理開始時に呼ばれる
	 */
	@Override
	protected void onPreExecute() {
		// 非同期処理開始
	}

	/*
	 * doInBackground
	 */
	@Override
	protected String doInBackground(String... params) {

		return getOperations();
	}

	/*
	 * doInBackground内から呼ばれる
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	/*
	 * doInBackgroundの処理完了に呼ばれる
	 */
	@Override
	protected void onPostExecute(String result) {

		mFuncApp.getHolidayGoogleSub(mContext, mStartDay, mEndDay, result);
		
	}

	private String getOperations() {

		String holidayGoogle = "";
		
		// Any exception is caught and printed, so the result stays "" and onPostExecute still runs
		// with that empty string.
		try {
			holidayGoogle = mFuncApp.getHolidayGoogle(mContext, mStartDay, mEndDay);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return holidayGoogle;

	}

}
