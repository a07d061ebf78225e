package com.belvilor.android.demo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap with a crop frame on top; the frame is moved by dragging inside it and resized by
 * dragging its bottom-right corner (keeping the aspect ratio when it is fixed).
 */
public class CropImageView extends ImageView {

	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	private final RectF frame = new RectF();
	private final RectF imageRect = new RectF();
	private Bitmap bitmap;
	private int aspectX = 1;
	private int aspectY = 1;
	private boolean fixedAspectRatio;
	private float lastX, lastY;
	private boolean resizing;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(3);
		shadePaint.setColor(0x99000000);
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		resetFrame();
	}

	public void setFixedAspectRatio(boolean fixed) {
		this.fixedAspectRatio = fixed;
		resetFrame();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.bitmap = bm;
		resetFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetFrame();
	}

	private boolean updateImageRect() {
		if (bitmap == null || getWidth() == 0) {
			return false;
		}
		imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Matrix m = new Matrix();
		m.setRectToRect(imageRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		m.mapRect(imageRect);
		return true;
	}

	private void resetFrame() {
		if (!updateImageRect()) {
			return;
		}
		float w = imageRect.width(), h = imageRect.height();
		if (fixedAspectRatio) {
			if (w * aspectY > h * aspectX) {
				w = h * aspectX / aspectY;
			} else {
				h = w * aspectY / aspectX;
			}
		}
		frame.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
		invalidate();
	}

	public Bitmap getCroppedImage() {
		if (bitmap == null || !updateImageRect()) {
			return bitmap;
		}
		float scale = bitmap.getWidth() / imageRect.width();
		int x = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
		int y = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
		int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(frame.width() * scale)));
		int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(frame.height() * scale)));
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float touch = 48 * getResources().getDisplayMetrics().density;
				resizing = Math.abs(x - frame.right) < touch && Math.abs(y - frame.bottom) < touch;
				lastX = x;
				lastY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX, dy = y - lastY;
				lastX = x;
				lastY = y;
				if (resizing) {
					float w = Math.max(40, Math.min(frame.width() + dx, imageRect.right - frame.left));
					float h = Math.max(40, Math.min(frame.height() + dy, imageRect.bottom - frame.top));
					if (fixedAspectRatio) {
						h = w * aspectY / aspectX;
						if (frame.top + h > imageRect.bottom) {
							h = imageRect.bottom - frame.top;
							w = h * aspectX / aspectY;
						}
					}
					frame.right = frame.left + w;
					frame.bottom = frame.top + h;
				} else {
					dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
					dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
					frame.offset(dx, dy);
				}
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}
}
