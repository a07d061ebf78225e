package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.belvilor.android.framework.Application;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;

/**
 * Image loading through universal-image-loader: a memory cache and a disk cache under
 * CacheCleaner.getImageCachePath(), files named by the MD5 of the url in base 36.
 * Local paths are loaded as file:// uris, resources as drawable:// uris.
 */
public class ImageLoader2 {

	private static int loadingImage;

	private ImageLoader2() {
	}

	public static void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public static void initImageLoader(int loadingRes) {
		setLoadingImage(loadingRes);
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		Context context = Application.getContext();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options(0));
		try {
			builder.diskCache(new LruDiskCache(new File(CacheCleaner.getImageCachePath()), new Md5FileNameGenerator(), 0));
		} catch (IOException e) {
			LogUtil.logException(e);
		}
		ImageLoader.getInstance().init(builder.build());
	}

	private static ImageLoader loader() {
		if (!ImageLoader.getInstance().isInited()) {
			initImageLoader(loadingImage);
		}
		return ImageLoader.getInstance();
	}

	private static DisplayImageOptions options(int defaultRes) {
		int res = defaultRes != 0 ? defaultRes : loadingImage;
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(res)
				.showImageForEmptyUri(res)
				.showImageOnFail(res)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** A local path becomes a file:// uri; urls and other uris stay as they are. */
	private static String toUri(String url) {
		if (url != null && url.startsWith("/")) {
			return "file://" + url;
		}
		return url;
	}

	public static void displayImage(String url, ImageView view, int defaultRes) {
		loader().displayImage(toUri(url), view, options(defaultRes));
	}

	public static void displayImage(String url, ImageView view) {
		displayImage(url, view, 0);
	}

	public static void display(String url, ImageView view) {
		displayImage(url, view, 0);
	}

	public static void load(String url, ImageView view) {
		displayImage(url, view, 0);
	}

	public static void load(String url, ImageView view, int defaultRes) {
		displayImage(url, view, defaultRes);
	}

	public static void loadImage(String url, ImageView view) {
		displayImage(url, view, 0);
	}

	public static void loadUrl(String url, ImageView view) {
		displayImage(url, view, 0);
	}

	public static void loadUrl(String url, ImageView view, int defaultRes) {
		displayImage(url, view, defaultRes);
	}

	public static void loadAvatar(String url, ImageView view) {
		displayImage(url, view, 0);
	}

	public static void displayAvatar(String url, ImageView view) {
		loadAvatar(url, view);
	}

	public static void displayResource(int resId, ImageView view) {
		loader().displayImage("drawable://" + resId, view, options(resId));
	}

	public static void displayRes(int resId, ImageView view) {
		displayResource(resId, view);
	}

	public static void loadResource(int resId, ImageView view) {
		displayResource(resId, view);
	}

	/** Loads into the caches and hands the bitmap to the listener. */
	public static void loadImage(String url, ImageLoadingListener listener) {
		loader().loadImage(toUri(url), options(0), listener);
	}

	public static void load(String url, ImageLoadingListener listener) {
		loadImage(url, listener);
	}

	/** The bitmap from the memory cache, else decoded from the disk cache; null when neither has it. */
	public static Bitmap getCachedBitmap(String url) {
		if (StringUtil2.isEmpty(url)) {
			return null;
		}
		String uri = toUri(url);
		for (Bitmap bitmap : MemoryCacheUtils.findCachedBitmapsForImageUri(uri, loader().getMemoryCache())) {
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		File file = DiskCacheUtils.findInCache(uri, loader().getDiskCache());
		return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static void removeFromCache(String url) {
		String uri = toUri(url);
		MemoryCacheUtils.removeFromCache(uri, loader().getMemoryCache());
		DiskCacheUtils.removeFromCache(uri, loader().getDiskCache());
	}

	/** Decodes a file scaled down by a power of two to about the asked size. */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (reqWidth > 0 && reqHeight > 0
				&& opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Tells the media scanner about a saved picture so the gallery shows it. */
	public static void notifyGallery(String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		Application.getContext().sendBroadcast(intent);
	}
}
