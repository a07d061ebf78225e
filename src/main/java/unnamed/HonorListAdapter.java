/*
 * Lists GameHonor items and shows only each honor's name, in a recycled row whose TextView is
 * cached in a view holder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.game.model.GameHonor;

/**
 * 游戏勋章适配器
 */
public class HonorListAdapter extends ListBaseAdapter<GameHonor> {

    private boolean selectable = true;

    public HonorListAdapter(Context context) {
        super(context);
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HonorViewHolder holder = null;
        // A row is inflated only when no view is offered for reuse. Otherwise the holder stored in
        // its tag is read back, so every recycled view must have come from this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_hornor_tab, null);
            holder = new HonorViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_game_name);
            convertView.setTag(holder);
        } else {
            holder = (HonorViewHolder) convertView.getTag();
        }
        GameHonor honor = getList().get(position);
        holder.nameView.setText(honor.name);
        
        return convertView;
    }

    class HonorViewHolder {
        TextView nameView;
    }
}
