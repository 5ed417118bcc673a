/*
 * Stand-in: a small working replacement for the file helper of the maker's common library
 * (info.androidx.library), which is not part of this project. It only copies a file.
 */
package info.androidx.library.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers shared by the apps.
 */
public class UtilFileCmn {

	/**
	 * Copies the file src to dst, replacing dst. A missing source copies nothing. Errors are
	 * logged, not thrown.
	 */
	public static void copyFile(String src, String dst) {
		File srcFile = new File(src);
		if (!srcFile.isFile()) {
			return;
		}
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(srcFile);
			os = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
		} catch (Exception e) {
			Log.e("UtilFileCmn", "copyFile", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
