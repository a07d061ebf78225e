/*
 * Fills a list row for each AppInfo with its icon and label. Each getView call inflates
 * list_item_apps afresh without looking at convertView, then reads both fields from the item at
 * that position in mList.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.framework.store.model.AppInfo;

public class AppListAdapter extends ListBaseAdapter<AppInfo> {
    public AppListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_apps, null);
        ImageView icView = (ImageView) contentView.findViewById(R.id.img_icon);
        icView.setImageDrawable(mList.get(position).icon);
        TextView nameView = (TextView) contentView.findViewById(R.id.tv_name);
        nameView.setText(mList.get(position).label);
        return contentView;
    }
}
