/*
 * Abstract list adapter that draws each item as a card view. Subclasses give the number of card
 * types, the card type for each position, and a factory for new cards. getView joins these to the
 * platform's view recycling. The class also holds title, subtitle and footer strings, plus a tag
 * set at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.demo.ui.card.AbstractCard;

/**
 * 基类
 */
public abstract class BaseCardAdapter<T> extends ListBaseAdapter<T> {

    protected String title;
    protected String subtitle;
    protected String footer;
    protected String tag;

    public BaseCardAdapter(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public void setFooter(String footer){
        this.footer = footer;
    }

    public String getTitle(){
        return title;
    }

    public String getFooter(){
        return footer;
    }

    public String getSubtitle(){
        return subtitle;
    }

    /**
     * 不同的卡片数目
     */
    public abstract int getCardTypeCount();

    /**
     * 卡片对应类型
     */
    public abstract int getCardViewType(int position);

    /**
     * 创建卡片
     */
    public abstract AbstractCard<T> createCard(ViewGroup parent, int position, int viewType);

    @Override
    public int getViewTypeCount() {
        return getCardTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getCardViewType(position);
    }

    /**
     * A non-null convertView is cast and reused as the card, so a recycled view must be an
     * AbstractCard that createCard made for the same view type. Either way, the item at the
     * position is bound through setCardContent before the card is returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AbstractCard<T> card;
        T bm = getList().get(position);
        int viewType = getItemViewType(position);
        if(view == null){
            card = createCard(parent, position, viewType);
            card.setCardContent(bm, position, parent);
        }else {
            card = (AbstractCard<T>)view;
            card.setCardContent(bm, position, parent);
        }
        return card;
    }
}
