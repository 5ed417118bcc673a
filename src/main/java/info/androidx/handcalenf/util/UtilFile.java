package info.androidx.handcalenf.util;

import java.io.File;

/**
 * File helpers for paths given as strings. None of them throws a checked exception.
 */
public class UtilFile {

	/**
	 * True when a file or folder exists at path.
	 */
	public static boolean existsFile(String path) {
		return new File(path).exists();
	}

	/**
	 * Deletes the file at path. A missing file is left alone.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();//ファイル削除
		}
	}

	/**
	 * Deletes the folder at path with everything inside it. A missing folder is left alone.
	 */
	public static void deleteDirectory(String path) {
		deleteRecursive(new File(path));
	}

	private static void deleteRecursive(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursive(child);//中身から削除
				}
			}
		}
		file.delete();
	}
}
