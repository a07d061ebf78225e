package unnamed;

import android.view.View;

import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;
import com.belvilor.android.demo.ui.extendviews.RecomImpressionView;

/** A tap on a recommended tag picks it on the add-impression screen. */
public class ImpressionClickListener implements View.OnClickListener {

    private final RecomImpressionView view;
    private final Impression impression;

    public ImpressionClickListener(RecomImpressionView view, Impression impression) {
        this.view = view;
        this.impression = impression;
    }

    @Override
    public void onClick(View v) {
        if (impression != null && view.getContext() instanceof AddImpressionActivity) {
            ((AddImpressionActivity) view.getContext()).onImpressionSelected(impression);
        }
    }
}
