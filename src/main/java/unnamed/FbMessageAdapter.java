/*
 * Shows each FbMessage of one FbMessageSession as a dated bubble: on the right when owner is 1, on
 * the left otherwise. Rows are recycled through a view holder kept in the view tag. The session is
 * read only to fill a right-side message that has no text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.framework.store.model.FbMessage;
import com.belvilor.android.framework.store.model.FbMessageSession;

public class FbMessageAdapter extends ListBaseAdapter<FbMessage> {

    private FbMessageSession session;

    public FbMessageAdapter(Context context, FbMessageSession session) {
        super(context);
        this.session = session;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FbMessageViewHolder holder = null;
        FbMessage message = getList().get(position);

        // Views are looked up once per inflated row and cached in its tag; a recycled convertView
        // is expected to carry an FbMessageViewHolder.
        if (convertView == null) {
            holder = new FbMessageViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_fb_his, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_fb_reply_date);
            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_left_msg);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right_msg);
            holder.leftTextView = (TextView) convertView.findViewById(R.id.tv_left_fb_reply_content);
            holder.rightTextView = (TextView) convertView.findViewById(R.id.tv_right_fb_reply_content);
            convertView.setTag(holder);
        } else {
            holder = (FbMessageViewHolder) convertView.getTag();
        }

        // Each row shows the message's month and day, using the pattern given here.
        holder.dateView.setText(TimeFormatter.format(message.createTime, "MM月dd日"));

        // Both layouts get their visibility set on every bind, because a recycled row may have
        // shown the other side before. An owner-1 message with empty text shows
        // session.selectedPresets instead.
        if (1 == message.owner) {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightTextView.setText(StringUtil2.isEmpty(message.message) ? session.selectedPresets : message.message);
        } else {
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.leftTextView.setText(message.message);
        }
        return convertView;
    }

    class FbMessageViewHolder {
        TextView dateView;
        RelativeLayout leftLayout;
        RelativeLayout rightLayout;
        TextView leftTextView;
        TextView rightTextView;
    }
}
