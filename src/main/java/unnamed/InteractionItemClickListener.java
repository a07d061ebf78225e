/*
 * Keeps one CommonDialog and, on each click, passes it with the clicked view to the static
 * CardInteractionMsgView.onCancelClick; other classes build instances through create.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.card.CardInteractionMsgView;

public final class InteractionItemClickListener implements View.OnClickListener {


    private final CommonDialog item;

    private InteractionItemClickListener(CommonDialog item) {
        this.item = item;
    }

    public static View.OnClickListener create(CommonDialog item) {
        return new InteractionItemClickListener(item);
    }

    private static View.OnClickListener obtain(CommonDialog item) {
        return new InteractionItemClickListener(item);
    }

    @Override
    public void onClick(View v) {
        CardInteractionMsgView.onCancelClick(item, v);
    }
}
