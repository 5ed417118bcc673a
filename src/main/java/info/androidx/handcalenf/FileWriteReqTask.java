package info.androidx.handcalenf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import info.androidx.handcalenf.db.DatabaseOpenHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Exports the tables buy, buydetail and holiday to the text files BACKFILEBUY, BACKFILEBUYDETAIL
 * and BACKFILEHOLIDAY in MainActivity.APPDIR, behind a modal spinner. FileReqTask, the import,
 * shares the spinner and the format.
 *
 * File format (also read by FileReqTask): UTF-8, one line per row in _id order, the fields in
 * table column order separated by a TAB. Inside a field a backslash is written as "\\", a TAB as
 * "\t", a line feed as "\n" and a carriage return as "\r"; a NULL field is written as "\N".
 */
public class FileWriteReqTask extends AsyncTask<String, Integer, Boolean> {

	public static final String TAG = "FileWriteReqTask";

	/** 区切り文字 */
	public static final String SEPARATOR = "\t";
	/** NULL値 */
	public static final String NULLVALUE = "\\N";

	protected Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;

	public FileWriteReqTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(mActivity.getText(R.string.exeing));
		mProgressDialog.setCancelable(false);//バックキーで「Cancel」にならない。
		mProgressDialog.show();
	}

	//ここでのＵＩの操作は謹慎
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			new File(MainActivity.APPDIR).mkdirs();
			DatabaseOpenHelper helper = new DatabaseOpenHelper(mActivity);
			SQLiteDatabase db = helper.getReadableDatabase();
			try {
				writeTable(db, "buy", MainActivity.BACKFILEBUY);
				writeTable(db, "buydetail", MainActivity.BACKFILEBUYDETAIL);
				writeTable(db, "holiday", MainActivity.BACKFILEHOLIDAY);
			} finally {
				db.close();
				helper.close();
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return false;
		}
	}

	@Override
	protected void onCancelled() {
		dismissDialog();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dismissDialog();

		//メイン画面ならリフレッシュ
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).init();
		}

		Toast.makeText(mActivity, getResultMessage(result != null && result), Toast.LENGTH_LONG).show();
	}

	/**
	 * The files written, or that the export failed.
	 */
	protected String getResultMessage(boolean result) {
		if (result) {
			return MainActivity.APPDIR + mActivity.getText(R.string.exportmsg);
		}
		return mActivity.getText(R.string.exporterr).toString();
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * The file of fileName's name in the app's folder as it is now: MainActivity.APPDIR follows
	 * the gallery setting.
	 */
	static File inAppDir(String fileName) {
		return new File(MainActivity.APPDIR, new File(fileName).getName());
	}

	/**
	 * Writes every row of table, ordered by _id, to fileName's file in the app's folder in the
	 * format above.
	 */
	private static void writeTable(SQLiteDatabase db, String table, String fileName) throws Exception {
		BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(inAppDir(fileName)), StandardCharsets.UTF_8));
		try {
			Cursor cursor = db.query(table, null, null, null, null, null, "_id");
			try {
				int columnCount = cursor.getColumnCount();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < columnCount; i++) {
						if (i > 0) {
							sb.append(SEPARATOR);
						}
						if (cursor.isNull(i)) {
							sb.append(NULLVALUE);
						} else {
							sb.append(escape(cursor.getString(i)));
						}
					}
					writer.write(sb.toString());
					writer.write("\n");
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
		} finally {
			writer.close();
		}
	}

	/**
	 * Escapes a backslash, a TAB, a line feed and a carriage return so the value fits in one field
	 * of one line.
	 */
	public static String escape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Reverses escape. The field "\N" gives null. An unknown escape gives the character after the
	 * backslash; a backslash at the end is kept.
	 */
	public static String unescape(String field) {
		if (NULLVALUE.equals(field)) {
			return null;
		}
		StringBuilder sb = new StringBuilder(field.length());
		for (int i = 0; i < field.length(); i++) {
			char c = field.charAt(i);
			if (c == '\\' && i + 1 < field.length()) {
				i++;
				char n = field.charAt(i);
				switch (n) {
				case 't':
					sb.append('\t');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				default:
					sb.append(n);
					break;
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits one line into its unescaped fields (null for "\N"). Empty fields are kept.
	 */
	public static String[] splitLine(String line) {
		String[] fields = line.split(SEPARATOR, -1);
		for (int i = 0; i < fields.length; i++) {
			fields[i] = unescape(fields[i]);
		}
		return fields;
	}
}
