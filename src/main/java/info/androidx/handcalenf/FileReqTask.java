package info.androidx.handcalenf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import info.androidx.handcalenf.db.DatabaseOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Imports the text files LOADFILEBUY, LOADFILEBUYDETAIL and LOADFILEHOLIDAY from
 * MainActivity.APPDIR into the tables buy, buydetail and holiday, behind a modal spinner. The
 * files use the format FileWriteReqTask writes. For each file that exists, the table's rows are
 * replaced by the file's rows, _id included, in one transaction, so entries, their rows and the
 * pictures named after the row ids stay joined.
 */
public class FileReqTask extends FileWriteReqTask {

	public FileReqTask(Activity activity) {
		super(activity);
	}

	//ここでのＵＩの操作は謹慎
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			boolean isRead = false;
			DatabaseOpenHelper helper = new DatabaseOpenHelper(mActivity);
			SQLiteDatabase db = helper.getWritableDatabase();
			try {
				if (readTable(db, "buy", MainActivity.LOADFILEBUY)) {
					isRead = true;
				}
				if (readTable(db, "buydetail", MainActivity.LOADFILEBUYDETAIL)) {
					isRead = true;
				}
				if (readTable(db, "holiday", MainActivity.LOADFILEHOLIDAY)) {
					isRead = true;
				}
			} finally {
				db.close();
				helper.close();
			}
			// 取り込みファイルが一つもない
			return isRead;
		} catch (Exception e) {
			Log.e("FileReqTask", "Exception", e);
			return false;
		}
	}

	/**
	 * The files read, or that the import failed (also when none of them exists).
	 */
	@Override
	protected String getResultMessage(boolean result) {
		if (result) {
			return MainActivity.APPDIR + mActivity.getText(R.string.importmsg);
		}
		return mActivity.getText(R.string.importerr).toString();
	}

	/**
	 * Replaces every row of table with the rows in fileName's file in the app's folder, in one
	 * transaction. The fields of a line go to the table's columns in table order. Empty lines are
	 * skipped. Returns false when the file does not exist (the table is then left as it is); an
	 * error rolls the table back and is thrown.
	 */
	private static boolean readTable(SQLiteDatabase db, String table, String fileName) throws Exception {
		File file = inAppDir(fileName);
		if (!file.exists()) {
			return false;
		}

		// 列名はテーブルの列順(FileWriteReqTaskと同じ)
		String[] columns;
		Cursor cursor = db.query(table, null, null, null, null, null, null, "0");
		try {
			columns = cursor.getColumnNames();
		} finally {
			cursor.close();
		}

		BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		try {
			db.beginTransaction();
			try {
				db.delete(table, null, null);
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() == 0) {
						continue;
					}
					String[] fields = FileWriteReqTask.splitLine(line);
					ContentValues values = new ContentValues();
					for (int i = 0; i < columns.length && i < fields.length; i++) {
						if (fields[i] == null) {
							values.putNull(columns[i]);
						} else {
							values.put(columns[i], fields[i]);
						}
					}
					db.insertOrThrow(table, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			reader.close();
		}
		return true;
	}
}
