package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.belvilor.android.demo.im.model.ImMessageConversation;
import com.belvilor.android.demo.im.view.ImGroupConversationView;
import com.belvilor.android.demo.ui.card.AbstractCard;

/**
 * Rows of the conversation list: one row type, ImGroupConversationView.
 */
public class ConversationAdapter extends BaseCardAdapter<ImMessageConversation> {

    public ConversationAdapter(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public int getCardTypeCount() {
        return 1;
    }

    @Override
    public int getCardViewType(int position) {
        return 0;
    }

    @Override
    public AbstractCard<ImMessageConversation> createCard(ViewGroup parent, int position, int viewType) {
        ImGroupConversationView card = new ImGroupConversationView(mContext, tag);
        card.adapter = this;
        return card;
    }
}
