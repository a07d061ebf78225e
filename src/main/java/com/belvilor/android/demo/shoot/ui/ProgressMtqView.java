/*
 * Draws recorded parts as touching horizontal bars, each as wide as its shoot duration's share of
 * maxDuration, in two alternating colours. Callers supply the parts through setData and the scale
 * through setMaxDuration. Neither call requests a redraw, so new data shows on the next onDraw.
 */
package com.belvilor.android.demo.shoot.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belvilor.android.demo.R;
import com.yixia.camera.model.MediaObject;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.ToastUtil;

public class ProgressMtqView extends View {

    private Paint oddPaint;
    private Paint dividerPaint;

    private List<MediaObject.MediaPart> mediaParts;
    private int maxDuration;

    private boolean enabled;

    private int dividerWidth;

    public ProgressMtqView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressMtqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressMtqView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        dividerPaint = new Paint();
        oddPaint = new Paint();
        dividerWidth = DensityUtils.dip2px(getContext(), 1.0f);

        setBackgroundColor(getResources().getColor(R.color.camera_bg));

        dividerPaint.setColor(getResources().getColor(R.color.assist_blue));
        dividerPaint.setStyle(Paint.Style.FILL);

        oddPaint.setColor(getResources().getColor(R.color.submit_normal));
        oddPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ToastUtil.isEmpty(mediaParts)) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            int offsetX = 0;
            for (MediaObject.MediaPart mp : mediaParts) {
                // The 1.0f makes the division floating-point before scaling. Example: shoot 2500,
                // maxDuration 10000, width 800 gives a 200 px bar.
                int endX = offsetX + (int) (1.0f * mp.getShootDuration() / maxDuration * width);
                // indexOf returns the part's position in the list; even positions use dividerPaint
                // and odd positions use oddPaint.
                canvas.drawRect(offsetX, 0, endX, height, mediaParts.indexOf(mp) % 2 == 0 ?
                        dividerPaint : oddPaint);
                // Each bar starts where the previous one ended, so the bars leave no gaps.
                offsetX = endX;
            }
        }
    }

    public void setData(List<MediaObject.MediaPart> mediaParts) {
        this.mediaParts = mediaParts;
    }

    public void setMaxDuration(int maxDuration) {
        // Only the first non-zero value is kept and later calls are ignored; a call with 0 leaves
        // the field open for a later call.
        if (this.maxDuration == 0) {
            this.maxDuration = maxDuration;
        }
    }
}
