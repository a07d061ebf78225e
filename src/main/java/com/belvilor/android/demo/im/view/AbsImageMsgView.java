/*
 * Base view for chat image messages: it offers a one-entry delete popup and opens a full-size
 * preview of the image. loadImage shows a progress dialog and tries three sources for the picture
 * in turn: the element's local path, an original already cached under a uuid-based name, and a
 * download of the original bytes that is saved to that cache name first. All three routes decode
 * through decodeSampledBitmap, which shrinks the image toward screen size and applies EXIF
 * rotation. The preview dialog is created on first use and kept in imagePreview for later calls.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMValueCallBack;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ChatMessageAdapter;
import unnamed.DensityUtils;
import unnamed.LogUtil;
import unnamed.OriginalPicDialog;
import unnamed.PopupListWindow;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public abstract class AbsImageMsgView extends AbsChatMsgView {

	/**
	 * Anchor for the popup menu; subclasses must assign it before showPopupMenu runs.
	 */
	public ImageView imageView;
	public OriginalPicDialog imagePreview;
	
	public AbsImageMsgView(Context context, String to, ChatMessageAdapter adapter) {
		super(context, to, adapter);
	}
	
	@TargetApi(11)
	public AbsImageMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbsImageMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The list holds exactly one entry, so only which == 0 (delete) is acted on, and nothing
	 * happens if the adapter or its listener is null.
	 */
	protected void showPopupMenu() {
		PopupListWindow popupListWindow = new PopupListWindow();
		List<String> lists = new ArrayList<String>();
		lists.add("删除");
		popupListWindow.showPopupListWindow(context, imageView, lists, new PopupListWindow.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, int which) {
				if (adapter != null && adapter.msgActionListener != null && which == 0) {
					adapter.msgActionListener.onDeleteMessage(msgInfo);
				}
			}
		});
		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.popuplist_arrow);
		popupListWindow.setIndicatorView(arrow);
		// The arrow indicator is 16 by 8 dp, converted to pixels for the current density.
		popupListWindow.setIndicatorSize(DensityUtils.dp2px(context, 16f), DensityUtils.dp2px(context, 8f));
	}
	
	protected void loadImage(final TIMImageElem data) {
		// Built non-cancelable, then made cancelable on the next line, so back can dismiss it
		// while a download is running.
		final ProgressDialog downloadDialog = ProgressDialog.show(context, "", "请稍后...", true, false);
		downloadDialog.setCancelable(true);
		
		String path = data.getPath();
		// If a local path is set but the file is gone, the method stops with a toast and never
		// tries the download route; if the file exists but decodes to null, control falls through
		// to the remote images.
		if (StringUtil2.isNotEmpty(path)) {
			if (!new File(path).exists()) {
				ToastUtil.showToast("图片文件出错");
				if (downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				return;
			}
			Bitmap bitmap = decodeSampledBitmap(path);
			if (bitmap != null) {
				downloadDialog.dismiss();
				if (imagePreview == null)
					imagePreview = new OriginalPicDialog(context);
				imagePreview.showBitmap(bitmap, parentView);
				return ;
			}
		}
		
		List<TIMImage> images = data.getImageList();
		// Only the Original entry is used, and the loop breaks after handling the first one,
		// whether it came from the cache or starts a download.
		for (TIMImage e: images) {
			if (e.getType() != TIMImageType.Original) continue;
			// The name is derived from the uuid, so a later open of the same message finds the
			// saved file and skips the download.
			final String mPath = AppConstants.ORIGIN_IMAGE_CACHE_DIR + e.getUuid() + ".jpg";
			// 如果有已下载好的文件，直接显示
			if (new File(mPath).exists()) {
				downloadDialog.dismiss();
				if (imagePreview == null)
					imagePreview = new OriginalPicDialog(context);
				Bitmap b = decodeSampledBitmap(mPath);
				if (b != null)
					imagePreview.showBitmap(b, parentView);
				break;
			}
			
			// 否则下载原始文件
			e.getImage(new TIMValueCallBack<byte[]>() {

				public void onSuccess(byte[] data2) {
					onImageBytes(data2);
				}

				public void onError(int code, String desc) {
					LogUtil.log("getOriginalPic failed. code: " + code
							+ " errmsg: " + desc);
					ToastUtil.showToast("获取原图失败");
					downloadDialog.dismiss();
				}

				private void onImageBytes(byte[] data2) {
					downloadDialog.dismiss();
					// The bytes are written to disk before decoding because decodeSampledBitmap
					// and the EXIF read both take a file path.
					saveImageFile(mPath, data2);
					Bitmap bitmap = decodeSampledBitmap(mPath);
					if (bitmap != null) {
						if (imagePreview == null)
							imagePreview = new OriginalPicDialog(context);
						imagePreview.showBitmap(bitmap, parentView);
					}
				}
			});
			break;
		}
	}
	
	/**
	 * Two-pass decode: the first pass reads only the dimensions, the second decodes at a
	 * power-of-two sample size. Example: a 4000x3000 photo on a 1080-wide screen targets 1080x810;
	 * the halves are 2000x1500, scale 1 passes (1500>810, 2000>1080), scale 2 fails (750<810), so
	 * the result is decoded at 2000x1500.
	 */
	public static Bitmap decodeSampledBitmap(final String path) {
		BitmapFactory.Options options= new BitmapFactory.Options();
		 options.inJustDecodeBounds = true;
		 BitmapFactory.decodeFile(path, options);
		
		 int imageHeight = options.outHeight;
		 int imageWidth = options.outWidth;
		 
		// The bounds pass leaves the dimensions at 0 when the file is not a decodable image.
		if (imageWidth == 0 || imageHeight == 0) {
			return null;
		}
		
		// 按屏幕尺寸和原图比例计算目标大小
		if (imageWidth > imageHeight) {
			imageWidth = DensityUtils.getScreenWidth(WaquApplication.getInstance());
			imageHeight = imageWidth * imageHeight / options.outWidth;
		} else {
			imageHeight = DensityUtils.getScreenHeight(WaquApplication.getInstance());
			imageWidth = imageHeight * imageWidth / options.outHeight;
		}
			
		 int scaleTemp = 1;
		// The doubling stops once one halved side would fall to the target or below, so the
		// decoded bitmap stays larger than the target in both dimensions.
		if (options.outHeight > imageHeight || options.outWidth > imageWidth) {
			int halfHeight = options.outHeight / 2;
			int halfWidth = options.outWidth / 2;
			while (halfHeight / scaleTemp > imageHeight
					&& halfWidth / scaleTemp > imageWidth) {
				scaleTemp *= 2;
			}
		}
		 
		 try{
		 options.inSampleSize = scaleTemp;
		 options.inJustDecodeBounds = false;
		 
		Matrix matrix = new Matrix();
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			ToastUtil.showToast(WaquApplication.getInstance(), R.string.file_not_found, 0);
			return null;
		}
		
		// Only the three rotation values change the matrix; every other orientation, including the
		// flipped ones, leaves it as identity.
		ExifInterface exif = new ExifInterface(path);
		int ort = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
		ExifInterface.ORIENTATION_NORMAL);
		switch(ort)
		{
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90.0f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180.0f);
			break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270.0f);
				break;
		}
		
		 bitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);    
		
		 return bitmap;
		 } catch(IOException e) {
			 return null;
		 }catch(OutOfMemoryError error) {
			 return null;
		 }
	 }
	
	/**
	 * Missing parent folders are created. Any failure is logged and swallowed and the partial file
	 * is removed, so the caller only finds out when decoding the missing file.
	 */
	private void saveImageFile(String path, byte[] data) {
		File file = null;
		FileOutputStream fos = null;
		try {
			file = new File(path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log(e.toString());
			// On success the stream was already closed inside the try, so this second close only
			// runs on the failure path.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			if (file != null) {
				file.delete();
			}
		}
	}

}
