/*
 * Scans the device media store for local videos or images on a new background thread and posts the
 * collected LocalMedia list to the main looper through MediaCallback. Videos are filtered by path,
 * file existence, extension, size and duration, and each kept row gets a thumbnail path from a
 * second query; images are limited to JPEG and PNG. Both scans sort by newest modification first,
 * and neither calls back when the media store query returns a null cursor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.android.duipai.presenter.store.model.LocalMedia;
import com.belvilor.android.framework.session.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地媒体源扫描类
 * <p>完成本地视频、图片扫描
 */
public class MediaScanner {

    public static void scanVideos(final Context context, final MediaCallback callback) {
        // Filled only on the worker thread; the main thread reads it after the loop has ended,
        // when the callback is posted.
        final List<LocalMedia> medias = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] columns = new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.DATE_MODIFIED};
                // Newest modification first, so the list reaches the callback in that order.
                String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns,
                        null,
                        null,
                        sortOrder);

                if (cursor != null) {
                    try {
                        // Rows with an empty path or a path under the session root path are
                        // skipped.
                        String shootVideoPath = Session.getInstance().getRootPath();
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            if (TextUtils.isEmpty(path) || path.startsWith(shootVideoPath)) {
                                continue;
                            }
                            File file = new File(path);
                            // Media store rows can name files that no longer exist on disk; such
                            // rows are dropped.
                            if (!file.exists()) {
                                continue;
                            }
                            // The check is case-sensitive: a path ending in ".MP4" is skipped.
                            if (!path.endsWith(".mp4")) {
                                continue;
                            }
                            // Rows whose id reads as -1 are not turned into media.
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                            if (id != -1) {
                                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                                // Duration is read as an int and widened to long.
                                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                // One extra query per row that reaches this point; it runs before
                                // the size and duration filter below, so rows rejected there were
                                // still queried.
                                String thumbnailPath = findThumbnail(context, id);

                                //视频大小500M以内, 时长大于0s
                                if (size > 500000000L || size <= 0 || duration <= 0) {
                                    continue;
                                }
                                LocalMedia media = new LocalMedia(name, path, thumbnailPath, size, duration, dateTaken);
                                medias.add(media);
                            }
                        }
                    } catch (Exception e) {
                        cursor.close();
                        LogUtil.logException(e);
                    } finally {
                        cursor.close();
                    }

                    // Posting through a Handler on the main looper makes onMediaLoaded run on the
                    // UI thread although the scan ran on this worker; an empty list is still
                    // delivered.
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onMediaLoaded(medias);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    public static void scanImages(final Context context, final MediaCallback callback) {
        final List<LocalMedia> medias = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();

                //只查询jpeg和png的图片
                Cursor cursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                if (cursor != null) {
                    try {
                        // No existence, size or extension filter applies to images; each matching
                        // row is added.
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                            LocalMedia media = new LocalMedia(path, dateTaken);
                            medias.add(media);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                        cursor.close();
                    } finally {
                        cursor.close();
                    }

                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onMediaLoaded(medias);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    //获取缩略图
    private static String findThumbnail(Context context, long mediaId) {
        // Stays null when the cursor is null or no thumbnail row has a matching VIDEO_ID;
        // otherwise the DATA of the first match is returned.
        String thumbnailPath = null;
        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA};
        String thumbWhere = MediaStore.Video.Thumbnails.VIDEO_ID + " =  ? ";
        String[] thumbWhereVal = {String.valueOf(mediaId)};
        Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        Cursor thumbCursor = context.getContentResolver().query(thumbUri, thumbColumns, thumbWhere, thumbWhereVal, null);
        if (thumbCursor != null) {
            try {
                if (thumbCursor.moveToFirst()) {
                    thumbnailPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
            } catch (Exception e) {
                LogUtil.logException(e);
                thumbCursor.close();
            } finally {
                thumbCursor.close();
            }
        }

        return thumbnailPath;
    }

    public interface MediaCallback {
        void onMediaLoaded(List<LocalMedia> medias);
    }
}
