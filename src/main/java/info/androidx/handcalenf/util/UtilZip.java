package info.androidx.handcalenf.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Reads backup archives made by the net backup (every entry under one top folder).
 */
public class UtilZip {

	/**
	 * Returns dir1 when every entry of the zip lies under "dir1/", else dir2 when every entry lies
	 * under "dir2/", else "". A missing file, a file that is not a zip and an empty zip give "".
	 */
	public static String unzipCheckFile(String zipPath, String dir1, String dir2) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			boolean isDir1 = true;
			boolean isDir2 = true;
			int count = 0;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				count++;
				if (!name.startsWith(dir1 + "/")) {
					isDir1 = false;
				}
				if (!name.startsWith(dir2 + "/")) {
					isDir2 = false;
				}
			}
			if (count == 0) {
				return "";
			}
			if (isDir1) {
				return dir1;
			}
			if (isDir2) {
				return dir2;
			}
			return "";
		} catch (IOException e) {
			//zipではない
			return "";
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Unpacks every entry of the zip into destDir, creating the folders the entries name.
	 * Existing files are overwritten.
	 */
	public static void unzipFile(String zipPath, String destDir) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File outFile = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					outFile.mkdirs();
				} else {
					File parent = outFile.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();//フォルダ作成
					}
					OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
					try {
						int length;
						while ((length = zis.read(buffer)) > 0) {
							os.write(buffer, 0, length);
						}
					} finally {
						os.close();
					}
				}
				zis.closeEntry();
			}
		} finally {
			zis.close();
		}
	}
}
