/*
 * Sets up a SwipeBackLayout for one Activity in two calls. createSwipeBackLayout clears the window
 * and decor view backgrounds and inflates the layout, and attachToActivity then hands the activity
 * to it. findViewById and getSwipeBackLayout return null until the layout has been created.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.widget.dragback.SwipeBackLayout;

public class SwipeBackHelper {

    private Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void createSwipeBackLayout() {
        // Makes the window background transparent and removes the decor view's background, so
        // neither one paints behind the content.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);

        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(activity).inflate(R.layout.swipeback_layout, null);
    }

    public void attachToActivity() {
        // createSwipeBackLayout must run first; until then swipeBackLayout is null.
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        if (swipeBackLayout != null) {
            return swipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
