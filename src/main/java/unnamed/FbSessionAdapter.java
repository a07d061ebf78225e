/*
 * Lists FbMessageSession items, showing each one's creation time, message, selected presets and a
 * badge with its new-message count. Row views are recycled through a holder stored in the view
 * tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.framework.store.model.FbMessageSession;

public class FbSessionAdapter extends ListBaseAdapter<FbMessageSession> {

    public FbSessionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FbSessionViewHolder holder = null;
        FbMessageSession session = getList().get(position);

        if (convertView == null) {
            holder = new FbSessionViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_fb_session, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_msg_info);
            holder.tipView = (TextView) convertView.findViewById(R.id.tv_tip_size);
            convertView.setTag(holder);
        } else {
            holder = (FbSessionViewHolder) convertView.getTag();
        }
        // createTime is turned into a string by appending an empty string, and then passed to
        // TimeFormatter.format.
        holder.dateView.setText(TimeFormatter.format(session.createTime + ""));
        holder.titleView.setText(session.message);
        holder.infoView.setText(session.selectedPresets);
        //显示未读数
        if (session.newCount > 0) {
            // A positive count is shown as text. Zero or less hides the badge with GONE, which
            // also clears a badge left on a recycled row.
            holder.tipView.setText(String.valueOf(session.newCount));
            holder.tipView.setVisibility(View.VISIBLE);
        } else {
            holder.tipView.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Caches the four text views that are found when a row is inflated.
     */
    class FbSessionViewHolder {
        TextView dateView;
        TextView titleView;
        TextView infoView;
        TextView tipView;
    }
}
