/*
 * A round record button view draws a full background ring, a translucent filled circle and a
 * progress arc that starts at 12 o'clock and whose sweep is set by setProgress relative to setMax.
 * Each call to setSplit stores the current sweep angle, and setDeleteMode gates removal of the
 * last stored angle. A Handler message sets ready and calls the listener's onLongPress. Value
 * animators resize the circle around the first measured width, or move the view back to the
 * position recorded at its first layout and then shake it briefly. All of this runs on the UI
 * thread through invalidate and View setters.
 */
package com.belvilor.android.demo.shoot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belvilor.android.demo.R;

import java.util.ArrayList;
import java.util.List;

public class RecordButton extends View {
    private float progress;
    /**
     * Measured in degrees, 0 to 360 while progress stays within max; setSplit stores this value,
     * not the raw progress.
     */
    private float sweepAngle;
    private float arcRadius;
    private float innerRadius;
    /**
     * Base diameter factor; animateRadius adds its animated value to it, so a scale of 1 fills the
     * whole measured width.
     */
    private float scale = 1.0f;
    /**
     * -1 means the view has not been measured yet; onMeasure replaces it once and then never
     * again.
     */
    private int size = -1;
    private int strokeWidth;
    private int ringColor, fillColor, progressColor;
    private RectF arcBounds;

    private Paint ringPaint, fillPaint, redPaint, whitePaint;

    private int animDuration = 150;

    private ValueAnimator animator;

    /**
     * Set true when the long-press message is handled and cleared by releaseLock.
     */
    private boolean ready = true;

    /**
     * Sweep angles captured by setSplit, oldest first; deleteLastSplit removes from the end.
     */
    private List<Float> splits = new ArrayList<>();

    private boolean responseLongTouch = true;

    public void setResponseLongTouch(boolean responseLongTouch) {
        this.responseLongTouch = responseLongTouch;
    }

    public int getSplitCount() {
        return splits.size();
    }

    public float getCurrentPro() {
        return progress;
    }

