package unnamed;

import android.os.Environment;

import com.belvilor.android.framework.session.Session;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The app's folders under Session's root path (each path ends in "/" and is made when asked
 * for), and deleting, measuring and clearing them.
 */
public class CacheCleaner {

	private CacheCleaner() {
	}

	private static String dir(String name) {
		String path = Session.getInstance().getRootPath() + "/" + name;
		new File(path).mkdirs();
		return path.endsWith("/") ? path : path + "/";
	}

	/** The root; game resources are unpacked here, one folder each. */
	public static String getRootDir() {
		return dir("");
	}

	public static String getResourceDir() {
		return getRootDir();
	}

	public static String getCacheDir() {
		return dir("cache");
	}

	public static String getCacheDirPath() {
		return getCacheDir();
	}

	/** The cache the settings screen measures and clears along with the image cache. */
	public static String getCachePath() {
		return getCacheDir();
	}

	public static String getImageCachePath() {
		return dir("images");
	}

	/** Scratch files: emptied by trimCache at each launch. */
	public static String getTempDir() {
		return dir("temp");
	}

	public static String getTempDirPath() {
		return getTempDir();
	}

	public static String getArCacheDir() {
		return dir("ar");
	}

	public static String getArResPath() {
		return getArCacheDir();
	}

	public static String getMusicCacheDir() {
		return dir("music");
	}

	public static String getDownloadApkDir() {
		return dir("apk");
	}

	public static String getProxyCacheDir() {
		return dir("proxy");
	}

	public static String getDraftDir() {
		return dir("draft");
	}

	public static String getVideoDir() {
		return dir("video");
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean createDir(String path) {
		return new File(path).mkdirs();
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteFile(String path) {
		return path != null && deleteRecursive(new File(path));
	}

	public static boolean delete(String path) {
		return deleteFile(path);
	}

	private static boolean deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		return file.delete();
	}

	/** Deletes what the folder holds and keeps the folder. */
	public static void clearDirectory(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
	}

	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/** Bytes as B, KB, MB or GB with one decimal above bytes: 1536 gives "1.5KB". */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"KB", "MB", "GB"};
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}

	/** Empties the scratch folder left from earlier runs. */
	public static void trimCache() {
		clearDirectory(getTempDir());
	}

	/** Frees the decoded images held in memory. */
	public static void clean() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/** The whole file, or null (logged) when it cannot be read. */
	public static byte[] readFileBytes(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			LogUtil.logException(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
