/*
 * Shows a music trimming strip. setMusicDuration fills a horizontal scroll view with one
 * screen-wide progress image per cut-length segment, then starts a looping animator that slides an
 * overlay image across one screen width per cut duration. Scroll offsets are turned into playback
 * positions by the ratio musicDuration/scrollRange. Those positions go to a ScrollChangeListener
 * each time the animation loops and when messages reach the shared handler. Code 3 on that handler
 * stops the sweep and code 0 starts it again, while hiding or detaching the view discards the
 * animator.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;

import unnamed.CutMusicProgressUpdateListener;
import unnamed.DensityUtils;

/**
 * 截取音乐，音频进度显示View
 */
public class CutMusicProgressView extends RelativeLayout{
	private LinearLayout progressContainer;
	private CustomHorizontalScrollView scrollView;
	private ImageView progressOverlay;
	
	/**
	 * Total length and cut length share one unit. The animator treats cutDuration as seconds,
	 * since it multiplies it by 1000 to get milliseconds.
	 */
	private int musicDuration;
	private int segmentCount;
	private int cutDuration;
	/**
	 * Pixel width of the whole scrollable strip, used to map scroll offsets to positions.
	 */
	private int scrollRange;
	
	//动画开始时的播放位置
	private long animationTime;
	private String cutSourcePath;
	private ValueAnimator progressAnimator;
	
	private ScrollChangeListener scrollListener;
	
	public interface ScrollChangeListener{
		
		/**
		 * 滚动事件停止
		 */
		void onScrollEnd();
		
		/**
		 * 当前播放的位置
		 * @param position
		 */
		void onProgress(int position);

		/**
		 * 滚动条左右滑动
		 * @param x
		 * @param y
		 * @param oldX
		 * @param oldY
		 */
		void onScrollPosition(int x, int y, int oldX, int oldY);
	}
	