    public RecordButton(Context context) {
        super(context);
        initPaints();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setOnGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public interface GestureListener {
        void onLongPress();
        void onClearSplits();
        void onDeleteLast();
        void onProgressFull();
    }

    private void initPaints() {
        // The stroke width is truncated to whole pixels, and every later strokeWidth / 2 is
        // integer division, so a width of 5 gives an inset of 2.
        strokeWidth = (int) getResources().getDimension(R.dimen.padding5);
        ringColor = getResources().getColor(R.color.white);
        fillColor = getResources().getColor(R.color.color_30_white);
        progressColor = getResources().getColor(R.color.topBar_color);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(progressColor);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStyle(Paint.Style.STROKE);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        // -1 as an ARGB int is opaque white.
        whitePaint.setColor(-1);
        whitePaint.setStrokeWidth(strokeWidth);
        whitePaint.setStyle(Paint.Style.STROKE);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(strokeWidth);
        redPaint.setStyle(Paint.Style.STROKE);

        arcBounds = new RectF();
    }

    private float maxRadius;
    private float minRadius;

    /**
     * No delay or message type is checked, so any message delivered here fires the long press, but
     * only when a listener is attached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (gestureListener != null) {
                ready = true;
                gestureListener.onLongPress();
            }
        }
    };

    private float downX, downY;
    private GestureListener gestureListener;
    private int max;
    // 是否是删除模式
    private boolean deleteMode;

    /**
     * A call made while the previous animation is still running is ignored, so overlapping grow
     * and shrink requests never fight over the radius.
     */
    private void animateRadius(float start, float end) {
        if (animator == null || !animator.isRunning()) {
            animator = ValueAnimator.ofFloat(start, end).setDuration(animDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The animated value is an offset on scale, so with size 200, scale 1 and
                    // value -0.2 the inner radius is 200 * 0.8 / 2 = 80.
                    innerRadius = size * (scale + value) / 2;
                    arcRadius = size * (scale + value) / 2 - strokeWidth;

                    // t is the fraction of the width left empty; the same example gives t = 0.2,
                    // so each bounds edge moves in by 200 * 0.2 / 2 = 20 plus half the stroke.
                    float t = 1.0f - scale - value;
                    arcBounds.left = (size * t / 2) + strokeWidth / 2;
                    arcBounds.top = (size * t / 2) + strokeWidth / 2;
                    arcBounds.right = (size * (1 - t / 2)) - strokeWidth / 2;
                    arcBounds.bottom = ((1 - t / 2) * size) - strokeWidth / 2;

                    Log.d("test", "t1: "+innerRadius+" t2: "+arcRadius+"  l "+arcBounds.left+" t "+arcBounds.top);

                    invalidate();
                }
            });
            animator.start();
        }
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * setMax has to come first: with max still 0, float division gives Infinity for positive
     * progress, which counts as full, and NaN for zero, which does not.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        float percent = progress / max;
        // Example: progress 30 of max 60 gives percent 0.5 and a sweep of 180 degrees.
        sweepAngle = 360 * percent;
        invalidate();
        // The listener is notified on every call at or past full, not only on the first one.
        if (percent >= 1) {
            // 进度满了
            if (gestureListener != null) {
                gestureListener.onProgressFull();
            }
        }
    }

    public void setSplit() {
        splits.add(sweepAngle);
        invalidate();
    }

    public void deleteLastSplit() {
        // Removal works only after setDeleteMode(true), and it leaves delete mode, so each removal
        // needs delete mode to be turned on again.
        if (deleteMode && splits.size() > 0) {
            splits.remove(splits.size()-1);
            deleteMode = false;
            invalidate();
        }
    }

    public void clearSplits() {
        // Clearing an empty list skips the redraw.
        if (splits.size() > 0) {
            splits.clear();
            invalidate();
        }
    }



    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        invalidate();
    }

    public boolean isDeleteMode() {
        return this.deleteMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure pass sets size and the bounds, so later width changes keep the
        // first size.
        if (size == -1) {
            size = getMeasuredWidth();
            innerRadius = size * scale / 2;
            arcRadius = size * scale / 2 - strokeWidth;
            // The bounds are inset by half the stroke so that the stroked ring stays inside the
            // view edges.
            arcBounds.left = strokeWidth / 2;
            arcBounds.top = strokeWidth / 2;
            arcBounds.right = size - strokeWidth / 2;
            arcBounds.bottom = size - strokeWidth / 2;
        }
    }

    private float originX = -1, originY = -1;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout records the home position that animateReturn goes back to.
        if (originX == -1) {
            originX = getX();
            originY = getY();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ringPaint.setColor(ringColor);
        // 270 degrees is the top of the circle; a sweep of more than 360 closes the ring fully.
        canvas.drawArc(arcBounds, 270, 365, false, ringPaint);

        fillPaint.setColor(fillColor);
        // The centre uses integer division of size, so an odd width puts it half a pixel off.
        canvas.drawCircle(size / 2, size / 2, innerRadius, fillPaint);

        // progress
        ringPaint.setColor(progressColor);
        // The progress arc is drawn last with the same paint recoloured, so it covers the
        // background ring from the top clockwise.
        canvas.drawArc(arcBounds, 270, sweepAngle, false, ringPaint);
    }

    /**
     * Offsets are taken once at the start, so the 50 ms move reaches the origin even if the view
     * moves again during it.
     */
    private void animateReturn() {
        float dX = originX - getX();
        float dY = originY - getY();

        float startX = getX(), startY = getY();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(50);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                setX(startX + dX * v);
                setY(startY + dY * v);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The shake runs along the axis that moved further, starting at a fifth of that
                // distance: dX 50 and dY 10 give bounceBack(10, true).
                if (Math.abs(dX) > Math.abs(dY)) {
                    bounceBack(dX / 5, true);
                } else {
                    bounceBack(dY / 5, false);
                }
            }
        });
        animator.start();
    }

    /**
     * Shared by every bounceBack run and not reset, so the sign of the next run's first frame
     * depends on how the last run ended.
     */
    boolean flipped;

    private void bounceBack(final float delta, final boolean x) {
        // The value shrinks from delta to 0 over 100 ms while the sign flips on each frame, so the
        // view swings to alternate sides of its origin with shrinking reach.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(delta, 0).setDuration(100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                v = flipped ? -v : v;
                if (x) {
                    setX(originX + v);
                } else {
                    setY(originY + v);
                }
                flipped = !flipped;
            }
        });
        valueAnimator.start();
    }

    public void releaseLock() {
        // Only clears the flag; it never sets it, which happens only in the Handler.
        if (ready) {
            ready = false;
        }
    }
}
