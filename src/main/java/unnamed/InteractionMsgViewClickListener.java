/*
 * Captures a CardInteractionMsgView and a CommonDialog when created. On each click it passes both,
 * plus the clicked view, to the static CardInteractionMsgView.onConfirmClick. The constructor is
 * private, so instances come from create.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.card.CardInteractionMsgView;

public final class InteractionMsgViewClickListener implements View.OnClickListener {

    private final CardInteractionMsgView view;

    private final CommonDialog item;

    private InteractionMsgViewClickListener(CardInteractionMsgView view, CommonDialog item) {
        this.view = view;
        this.item = item;
    }

    public static View.OnClickListener create(CardInteractionMsgView view, CommonDialog item) {
        return new InteractionMsgViewClickListener(view, item);
    }

    private static View.OnClickListener obtain(CardInteractionMsgView view, CommonDialog item) {
        return new InteractionMsgViewClickListener(view, item);
    }

    @Override
    public void onClick(View v) {
        CardInteractionMsgView.onConfirmClick(view, item, v);
    }
}
