/*
 * Shows one photo full screen from the path in the launch intent, and can show a preview image
 * while the full one loads. The loader callbacks set the shared imageLoaded flag, and a long press
 * opens the save menu only once the flag is true. Tapping anywhere closes the screen. Saving runs
 * on a background thread: it copies either the local file or the loader's cached copy into the
 * session root's upload_images folder, adds it to the media store, asks the media scanner to index
 * it, and posts a result toast back to the UI thread.
 */
package com.belvilor.android.demo.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvilor.android.demo.R;
import com.belvilor.android.framework.session.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigInteger;

import unnamed.BitmapSaver;
import unnamed.CacheCleaner;
import unnamed.ImageLoader2;
import unnamed.LogUtil;
import unnamed.PhotoViewer;
import unnamed.SaveImageMenu;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class PhotoViewActivity extends BaseActivity {

	private PhotoViewer photoViewer;
	private String prePath;
	private String photoPath;
	/**
	 * Extra key shared by both launchers and initData, so the three must stay in step.
	 */
	public static String PHOTO_PATH_EXTRA = "photo_path";
	
	public static void start(Context context, String photoPath) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putExtra(PHOTO_PATH_EXTRA, photoPath);
		context.startActivity(intent);
	}

	/**
	 * prePath is shown in the view while photoPath loads, so it is best passed as something
	 * quicker to load, such as a thumbnail.
	 */
	public static void startWithPrePath(Context context, String prePath, String photoPath) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putExtra("pre_path", prePath);
		intent.putExtra(PHOTO_PATH_EXTRA, photoPath);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(
			android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.photo_view);
		initData();
		// A missing or empty path ends the screen before initViews runs, so photoViewer stays
		// null; onDestroy checks for that.
		if(StringUtil2.isEmpty(photoPath)) {
			ToastUtil.show(context, "显示图片失败，请重试", Toast.LENGTH_SHORT);
			finish();
		} else {
			// This binds imageView and photoViewer. It must come before loadPhoto, whose load
			// callbacks use both.
			initViews();
			loadPhoto();
		}
		
	};
		private void loadPhoto(){
			if(StringUtil2.isNotEmpty(photoPath)){
				ImageLoader2.loadImage(photoPath, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String uri, View view) {
						// The flag is cleared on start, failure and cancel, so a long press can
						// open the menu only after onLoadingComplete has supplied a bitmap.
						imageLoaded = false;
						// show the preview image while the full one loads
						if(StringUtil2.isNotEmpty(prePath)){
							ImageLoader2.displayImage(prePath, imageView);
						}
					}
					@Override
					public void onLoadingFailed(String uri, View view,
							FailReason failReason) {
						imageLoaded = false;
					}
					@Override
					public void onLoadingComplete(String uri, View view,
							Bitmap bitmap) {
						imageLoaded = true;
						imageView.setImageBitmap(bitmap);
						// The viewer is told after the bitmap changes.
						photoViewer.update();
					}

					@Override
					public void onLoadingCancelled(String uri, View view) {
						imageLoaded = false;
					}
				});
			}
		}

	private ImageView imageView;
	
	
	private void initData() {
		 prePath = getIntent().getStringExtra("pre_path");
		 photoPath = getIntent().getStringExtra(PHOTO_PATH_EXTRA);
	}
	private void initViews() {

		imageView = (ImageView)findViewById(R.id.photo_view);
		photoViewer = new PhotoViewer(imageView, true);
		photoViewer.setOnPhotoTapListener(new PhotoViewer.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				dismissMenuIfShowing();
				finish();
			}
			
			@Override
			public void onOutsidePhotoTap() {
				dismissMenuIfShowing();
				finish();
			}
		});
		photoViewer.setOnLongClickListener(this::onImageLongPress);

	}
	
	private SaveImageMenu menuDialog;
	/**
	 * Written only by the load callbacks and read only by onImageLongPress.
	 */
	private boolean imageLoaded;
	
	private boolean onImageLongPress(View view) {
		if(imageLoaded)
			showMenu();
		return false;
	}
	private void showMenu() {

	
		// Every long press builds a new menu, and the field keeps the latest one so that
		// dismissMenuIfShowing acts on it.
		menuDialog = null;	
		menuDialog = new SaveImageMenu(context);
		menuDialog.saveView.setOnClickListener(this::saveImage);
		menuDialog.cancelView.setOnClickListener(this::dismissMenu);	
		menuDialog.show();	

		}
		private void saveImage(View view) {
			// Any scheme other than http or https, for example a plain file path, is copied
			// straight from photoPath; web images go through the cache lookup instead.
			if (ImageDownloader.Scheme.ofUri(photoPath) != ImageDownloader.Scheme.HTTP
					&& ImageDownloader.Scheme.ofUri(photoPath) != ImageDownloader.Scheme.HTTPS) {
				startSaveLocalThread();
			} else {
				startSaveNetworkThread();
			}
			// The menu closes as soon as the thread starts; the outcome is reported later by a
			// toast.
			dismissMenuIfShowing();
		}

		private void dismissMenu(View view) {

			dismissMenuIfShowing();
		}
	
		/*
		 * =============================================================保存本地图片到sd卡=============================================================
		 */
		private void startSaveLocalThread() {
			new Thread(this::saveLocalImage).start();
		}
		private void saveLocalImage() {
			// The millisecond timestamp gives each save its own file name, unless two saves start
			// in the same millisecond.
			String savePath = Session.getInstance().getRootPath() + "/upload_images/" + System.currentTimeMillis()+ ".jpg";
			BitmapSaver.copyFile(photoPath, savePath);
			LogUtil.d("save pic to live_cover");
			// This block runs on a worker thread, so both toasts are sent through runOnUiThread; a
			// save file that does not exist surfaces here as FileNotFoundException.
			try {
				MediaStore.Images.Media.insertImage(getContentResolver(), savePath, "fotora.jpg", "Facely保存图片");  
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(savePath));
				intent.setData(uri);
				context.sendBroadcast(intent);
				runOnUiThread(this::onLocalSaveSuccess);
			} catch (FileNotFoundException e) {
				runOnUiThread(this::onLocalSaveFailed);
				LogUtil.e(e);
			}

		}

		private void onLocalSaveSuccess() {
			ToastUtil.show(context, "保存成功", Toast.LENGTH_SHORT);
		}

		private void onLocalSaveFailed() {
			ToastUtil.show(context, "保存失败", Toast.LENGTH_SHORT);
		}
		/*
		 * =============================================================保存网络图片到sd卡=============================================================
		 */
		private void startSaveNetworkThread() {
			new Thread(this::saveNetworkImage).start();
		}
		private void saveNetworkImage() {
			// the image cache stores the file under the base-36 hash of its url
			byte[] keyByte = BitmapSaver.md5(photoPath.getBytes());	
			// MD5 bytes read as a signed BigInteger are negative whenever the first byte is 0x80
			// or above, and abs() keeps a minus sign out of the base-36 name.
			BigInteger bigInteger = new BigInteger(keyByte).abs();
			String name = bigInteger.toString(36);
			LogUtil.d("缓存名字 = " + bigInteger.toString(36));
			String savePath = Session.getInstance().getRootPath() + "/upload_images/" + System.currentTimeMillis()+ ".jpg";

			LogUtil.d("save pic start");
			// This reads the loader's cached copy, named by the hash plus "0". Nothing is
			// downloaded here, so an image that is not in the cache is not fetched.
			BitmapSaver.copyFile(CacheCleaner.getImageCachePath() + name+"0", savePath);
			LogUtil.d("save pic to live_cover");
			try {
				MediaStore.Images.Media.insertImage(getContentResolver(), savePath, "fotora.jpg", "Facely保存图片");  
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(savePath));
				intent.setData(uri);
				context.sendBroadcast(intent);
				runOnUiThread(this::onNetworkSaveSuccess);
			} catch (FileNotFoundException e) {
				runOnUiThread(this::onNetworkSaveFailed);
				LogUtil.e(e);
			}
		}

		private void onNetworkSaveSuccess() {

			ToastUtil.show(context, "保存成功", Toast.LENGTH_SHORT);
		}

		private void onNetworkSaveFailed() {

			ToastUtil.show(context, "保存失败", Toast.LENGTH_SHORT);

		}
		private void dismissMenuIfShowing() {

			if(menuDialog!=null && menuDialog.isShowing())
				menuDialog.dismiss();


		}
		
		@Override
		public String getPageName() {
			return "photo_view";
		}

		@Override
		protected void onDestroy() {
			// Null when onCreate finished early because the path was empty.
			if(photoViewer !=null)
				photoViewer.release();
			dismissMenuIfShowing();
			super.onDestroy();

		};

	}
