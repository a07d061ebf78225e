/*
 * Draws the recording progress bar. Each part of the MediaObject becomes a bar scaled against
 * totalDuration and coloured by its remove flag, with a thin divider between parts. While the
 * summed duration is below maxDuration, a marker is drawn at the maxDuration position. Durations
 * are divided by each part's speed before scaling. Data and limits come from setData and
 * setMaxDuration and appear on the next onDraw.
 */
package com.belvilor.android.demo.shoot.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.demo.R;
import com.yixia.camera.model.MediaObject;

import java.util.Iterator;

import unnamed.DensityUtils;

public class ProgressView extends View {

    private Paint playedPaint;
    private Paint dividerPaint;
    private Paint removedPaint;
    private Paint remainPaint;

    private MediaObject mediaObject;
    private int maxDuration;
    private int totalDuration;

    private int dividerWidth;

    public ProgressView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        playedPaint = new Paint();
        dividerPaint = new Paint();
        removedPaint = new Paint();
        remainPaint = new Paint();
        dividerWidth = DensityUtils.dip2px(getContext(), 1.0f);

        setBackgroundColor(getResources().getColor(R.color.camera_bg));

        playedPaint.setColor(getResources().getColor(R.color.assist_blue));
        playedPaint.setStyle(Paint.Style.FILL);

        dividerPaint.setColor(getResources().getColor(R.color.white));
        dividerPaint.setStyle(Paint.Style.FILL);

        removedPaint.setColor(getResources().getColor(R.color.camera_theme_selected_bgcolor));
        removedPaint.setStyle(Paint.Style.FILL);

        remainPaint.setColor(getResources().getColor(R.color.color_50_white));
        remainPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int offsetX = 0;
        int playedDuration = 0;
        if (mediaObject != null && mediaObject.getMediaParts() != null) {
            Iterator<MediaObject.MediaPart> iterator = mediaObject.getMediaParts().iterator();
            while (iterator.hasNext()) {
                MediaObject.MediaPart mp = iterator.next();
                // The part's length is adjusted for its speed. Example: 3000 at speed 2 gives
                // 1500, computed in float and truncated.
                int duration = (int) (1.0f * mp.getDuration() / mp.speed);

                // Example: 1500 of a totalDuration of 15000 on a 1080 px width gives a 108 px bar.
                int endX = offsetX + (int) (1.0f * duration / totalDuration * width);
                if (mp.remove) {
                    canvas.drawRect(offsetX, 0, endX, height, removedPaint);
                } else {
                    canvas.drawRect(offsetX, 0, endX, height, playedPaint);
                }

                // divider between parts, not after the last one
                if (iterator.hasNext()) {
                    // The divider, dividerWidth wide (1 dp), is drawn over the right end of the
                    // part's own bar, so it adds no width.
                    canvas.drawRect(endX - dividerWidth, 0, endX, height, dividerPaint);
                }
                offsetX = endX;
                // Removed parts count toward playedDuration as well as kept ones.
                playedDuration += duration;
            }
        }

        // The marker does not depend on the parts. Example: maxDuration 10000, totalDuration 15000
        // and width 1080 put it at x = 720, shown only while playedDuration is below 10000.
        if (playedDuration < maxDuration) {
            int x = (int) (1f * maxDuration / totalDuration * width);
            canvas.drawRect(x, 0, x + dividerWidth, height, remainPaint);
        }
    }

    public void setData(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * totalDuration maps to the full width, and maxDuration is where the marker sits; both are
     * replaced on every call.
     */
    public void setMaxDuration(int maxDuration, int totalDuration) {
        this.maxDuration = maxDuration;
        this.totalDuration = totalDuration;
    }
}
