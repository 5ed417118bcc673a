package info.androidx.handcalenf.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.handcalenf.MainActivity;
import info.androidx.library.util.UtilFileCmn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Safety copies of the database and the default preferences. The copies are encrypted with AES
 * under a fixed key, so they can only be read back by this app. The public methods throw no
 * checked exceptions: errors are logged.
 */
public class UtilCipher {

	private static final String DBNAME = "HANDCALEN.db";
	private static final String BEFFILE = DBNAME + "-" + "BEF";   // DBの暗号化コピー
	private static final String PREFFILE = DBNAME + "-" + "PREF"; // 設定の暗号化コピー

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	// 固定キー(16byte = AES-128)
	private static final byte[] KEY = "hCaLeN8dIaRy4KeY".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "iV6hAnDcAlEn2bEf".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Writes an encrypted copy of the database (HANDCALEN.db-BEF) and of the default preferences
	 * (HANDCALEN.db-PREF) into the files folder and into MainActivity.APPDIR.
	 */
	public static void backupBeforFile(Context context) {
		File dbFile = context.getDatabasePath(DBNAME);
		String[] dirs = { context.getFilesDir().getPath() + "/", MainActivity.APPDIR };

		for (String dir : dirs) {
			// DB
			try {
				if (dbFile.exists()) {
					encryptFile(dbFile, new File(dir + BEFFILE));
				}
			} catch (Exception e) {
				Log.e("UtilCipher", "backupBeforFile db " + dir, e);
			}
			// プリファレンス
			try {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				HashMap<String, Object> map = new HashMap<String, Object>(sharedPreferences.getAll());
				ObjectOutputStream oos = new ObjectOutputStream(
						new CipherOutputStream(new FileOutputStream(dir + PREFFILE), getCipher(Cipher.ENCRYPT_MODE)));
				try {
					oos.writeObject(map);
				} finally {
					oos.close();
				}
			} catch (Exception e) {
				Log.e("UtilCipher", "backupBeforFile pref " + dir, e);
			}
		}
	}

	/**
	 * Decrypts MainActivity.APPDIR's HANDCALEN.db-BEF back into the database and HANDCALEN.db-PREF
	 * back into the default preferences. A missing file leaves its part as it is.
	 */
	@SuppressWarnings("unchecked")
	public static void recoverBeforFile(Context context) {
		// DB
		try {
			File befFile = new File(MainActivity.APPDIR + BEFFILE);
			if (befFile.exists()) {
				File dbFile = context.getDatabasePath(DBNAME);
				deleteDbSiblings(dbFile);
				decryptFile(befFile, dbFile);
			}
		} catch (Exception e) {
			Log.e("UtilCipher", "recoverBeforFile db", e);
		}

		// プリファレンス
		try {
			File prefFile = new File(MainActivity.APPDIR + PREFFILE);
			if (prefFile.exists()) {
				Map<String, Object> map;
				ObjectInputStream ois = new ObjectInputStream(
						new CipherInputStream(new FileInputStream(prefFile), getCipher(Cipher.DECRYPT_MODE)));
				try {
					map = (Map<String, Object>) ois.readObject();
				} finally {
					ois.close();
				}

				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.clear();
				for (Map.Entry<String, Object> entry : map.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value instanceof Boolean) {
						editor.putBoolean(key, (Boolean) value);
					} else if (value instanceof Integer) {
						editor.putInt(key, (Integer) value);
					} else if (value instanceof Long) {
						editor.putLong(key, (Long) value);
					} else if (value instanceof Float) {
						editor.putFloat(key, (Float) value);
					} else if (value instanceof String) {
						editor.putString(key, (String) value);
					} else if (value instanceof Set) {
						editor.putStringSet(key, (Set<String>) value);
					}
				}
				editor.commit();
			}
		} catch (Exception e) {
			Log.e("UtilCipher", "recoverBeforFile pref", e);
		}
	}

	/**
	 * After a net restore has unpacked the backup folder to MainActivity.APPDIR, puts its plain
	 * database copy (APPDIR + HANDCALEN.db) in place of the app's database. Runs on a worker
	 * thread. A missing copy leaves the database as it is.
	 */
	public static void recoverFile(Context context) {
		try {
			File srcFile = new File(MainActivity.APPDIR + DBNAME);
			if (srcFile.exists()) {
				File dbFile = context.getDatabasePath(DBNAME);
				deleteDbSiblings(dbFile);
				UtilFileCmn.copyFile(srcFile.getPath(), dbFile.getPath());
			}
		} catch (Exception e) {
			Log.e("UtilCipher", "recoverFile", e);
		}
	}

	/**
	 * Removes the -journal, -wal and -shm files next to the database, so the copied file is read
	 * alone, and makes sure the database folder exists.
	 */
	private static void deleteDbSiblings(File dbFile) {
		File parent = dbFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		UtilFile.deleteFile(dbFile.getPath() + "-journal");
		UtilFile.deleteFile(dbFile.getPath() + "-wal");
		UtilFile.deleteFile(dbFile.getPath() + "-shm");
	}

	private static Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return cipher;
	}

	private static void encryptFile(File src, File dst) throws Exception {
		InputStream is = new FileInputStream(src);
		try {
			OutputStream os = new CipherOutputStream(new FileOutputStream(dst), getCipher(Cipher.ENCRYPT_MODE));
			try {
				copyStream(is, os);
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	private static void decryptFile(File src, File dst) throws Exception {
		InputStream is = new CipherInputStream(new FileInputStream(src), getCipher(Cipher.DECRYPT_MODE));
		try {
			OutputStream os = new FileOutputStream(dst);
			try {
				copyStream(is, os);
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	private static void copyStream(InputStream is, OutputStream os) throws Exception {
		byte[] buffer = new byte[8192];
		int length;
		while ((length = is.read(buffer)) > 0) {
			os.write(buffer, 0, length);
		}
	}
}
