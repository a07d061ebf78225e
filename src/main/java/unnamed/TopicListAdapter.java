/*
 * Shows one icon per ArTab, using the tab's selected version when its id equals selectedTabId.
 * Three fixed tab ids use bundled drawables, and every other tab loads its selPic or norPic URL.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ArResContent;

public class TopicListAdapter extends ListBaseAdapter<ArResContent.ArTab> {

    /**
     * getView calls equals on this on every bind, so it must not be null; a new value shows only
     * once the rows are bound again.
     */
    public String selectedTabId = "";

    public TopicListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TopicViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_topic, null);
            holder = new TopicViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.ic_beauty_ar_topic_pic);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        ArResContent.ArTab arTab = getList().get(i);
        // The constant is the receiver of equals, so a null tabId falls through to the URL branch.
        if (ArResContent.HISTORY.equals(arTab.tabId)) {
            int resId = selectedTabId.equals(arTab.tabId) ? R.drawable.ic_sticker_topic_like_sel : R.drawable.ic_sticker_topic_like_nor;
            ImageLoader2.loadResource(resId, holder.imageView);
        } else if (ArResContent.HOT.equals(arTab.tabId)) {
            int resId = selectedTabId.equals(arTab.tabId) ? R.drawable.ic_beauty_ar_recomm_hot_sel : R.drawable.ic_beauty_ar_recomm_hot_nor;
            ImageLoader2.loadResource(resId, holder.imageView);
        } else if (ArResContent.EMPTY.equals(arTab.tabId)) {
            int resId = selectedTabId.equals(arTab.tabId) ? R.drawable.ic_beauty_ar_none_sel : R.drawable.ic_clean_to_none_nor;
            ImageLoader2.loadResource(resId, holder.imageView);
        } else {
            String picPath = selectedTabId.equals(arTab.tabId) ? arTab.selPic : arTab.norPic;
            ImageLoader2.loadUrl(picPath, holder.imageView, R.color.transparent);
        }
        return convertView;
    }

    public void setSelectedTabId(String selectedTabId) {
        this.selectedTabId = selectedTabId;
    }

    /**
     * Caches the one ImageView that is found when a row is inflated.
     */
    class TopicViewHolder {
        ImageView imageView;
    }
}
