/*
 * Maps each CardContent.Card to one of nine view types and builds the matching AbstractCard view
 * for a card list. getCardViewType picks a type from the card's ct string, and createCard turns
 * that type into a card class; for the user type it also checks the adapter's tag. Every card
 * built gets the base adapter's title and footer and a reference to this adapter. Through that
 * reference a card can read the listener, selected game, extras and decorator held here.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.card.AbstractCard;
import com.belvilor.android.demo.ui.card.CardAddContactUserView;
import com.belvilor.android.demo.ui.card.CardAddUserActionView;
import com.belvilor.android.demo.ui.card.CardAddUserView;
import com.belvilor.android.demo.ui.card.CardBlackUserView;
import com.belvilor.android.demo.ui.card.CardCommentView;
import com.belvilor.android.demo.ui.card.CardEmptyView;
import com.belvilor.android.demo.ui.card.CardForbidView;
import com.belvilor.android.demo.ui.card.CardInteractionMsgView;
import com.belvilor.android.demo.ui.card.CardMusicItemView;
import com.belvilor.android.demo.ui.card.CardNewFriendView;
import com.belvilor.android.demo.ui.card.CardSearchImpressionView;
import com.belvilor.android.demo.ui.card.CardTitleView;
import com.belvilor.android.demo.ui.card.CardUserInfoView;
import com.belvilor.android.demo.ui.card.CardWapEnterView;

public class CardAdapter extends BaseCardAdapter<CardContent.Card> {

    /**
     * Must stay above the largest TYPE_ value. The types run from 0 to 8.
     */
    private static final int VIEW_TYPE_COUNT = 9;

    /**
     * These ids are returned by getCardViewType and switched on in createCard, so each must stay
     * between 0 and VIEW_TYPE_COUNT - 1.
     */
    private static final int TYPE_WAP_ENTER = 0;
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_MUSIC = 3;
    private static final int TYPE_INTERACTION = 4;
    private static final int TYPE_USER = 5;
    private static final int TYPE_COMMENT = 6;
    /**
     * TYPE_HONOR has no case in createCard, so an "honor" card reaches the default branch and is
     * built as a CardEmptyView, the same as TYPE_DEFAULT.
     */
    private static final int TYPE_HONOR = 7;
    private static final int TYPE_IMPRESSION = 8;

    /**
     * Public state that cards can read through the adapter reference createCard gives them; the
     * setters below write these same fields.
     */
    public String sourcePage;
    public SelectGame selectedGame;
    public String extraFirst;
    public String extraSecond;
    public OnCardClickListener listener;

    /**
     * Only the setter and getter here touch it; CardMusicItemView is the one card class that also
     * gets this adapter in its constructor.
     */
    private IjkMusicPlayer decorator;

    public CardAdapter(Context context, String sourcePage) {
        super(context, sourcePage);
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedGame(SelectGame selectedGame) {
        this.selectedGame = selectedGame;
    }

    public void setExtra(String extraFirst, String extraSecond) {
        this.extraFirst = extraFirst;
        this.extraSecond = extraSecond;
    }

    public void setDecorator(IjkMusicPlayer decorator) {
        this.decorator = decorator;
    }

    public IjkMusicPlayer getDecorator() {
        return decorator;
    }

    @Override
    public int getCardTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCardViewType(int position) {
        // Compares card.ct against fixed strings in turn, with the literal as the receiver of
        // equals, so a null ct matches nothing and stays TYPE_DEFAULT. For example, ct "music"
        // gives 3, and any unlisted value gives 1.
        CardContent.Card card = mList.get(position);
        int type = TYPE_DEFAULT;
        if ("wap_en".equals(card.ct)) {
            type = TYPE_WAP_ENTER;
        } else if ("title".equals(card.ct)) {
            type = TYPE_TITLE;
        } else if ("music".equals(card.ct)) {
            type = TYPE_MUSIC;
        } else if ("uim".equals(card.ct)) {
            type = TYPE_INTERACTION;
        } else if ("user".equals(card.ct)) {
            type = TYPE_USER;
        } else if ("comment".equals(card.ct)) {
            type = TYPE_COMMENT;
        } else if ("honor".equals(card.ct)) {
            type = TYPE_HONOR;
        } else if ("impression".equals(card.ct)) {
            type = TYPE_IMPRESSION;
        }
        return type;
    }

    @Override
    public AbstractCard<CardContent.Card> createCard(ViewGroup parent, int position, int viewType) {
        AbstractCard card;
        switch (viewType) {
            case TYPE_WAP_ENTER:
                card = new CardWapEnterView(mContext, this.tag);
                break;
            case TYPE_TITLE:
                card = new CardTitleView(mContext, tag);
                break;
            case TYPE_MUSIC:
                card = new CardMusicItemView(mContext, tag, this);
                break;
            case TYPE_INTERACTION:
                card = new CardInteractionMsgView(mContext, tag);
                break;
            // User cards are split by the adapter-wide tag, not by the card, so all user cards in
            // one adapter get the same class; an unmatched tag gives CardUserInfoView.
            case TYPE_USER:
                if ("pffl".equals(tag)) {
                    card = new CardForbidView(mContext, tag);
                } else if ("p_new_friends_join_notify".equals(tag)) {
                    card = new CardNewFriendView(mContext, tag);
                } else if ("add_friends".equals(tag)) {
                    card = new CardAddUserView(mContext, tag);
                } else if ("apply_flist".equals(tag)) {
                    card = new CardAddUserActionView(mContext, tag);
                } else if ("add_contact_friends".equals(tag)){
                    card = new CardAddContactUserView(mContext, tag);
                } else if ("black_flist".equals(tag)) {
                    card = new CardBlackUserView(mContext, tag);
                } else {
                    card = new CardUserInfoView(mContext, tag);
                }
                break;
            case TYPE_COMMENT:
                card = new CardCommentView(mContext, tag);
                break;
            case TYPE_IMPRESSION:
                card = new CardSearchImpressionView(mContext, tag);
                break;
            default:
                card = new CardEmptyView(mContext, tag);
                break;
        }
        // Done after the switch so that every branch, including the default one, gets the title,
        // the footer and this adapter.
        card.sourcePage = title;
        card.sourceTag = footer;
        card.adapter = this;
        return card;
    }

    /**
     * Receives the list position and the card that was clicked; this class stores the callback but
     * does not call it itself.
     */
    public interface OnCardClickListener {
        void onCardClick(int position, CardContent.Card card);
    }
}
