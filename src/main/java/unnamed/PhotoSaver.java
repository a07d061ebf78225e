/*
 * Copies a local photo or video into the public DCIM/Camera folder, stamping JPG and PNG images
 * with a watermark in the top-right corner. savePhoto checks the path, storage and whether a copy
 * already exists, then runs the save on an AsyncTask: a progress dialog in onPreExecute, file work
 * in doInBackground, and a toast in onPostExecute. The destination name comes from getSavePath,
 * which isPhotoSaved also uses, so the same source always maps to the same file and a second save
 * is reported as already done. After writing, the media scanner is told about the file so
 * galleries list it.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;

import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class PhotoSaver {

    //解析宽高比
    public static float parseAspectRatio(String ratio) {
        // Width over height from text like 16*9, giving 1.78. Empty text, a single part, or a zero
        // on either side yields the 9/16 default of 0.5625; parts that are not numbers make
        // parseFloat throw.
        float defaultRatio = 9f / 16f;
        float aspectRatio = defaultRatio;
        if (!TextUtils.isEmpty(ratio)) {
            String[] ratioSpec = ratio.split("\\*");
            if (ratioSpec.length > 1) {
                if (Float.parseFloat(ratioSpec[0]) == 0 || Float.parseFloat(ratioSpec[1]) == 0) {
                    aspectRatio = defaultRatio;
                } else {
                    aspectRatio = Float.parseFloat(ratioSpec[0]) / Float.parseFloat(ratioSpec[1]);
                }
            }
        }
        return aspectRatio;
    }

    public static void savePhoto(final String originPath, final Activity activity) {
        if (StringUtil2.isEmpty(originPath)) {
            return;
        }
        if (!new File(originPath).exists()) {
            return;
        }
        if (!isStorageAvailable()) {
            ToastUtil.show(activity, "请安装SD卡后重试", Toast.LENGTH_SHORT);
            return;
        }
        // A copy found under the derived name ends the call with a toast naming the folder instead
        // of writing again.
        if (isPhotoSaved(originPath)) {
            ToastUtil.show(activity, "已保存至" + getSaveDirectory(), Toast.LENGTH_SHORT);
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog progressDialog = null;

            @Override
            protected void onPreExecute() {
                if (activity != null && !activity.isFinishing()) {
                    progressDialog = ProgressDialog.show(activity, "", "正在保存，请耐心等待...", false, false);
                }
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return saveFile();
            }

            @Override
            protected void onPostExecute(Boolean success) {
                onSaveResult(success);
            }

            // Returns true only when the destination exists afterward; any exception is logged and
            // counts as failure.
            protected Boolean saveFile() {
                File dstFile = null;
                try {
                    File srcFile = new File(originPath);
                    String directory = getSaveDirectory();
                    File dirFile = new File(directory);
                    // mkdir creates only the last folder level, so the DCIM parent must already
                    // exist.
                    if (!dirFile.exists()) {
                        dirFile.mkdir();
                        if (dirFile.exists()) {
                            if (Build.VERSION.SDK_INT >= 9) {
                                dirFile.setReadable(true);
                                dirFile.setWritable(true);
                            }
                        }
                    }
                    if (srcFile.exists()) {
                        dstFile = new File(getSavePath(originPath));
                        // Suffix check without a dot, so any path ending in jpg or png is decoded
                        // and stamped; everything else, such as .mp4, is copied as-is.
                        if (originPath.endsWith("jpg") || originPath.endsWith("png")) {

                            InputStream photoStream = BitmapSaver.openStream(originPath);
                            Bitmap photo;
                            try {
                                photo = BitmapFactory.decodeStream(photoStream);
                            } finally {
                                if (photoStream != null) {
                                    photoStream.close();
                                }
                            }
                            Bitmap water = BitmapSaver.decodeResource(activity, R.drawable.ic_lianshen_water_mask);
                            if (photo == null || water == null) {
                                return false;
                            }
                            // The watermark is halved and placed flush right at the top: a
                            // 1080-wide photo with a 200x80 mask gives a 100x40 mark drawn at
                            // x=980, y=0.
                            water = Bitmap.createScaledBitmap(water, water.getWidth() / 2, water.getHeight() / 2, true);
                            int x = photo.getWidth() - water.getWidth();
                            Bitmap result = drawWatermark(photo, water, x, 0);
                            if (result == null) {
                                return false;
                            } else {
                                BitmapSaver.saveBitmap(result, dstFile.getAbsolutePath(), 100);
                                // The three bitmaps are freed only after saveBitmap has written
                                // result.
                                photo.recycle();

                                water.recycle();

                                result.recycle();
                            }
                        } else {
                            FileUtils.copyFile(srcFile, dstFile);
                        }

                    }
                    if (dstFile != null && dstFile.exists()) {
                        MediaScannerConnection.scanFile(WaquApplication.getInstance(), new String[]{dstFile.getAbsolutePath()}, null, null);
                        return true;
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                return false;
            }

            // Toasts use the application context so they still appear if the activity has
            // finished; the dialog is dismissed only while the activity is alive.
            protected void onSaveResult(boolean result) {
                if (progressDialog != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
                if (result) {
                    ToastUtil.show(WaquApplication.getInstance(), "保存成功至" + getSaveDirectory(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(WaquApplication.getInstance(), "保存失败，请重试", Toast.LENGTH_SHORT);
                }
            }
        }.execute();

    }

    // 往bm1上画bm2
    private static Bitmap drawWatermark(Bitmap bm1, Bitmap bm2, int x, int y) {
        // Returns a new ARGB_8888 bitmap the size of bm1 with bm1 drawn at the origin and bm2 at
        // (x, y); a null bm1 gives null, and parts of bm2 outside bm1's bounds are clipped.
        Bitmap result = null;

        if (bm1 != null) {
            result = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bm1, 0, 0, null);
            canvas.drawBitmap(bm2, x, y, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return result;
    }

    /**
     * True when the SD card is available and the save folder exists or could be created here.
     */
    public static boolean isStorageAvailable() {
        if (CacheCleaner.isSdCardAvailable()) {
            String directory = getSaveDirectory();
            File file = new File(directory);
            if (!file.exists()) {
                if (file.mkdir()) {
                    if (Build.VERSION.SDK_INT >= 9) {
                        file.setReadable(true);
                        file.setWritable(true);
                    }
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isPhotoSaved(String originPath) {
        try {
            File file = new File(getSavePath(originPath));
            return file.exists();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return false;
    }

    public static String getSaveDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera/";
    }

    public static String getSavePath(String originPath) {
        // Folder plus the encoded source path, ending .mp4 for .mp4 sources and .jpg for every
        // other source, PNGs included.
        return getSaveDirectory() + ToastUtil.encodeName(originPath) + (originPath.endsWith(".mp4") ? ".mp4" : ".jpg");
    }
}
