package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.content.CardContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The chips of the send-preview screen's impression list (type 0) and friend list (type 1): the first card
 * is the "add" entry, every other chip shows its tag or nickname and a delete mark.
 */
public class ImpressionAdapter extends BaseAdapter {

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private final Context context;
    private final int type;
    private final OnDeleteListener deleteListener;
    private final List<CardContent.Card> list = new ArrayList<CardContent.Card>();

    public ImpressionAdapter(Context context, int type, OnDeleteListener deleteListener) {
        this.context = context;
        this.type = type;
        this.deleteListener = deleteListener;
    }

    public void add(CardContent.Card card) {
        list.add(card);
        notifyDataSetChanged();
    }

    public List<CardContent.Card> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CardContent.Card card = list.get(position);
        LinearLayout chip = new LinearLayout(context);
        chip.setOrientation(LinearLayout.HORIZONTAL);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtils.dip2px(context, 6);
        chip.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        if (type == 0) {
            name.setText(card.impression == null ? "" : card.impression.tagName);
        } else {
            name.setText(card.user == null ? "" : card.user.nickName);
        }
        chip.addView(name);
        if (position > 0) {
            TextView delete = new TextView(context);
            delete.setText(" ×");
            delete.setTextColor(Color.WHITE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(position);
                    }
                }
            });
            chip.addView(delete);
        }
        return chip;
    }
}
