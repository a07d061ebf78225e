/*
 * Shows a strip of video frame thumbnails with a draggable selection bar and reports the video
 * time under the bar's right edge. extractThumbnails must run first: it stores the strip width and
 * video record that the move methods divide by, sizes the bar, and fills the strip from a
 * background AsyncTask. Presses on the bar set dragging and feed a GestureDetector whose listener
 * moves the bar, and each accepted move reports a position to OnScrolledListener, with onDragEnd
 * on release. release cancels extraction and recycles the bitmaps.
 */
package com.belvilor.android.demo.shoot.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.shoot.VideoPosterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;

/**
 * 视频封面选择
 */
public class VideoPosterSelecter extends RelativeLayout {

    private VideoPosterActivity activity;
    private LinearLayout thumbnailContainer;
    private ImageView selectionBar;
    private GestureDetector gestureDetector;

    private AsyncTask extractTask;
    private RelativeLayout.LayoutParams barParams;

    private int maxWidth;
    private FaceRecord faceRecord;
    private OnScrolledListener scrollListener;

    private boolean dragging;
    private List<Bitmap> thumbnails;

    public VideoPosterSelecter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoPosterSelecter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPosterSelecter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public void setOnScrolledListener(OnScrolledListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void initViews(Context context) {
        // The hosting context must be a VideoPosterActivity, or this cast throws
        // ClassCastException.
        activity = (VideoPosterActivity) context;
        LayoutInflater.from(context).inflate(R.layout.include_poster_selecter, this);
        selectionBar = (ImageView) findViewById(R.id.crop_selection_bar);
        barParams = (RelativeLayout.LayoutParams) selectionBar.getLayoutParams();
        thumbnailContainer = (LinearLayout) findViewById(R.id.ll_crop_thumbnails);
        selectionBar.setOnTouchListener(touchListener);
        gestureDetector = new GestureDetector(getContext(), new GestureListener(this));
    }

    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && v == selectionBar) {
                dragging = true;
                selectionBar.setPressed(true);
            }
            // onDown always returns true, so a down event ends here after dragging is set; when
            // the detector consumes an event the switch is skipped.
            if (gestureDetector != null && gestureDetector.onTouchEvent(event))
                return true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (v == selectionBar) {
                        selectionBar.setPressed(false);
                        if (scrollListener != null) {
                            scrollListener.onDragEnd();
                        }
                    }
                    // Any lift ends the drag; other actions fall out of the switch.
                    dragging = false;
            }
            return true;
        }
    };

    public interface OnScrolledListener {
        void onPositionChanged(long position);

        void onDragEnd();
    }

    static class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private final WeakReference<VideoPosterSelecter> selecterRef;

        public GestureListener(VideoPosterSelecter selecter) {
            selecterRef = new WeakReference<>(selecter);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            float xEnd = e2.getX();
            float yEnd = e2.getY();
            float xStart = e1.getX();
            float yStart = e1.getY();

            // Offsets are measured from the gesture's first down point, not the previous event, so
            // events at 10 and then 20 px move the bar 10 and then 20 more.
            float xOffset = xEnd - xStart;
            float yOffset = yEnd - yStart;
            VideoPosterSelecter selecter = selecterRef.get();
            if (selecter != null)
                if (xEnd > xStart) {
                    //向右滑动
                    selecter.moveBarRight(Math.abs((int) xOffset));
                } else {
                    //向左滑动
                    selecter.moveBarLeft(Math.abs((int) xOffset));
                }

            return super.onScroll(e1, e2, xOffset, yOffset);
        }
    }

    /**
     * 选择框向左移动
     *
     * @param dx
     */
    private void moveBarLeft(int dx) {
        if (!dragging) {
            return;
        }
        // The stored margin changes before the bounds check, so a rejected step still moves the
        // value the next call starts from.
        barParams.leftMargin -= dx;

        if (barParams.leftMargin > 0) {

            selectionBar.setLayoutParams(barParams);
            // Time per pixel uses whole-number division at the bar's right edge: duration 10000,
            // maxWidth 500, margin 100 and width 50 give 20 * 150 = 3000, reported as 3000000.
            long selectPos = faceRecord.duration / maxWidth * (barParams.leftMargin + barParams.width);
            if (scrollListener != null) {
                scrollListener.onPositionChanged(selectPos * 1000L);
            }
        }
    }

    /**
     * 选择框向右移动
     *
     * @param dx
     */
    private void moveBarRight(int dx) {
        if (!dragging) {
            return;
        }
        barParams.leftMargin += dx;

        // A move applies only while the right edge stays below the strip width; with maxWidth 500
        // and width 50, margin 450 is rejected.
        if (barParams.leftMargin + barParams.width < maxWidth) {

            selectionBar.setLayoutParams(barParams);
            long selectPos = faceRecord.duration / maxWidth * (barParams.leftMargin + barParams.width);
            if (scrollListener != null) {
                scrollListener.onPositionChanged(selectPos * 1000L);
            }
        }
    }

    public void release() {
        // A cancelled task never runs onPostExecute, so no thumbnails are added after release.
        if (extractTask != null)
            extractTask.cancel(true);
        if (!ToastUtil.isEmpty(thumbnails))
            for (Bitmap bitmap : thumbnails)
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
    }

    /**
     * 提取缩略图
     *
     * @param actualWidth    实际尺寸宽度
     * @param retriever      MediaMetadataRetriever
     * @param faceRecord     视频信息
     * @param singleImgWidth 单个缩略图宽度
     * @param singleImgHeight 单个缩略图高度
     * @param frameCount     帧数
     */
    public void extractThumbnails(final int actualWidth, final MediaMetadataRetriever retriever, final FaceRecord faceRecord, final int singleImgWidth, final int singleImgHeight, final int frameCount) {
        this.maxWidth = actualWidth;
        this.faceRecord = faceRecord;

        //设置选择框信息
        barParams.height = singleImgHeight + 18;
        // The bar is one thumbnail wide and 18 pixels taller than one.
        barParams.width = singleImgWidth;
        selectionBar.setLayoutParams(barParams);
        //提取视频帧图片
        extractTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                thumbnails = new ArrayList<>(frameCount);

                long cursor = 0;
                // Multiplied by 1000 because getFrameAtTime takes microseconds; frameCount must be
                // above zero, since span divides by it.
                long time = faceRecord.duration * 1000L;
                long span = time / frameCount;
                // A truncated span can add a frame: time 10 and frameCount 3 give span 3 and
                // frames at 0, 3, 6 and 9.
                while (cursor < time) {

                    // A finishing or, from API 17, destroyed activity stops extraction with false,
                    // so nothing is added to the strip.
                    if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                        return false;
                    }
                    Bitmap temp = retriever.getFrameAtTime(cursor);
                    // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled copy
                    // exists.
                    Bitmap scaledBitmap = ThumbnailUtils.extractThumbnail(temp, singleImgWidth, singleImgHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    thumbnails.add(scaledBitmap);
                    cursor += span;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result && !ToastUtil.isEmpty(thumbnails)) {
                    for (Bitmap bitmap : thumbnails) {
                        // Each entry gets a fixed-size ImageView, even a null or recycled one, so
                        // slots keep matching sample times.
                        LinearLayout.LayoutParams thumbParam = new LinearLayout.LayoutParams(singleImgWidth, singleImgHeight);
                        ImageView thumb = new ImageView(activity);
                        thumbnailContainer.addView(thumb, thumbParam);
                        if (!(bitmap == null || bitmap.isRecycled())) {
                            thumb.setImageBitmap(bitmap);
                        }
                    }
                    findViewById(R.id.crop_selection_bar).setVisibility(VISIBLE);
                }
            }

        }.execute();
    }
}
