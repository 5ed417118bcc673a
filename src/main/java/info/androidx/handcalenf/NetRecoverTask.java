/*
 * Restores app data from a zip file on a background thread while a non-cancelable spinner is
 * shown. doInBackground first asks UtilZip which directory the archive holds. Only when that name
 * is non-empty does it touch the database, move an existing directory of that name aside, unzip
 * onto external storage, set the gallery preference, reload preferences and run
 * UtilCipher.recoverFile. onPostExecute reopens and closes the database, refreshes a MainActivity
 * host and shows an error dialog when nothing was restored or an exception occurred.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.handcalenf.db.DatabaseOpenHelper;
import info.androidx.handcalenf.db.HolidayDao;
import info.androidx.handcalenf.util.UtilCipher;
import info.androidx.handcalenf.util.UtilFile;
import info.androidx.handcalenf.util.UtilZip;

import java.io.File;

public class NetRecoverTask extends AsyncTask<String, Integer, Boolean>{

	public static final String TAG = "NetBackupTask";
	
	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;

	private String mFilename =  "";//リストア指定ファイル
	private String mCheckdir = "";

	/**
	 * The filename is the path of the zip to restore, and doInBackground deletes that file at its
	 * end.
	 */
	public NetRecoverTask(Activity activity,String filename){

		mActivity = activity;

		mFilename = filename;
		
	}
	
	@Override
	protected void onCancelled() {

		super.onCancelled();
	}
	
	@Override
	protected void onPreExecute() {

		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(false);//プログレスバーが正確。
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(mActivity.getText(R.string.exeing));
		mProgressDialog.setCancelable(false);
		//バックキーで「Cancel」にならない。
		
		mProgressDialog.show();
		
	}

	//ここでのＵＩの操作は謹慎
	@Override
	protected Boolean doInBackground(String... urls) {

		Boolean retValue;
		try {
			retValue = true;
			// Reset to empty, so an exception before the check makes onPostExecute show the error
			// dialog.
			mCheckdir = "";
			
			//事前チェック
			mCheckdir = UtilZip.unzipCheckFile(mFilename, "handcalen",".handcalen");

			if(!mCheckdir.equals("")){
				//DBアクセスさせて閉じる
				HolidayDao holidayDao = new HolidayDao(mActivity);
				// The query result is not used; the call only makes a database access before the
				// helper below is closed.
				holidayDao.list("_id = 0",null);
				
				//念のため一度閉じる
				DatabaseOpenHelper helper = new DatabaseOpenHelper(mActivity);
				try {
					helper.close();
				} catch (Exception e) {
				}
				
				File objFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "/");//handcalen->ハンドカレン
				// Any earlier "<dir>back" directory is deleted first, so the current data can take
				// that name; for example, handcalen becomes handcalenback.
				if (objFile.exists() == true){
					UtilFile.deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back");//既存のディレクトリ削除
					objFile.renameTo(new File(Environment.getExternalStorageDirectory().getPath() + "/" + mCheckdir + "back" + "/"));//リネーム
				}
				
				UtilZip.unzipFile(mFilename,Environment.getExternalStorageDirectory().getPath());

				//共有プリファレンスに書き込んで再読み込み(ギャラリー読み込みフラグ）
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// Only an archive whose directory is "handcalen" turns gallery display on, and any
				// other directory name turns it off.
				if (mCheckdir.equals("handcalen")){//ハンドカレン
					editor.putBoolean("gallerydisp_key", true);//ギャラリー表示
		        }else{
		        	editor.putBoolean("gallerydisp_key", false);
				}
				editor.commit();

				//再読み込み
				FuncApp.getSharedPreferences(sharedPreferences, mActivity);

				//暗号化ファイル復号
				UtilCipher.recoverFile(mActivity);

			}
			// This runs both when the check passed and when it returned empty, but it is skipped
			// if any step above threw.
			UtilFile.deleteFile(mFilename);//テンポラリファイル削除

		} catch (Exception e) {
			// A restore that throws after the check is reported as failed.
			retValue = false;
			Log.e("DEBUGTAG", "Exception", e);
		}
		
		return retValue;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {


	    DatabaseOpenHelper helper ;
		try {
			helper = new DatabaseOpenHelper(mActivity);

			// DBへの接続
		    SQLiteDatabase db = helper.getWritableDatabase();
		    db.close();
		    
			//先に閉じる。
			helper.close();
		} catch (Exception e) {
		}

		//メイン画面ならリフレッシュ
		if(mActivity instanceof MainActivity){
			((MainActivity)mActivity).init();
		}
		
		mProgressDialog.dismiss();

		// The error covers an archive that failed the check, leaving the directory empty, and an
		// exception during the restore.
		if(mCheckdir.equals("") || !result){
	        AlertDialog.Builder alertDialogBuilder;
	        alertDialogBuilder = new AlertDialog.Builder(mActivity);
	        alertDialogBuilder.setTitle(R.string.netrecover);
	        alertDialogBuilder.setMessage(R.string.msgerrnetrecover);
	        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int whichButton) {
	            }});

	        alertDialogBuilder.create().show();
		}

	}
}
