package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Bitmaps to and from files: saving as JPEG (PNG for a .png path), decoding, video frames,
 * copying files.
 */
public class BitmapSaver {

	private BitmapSaver() {
	}

	/** Writes the bitmap to the path, making its folder; false when it cannot be written. */
	public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			LogUtil.logException(e);
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean save(Bitmap bitmap, String path, int quality) {
		return saveBitmap(bitmap, path, quality);
	}

	/** The file path behind a file:// or content:// uri, or null when there is none. */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The frame of the video at the given time in microseconds, or null. */
	public static Bitmap decodeVideoFrame(String path, long timeUs) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException e) {
			LogUtil.logException(e);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}

	public static Bitmap getVideoThumbnail(String path, int kind) {
		return ThumbnailUtils.createVideoThumbnail(path, kind);
	}

	public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
		return ImageLoader2.decodeSampledBitmap(path, reqWidth, reqHeight);
	}

	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** The file's stream, or null (logged) when it cannot be opened. */
	public static InputStream openStream(String path) {
		try {
			return new FileInputStream(path);
		} catch (IOException e) {
			LogUtil.logException(e);
			return null;
		}
	}

	/** Copies a file, making the target's folder; false when it fails. */
	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File target = new File(to);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			LogUtil.logException(e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
