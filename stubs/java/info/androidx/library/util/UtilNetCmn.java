/*
 * Stand-in: a small working replacement for the net backup helper of the maker's common library
 * (info.androidx.library), which is not part of this project. It builds the backup zip with
 * java.util.zip and offers it through ACTION_SEND.
 */
package info.androidx.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Net backup shared by the apps.
 */
public class UtilNetCmn {

	/**
	 * Copies the live database dbName into appDir, zips everything in appDir into
	 * zipDir + appName + ".zip" with entry names under appDir's own folder name (so a restore puts
	 * them back in the same folder), and offers the zip through ACTION_SEND. Errors are logged,
	 * not thrown.
	 */
	public static void netbackupCmn(Activity activity, String dbName, String zipDir, String appDir, String appName) {
		try {
			// 最新のDBをアプリフォルダへ
			UtilFileCmn.copyFile(activity.getDatabasePath(dbName).getPath(), appDir + dbName);

			File zipFile = new File(zipDir + appName + ".zip");
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
			try {
				addDirectory(zos, new File(appDir), new File(appDir).getName() + "/");
			} finally {
				zos.close();
			}

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/zip");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
			activity.startActivity(Intent.createChooser(intent, appName));
		} catch (Exception e) {
			Log.e("UtilNetCmn", "netbackupCmn", e);
		}
	}

	private static void addDirectory(ZipOutputStream zos, File dir, String prefix) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		byte[] buffer = new byte[8192];
		for (File file : files) {
			if (file.isDirectory()) {
				addDirectory(zos, file, prefix + file.getName() + "/");
			} else {
				zos.putNextEntry(new ZipEntry(prefix + file.getName()));
				InputStream is = new FileInputStream(file);
				try {
					int length;
					while ((length = is.read(buffer)) > 0) {
						zos.write(buffer, 0, length);
					}
				} finally {
					is.close();
				}
				zos.closeEntry();
			}
		}
	}
}