	public CutMusicProgressView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.layer_cut_music_progress_view, this);
		initViews();
	}
	
	public CutMusicProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.layer_cut_music_progress_view, this);
		initViews();
	}
	
	public CutMusicProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.layer_cut_music_progress_view, this);
		initViews();
	}

	private void initViews() {
		progressContainer = (LinearLayout) findViewById(R.id.lv_music_progress);
		progressOverlay = (ImageView) findViewById(R.id.iv_progress_overly);
		scrollView = (CustomHorizontalScrollView) findViewById(R.id.hv_horizontal_progress_view);
		// The scroll view is given this handler, so messages with the codes 0, 3 and 4 handled
		// below can come from it.
		scrollView.setHandler(handler);
	}

	public void setOnScrollChangeListener(ScrollChangeListener scrollListener){
		this.scrollListener = scrollListener;
	}
	
	/*
	 * 音乐总长度和要截取的音频时长
	 * @param duration 音乐总时长
	 * @param cutDuration 截取时长		
	 */
	public void setMusicDuration(int duration, int cutDuration){
		// cutDuration must be non-zero, because the integer division for scrollRange throws
		// ArithmeticException on zero. Example: duration 95 and cutDuration 30 give ceil(3.17) = 4
		// segments, and on a 1080 px screen scrollRange = 1080 * 95 / 30 = 3420 px.
		this.musicDuration = duration;
		this.cutDuration = cutDuration;
		this.segmentCount = (int) Math.ceil(musicDuration / (float)cutDuration);
		scrollRange = DensityUtils.getScreenWidth(getContext()) * duration / cutDuration;
		// Caps scrolling at the strip width. Each call appends another set of images, since
		// addProgressImages does not clear the container.
		scrollView.setMaxRightEdge(scrollRange);
		addProgressImages();
		startProgressAnimation();
	}
	
	public int getCutDuration(){
		return this.cutDuration;
	}
	
	public int getCurrentAnamationTime(){
		return (int) animationTime;
	}
	
	/**
	 * The animator is built only while the field is null and is reused afterwards; later calls
	 * just call start() on it again.
	 */
	private void startProgressAnimation() {
		if (progressAnimator == null) {
			final RelativeLayout.LayoutParams lp = (LayoutParams) progressOverlay.getLayoutParams();
			// Values run from 0 to the screen width in pixels and are used directly as the
			// overlay's left margin.
			progressAnimator = ValueAnimator.ofFloat(0, DensityUtils.getScreenWidth(getContext()));
			// A cutDuration of 30 gives a 30000 ms sweep.
			progressAnimator.setDuration(cutDuration * 1000);
			// -1 is ValueAnimator.INFINITE, so the sweep loops until it is cancelled.
			progressAnimator.setRepeatCount(-1);
			progressAnimator.setCurrentPlayTime(animationTime);
			progressAnimator.setInterpolator(new LinearInterpolator());
			progressAnimator.addUpdateListener(CutMusicProgressUpdateListener.create(this, lp));
			progressAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					if (scrollListener != null) {
						// On every loop, reports the position under the current scroll offset.
						// With scrollRange 3420 and musicDuration 95, scrollX 1140 gives
						// (int)(1140 * 95 / 3420.0) = 31.
						scrollListener.onProgress((int) (scrollView.getScrollX() * ((float)musicDuration/scrollRange)));
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		}
		
		progressAnimator.start();
	}
	
	/**
	 * Reads the value from progressAnimator, and does nothing once hiding or detaching has cleared
	 * that field.
	 */
	private void updateOverlayMargin(RelativeLayout.LayoutParams lp, ValueAnimator animator){
		if(progressAnimator != null){
			Object value = progressAnimator.getAnimatedValue();
			if (value != null) {
				lp.leftMargin = (int) ((Float) progressAnimator.getAnimatedValue()).floatValue();
				progressOverlay.setLayoutParams(lp);
			}
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Showing restarts the sweep only if it was discarded and a duration has been set. Hiding
		// cancels it and drops the animator, so the next show rebuilds it from play time 0.
		if(visibility == VISIBLE){
			if(progressAnimator == null && musicDuration > 0){
				startProgressAnimation();
			}
		}else{
			if(progressAnimator!=null){
				this.animationTime = 0;
				progressAnimator.cancel();
				progressAnimator = null;
			}
		}
	}
	
	/**
	 * Each image is one screen wide, matching one cut segment, so segmentCount images cover at
	 * least scrollRange.
	 */
	private void addProgressImages(){
		for(int i = 0; i < segmentCount; ++i){
			ImageView view = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.width = DensityUtils.getScreenWidth(getContext());
			view.setImageResource(R.drawable.ic_music_progress);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			progressContainer.addView(view, lp);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only pending code 0 messages are dropped, so a queued restart cannot run after detach.
		handler.removeMessages(0);
		if(progressAnimator != null){
			progressAnimator.cancel();
			progressAnimator = null;
		}
	}

	/**
	 * Static bridge that gives code outside this class access to the private overlay update.
	 */
	public static void updateOverlayMarginFor(CutMusicProgressView view, RelativeLayout.LayoutParams lp, ValueAnimator animator) {
		view.updateOverlayMargin(lp, animator);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view.
	 */
	public Handler handler = new Handler(){
		
		@Override
        public void handleMessage(Message msg) {

		    switch (msg.what) {
		        case 0:
                    if (scrollListener != null) {
                        // Code 0 reports the position under the current scroll offset, then starts
                        // the sweep again. Nothing happens when no listener is set.
                        int position = (int) (scrollView.getScrollX() * ((float) musicDuration/scrollRange));
                        scrollListener.onProgress(position);
                        startProgressAnimation();

                    }
                    break;
                case 3:
		            // Code 3 reports that scrolling ended and stops a running sweep, rewinding its
		            // play time to 0.
		            if (scrollListener != null) {
	                    scrollListener.onScrollEnd();
	                }

                    if (progressAnimator != null && progressAnimator.isRunning()) {
                        progressAnimator.cancel();
                        progressAnimator.setCurrentPlayTime(0);
                    }
		            break;
		        case 4:
		            // Code 4 forwards the x, y, oldX and oldY ints carried in the message bundle.
		            if (scrollListener != null) {
                        scrollListener.onScrollPosition(msg.getData().getInt("x"), msg.getData().getInt("y"), msg.getData().getInt("oldX"), msg.getData().getInt("oldY"));
                    }
		            break;
		    }

		}
	};
}
