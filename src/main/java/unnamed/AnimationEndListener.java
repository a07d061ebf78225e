package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.belvilor.android.demo.ui.extendviews.VideoImpressionView;

/** Hides the +1 view of the impression view once its rise animation has run. */
public class AnimationEndListener implements Animation.AnimationListener {

    private final VideoImpressionView view;

    public AnimationEndListener(VideoImpressionView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.addAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
