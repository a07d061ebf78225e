/*
 * Animator update listener tied to a MainTabActivity and a fixed index. On every animation frame
 * it passes the activity, that index and the animator to MainTabActivity.dispatchIndicatorAnimate,
 * which can read the current animated value from the animator.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.belvilor.android.demo.ui.activities.MainTabActivity;

public final class MainTabAnimListener implements ValueAnimator.AnimatorUpdateListener {
  private final MainTabActivity activity;

  private final int index;

  private MainTabAnimListener(MainTabActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  public static ValueAnimator.AnimatorUpdateListener create(MainTabActivity activity,
      int index) {
    return new MainTabAnimListener(activity, index);
  }

  private static ValueAnimator.AnimatorUpdateListener newInstance(MainTabActivity activity,
      int index) {
    return new MainTabAnimListener(activity, index);
  }

  @Override public void onAnimationUpdate(ValueAnimator animator) {
    MainTabActivity.dispatchIndicatorAnimate(activity, index, animator);
  }
}
