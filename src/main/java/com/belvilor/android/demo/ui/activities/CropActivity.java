/*
 * Lets the user crop an image and returns the path of the saved crop to the caller. start launches
 * it for a result with request code 106. It passes the image as the intent data, plus an optional
 * file path, a flag that picks the save location, whether the crop box ratio is fixed, and
 * optionally the ratio itself. onCreate reads those extras in initViews, and loadImage then
 * decodes a screen-sized bitmap from the path, or from a path resolved from the uri. Tapping the
 * confirm action saves the crop as a JPEG and returns its path with result code -1 before
 * finishing.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.cropper.CropImageView;

import java.io.File;

import unnamed.BitmapSaver;
import unnamed.CacheCleaner;
import unnamed.DensityUtils;
import unnamed.ImageLoader2;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

/**
 * 图片裁剪界面
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

    private CropImageView cropImageView;
    private Uri imageUri;
    private String imagePath;
    /**
     * Picks the save name when no path was given: true reuses the single cache file crop.jpg,
     * while false writes a new file named with the current time.
     */
    private boolean isLiveCover = true;
    /**
     * Crop ratio parts from the extras. A value of 0 or less falls back to DEFAULT_RATIO, so with
     * neither extra the ratio is 10:10, a square.
     */
    private int fixHeight;
    private int fixWidth;
    private static final int DEFAULT_RATIO = 10;

    /**
     * 启动裁剪界面
     */
    public static void start(Context context, Uri uri, String path, boolean isLiveCover, boolean isFixRatio) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.setData(uri);
        intent.putExtra("path", path);
        intent.putExtra("is_live_cover", isLiveCover);
        intent.putExtra("isFixRatio", isFixRatio);
        ((Activity) context).startActivityForResult(intent, 106);
    }

    /**
     * Same as the other start, plus the crop box ratio. The context must be an Activity because of
     * the cast.
     */
    public static void start(Context context, Uri uri, String path, boolean isLiveCover, boolean isFixRatio, int fixWidth, int fixHeight) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.setData(uri);
        intent.putExtra("path", path);
        intent.putExtra("is_live_cover", isLiveCover);
        intent.putExtra("isFixRatio", isFixRatio);
        intent.putExtra("fix_width", fixWidth);
        intent.putExtra("fix_height", fixHeight);
        ((Activity) context).startActivityForResult(intent, 106);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop);
        // This reads the extras and sizes the cropper. It must run before loadImage, which
        // uses imagePath and imageUri.
        initViews();
        loadImage();
    }

    private void initViews() {
        titleBar.setActionVisible(true);
        titleBar.actionView.setText("确认");
        titleBar.actionView.setOnClickListener(this);
        titleBar.titleView.setText("裁剪");
        imageUri = getIntent().getData();
        imagePath = getIntent().getStringExtra("path");
        isLiveCover = getIntent().getBooleanExtra("is_live_cover", true);
        boolean isFixRatio = getIntent().getBooleanExtra("isFixRatio", true);
        fixHeight = getIntent().getIntExtra("fix_height", 0);
        fixWidth = getIntent().getIntExtra("fix_width", 0);
        // Initialize components of the app
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // For example, fix_width 16 with fix_height missing gives a 16:10 ratio.
        cropImageView.setAspectRatio(fixWidth > 0 ? fixWidth : DEFAULT_RATIO, fixHeight > 0 ? fixHeight : DEFAULT_RATIO);
        cropImageView.setFixedAspectRatio(isFixRatio);
    }

    private void loadImage() {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the image size into options, without allocating pixels. outWidth
        // and outHeight stay 0 when neither source can be decoded.
        options.inJustDecodeBounds = true;
        if (StringUtil2.isNotEmpty(imagePath)) {
            BitmapFactory.decodeFile(imagePath, options);
        } else {
            String path = BitmapSaver.getPathFromUri(context, imageUri);
            if (StringUtil2.isNotEmpty(path)) {
                BitmapFactory.decodeFile(path, options);
            }
        }
        int bitmapHeight = options.outHeight;
        int bitmapWidth = options.outWidth;
        // Zero dimensions mean the image could not be read, so the user is asked to choose again
        // and the screen closes.
        if (bitmapHeight == 0 || bitmapWidth == 0) {
            ToastUtil.show(context, "图片出错，请重新选择", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        if (bitmapWidth >= bitmapHeight) { //以宽为准
            int realWidth = DensityUtils.getScreenWidth(context);
            if (realWidth >= DensityUtils.getScreenWidth(context)) {
                // Landscape images are scaled to the screen width. For a 4000x3000 image on a
                // 1080-wide screen, the target becomes 1080x810 (1080*3000/4000).
                bitmapHeight = realWidth * options.outHeight / options.outWidth;
            }
            if (StringUtil2.isNotEmpty(imagePath)) {
                bitmap = ImageLoader2.decodeSampledBitmap(imagePath, realWidth, bitmapHeight);
            } else {
                bitmap = ImageLoader2.decodeSampledBitmap(BitmapSaver.getPathFromUri(context, imageUri), realWidth, bitmapHeight);
            }
        } else { //以高为准
            int realHeight = DensityUtils.getScreenHeight(context);
            if (realHeight >= DensityUtils.getScreenHeight(context)) {
                // Portrait images fit the screen height instead. A 3000x4000 image on a 1920-high
                // screen targets 1440x1920 (1920*3000/4000).
                bitmapWidth = realHeight * options.outWidth / options.outHeight;
            }
            if (StringUtil2.isNotEmpty(imagePath)) {
                bitmap = ImageLoader2.decodeSampledBitmap(imagePath, bitmapWidth, realHeight);
            } else {
                bitmap = ImageLoader2.decodeSampledBitmap(BitmapSaver.getPathFromUri(context, imageUri), bitmapWidth, realHeight);
            }
        }

        cropImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.actionView) {
            Bitmap cropped = cropImageView.getCroppedImage();
            String path = "";
            // When a path came in, the crop is saved over that same file.
            if (StringUtil2.isNotEmpty(imagePath)) {
                path = imagePath;
            } else {
                if (isLiveCover) {
                    path = CacheCleaner.getCacheDir() + "crop.jpg";
                } else {
                    path = CacheCleaner.getCacheDir() + System.currentTimeMillis() + ".jpg";
                }
            }
            // If no cropped bitmap came back, nothing is written, but the path is still returned
            // to the caller.
            if (cropped != null) {
                File file = new File(path);
                // Any existing file at the target is removed first, so the save starts from a
                // fresh file.
                if (file.exists()) {
                    deleteFile(file);
                }
                BitmapSaver.save(cropped, path, 100);
            }
            Intent intent = new Intent();
            intent.putExtra("crop_img_path", path);
            // -1 is the value of Activity.RESULT_OK. The caller reads the path from the
            // "crop_img_path" extra.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "pcut";
    }

    /**
     * Deletes a file, or empties a directory recursively and then deletes it. The results of
     * delete are not checked, so entries that fail to go are passed over silently.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        this.deleteFile(files[i]);
                    }
                }
            }
            file.delete();
        }
    }
}
