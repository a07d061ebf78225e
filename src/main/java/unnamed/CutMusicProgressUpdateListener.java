/*
 * Animator update listener that captures a CutMusicProgressView and one
 * RelativeLayout.LayoutParams and, on every animation frame, hands both plus the ValueAnimator to
 * the static CutMusicProgressView.updateOverlayMarginFor. The same LayoutParams object is passed
 * on each frame, so any change made to it carries over to the next frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.ui.extendviews.CutMusicProgressView;

public final class CutMusicProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  private final CutMusicProgressView view;
  private final RelativeLayout.LayoutParams params;

  private CutMusicProgressUpdateListener(CutMusicProgressView view,
      RelativeLayout.LayoutParams params) {
    this.view = view;
    this.params = params;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    CutMusicProgressView.updateOverlayMarginFor(view, params, animation);
  }

  public static ValueAnimator.AnimatorUpdateListener create(CutMusicProgressView view,
      RelativeLayout.LayoutParams params) {
    return new CutMusicProgressUpdateListener(view, params);
  }
}
