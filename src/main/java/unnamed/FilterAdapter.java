package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.VideoFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter grid of the recorder's filter panel: each filter's picture and name, the selected one marked.
 */
public class FilterAdapter extends BaseAdapter {
    private final Context context;
    private List<VideoFilter> list = new ArrayList<VideoFilter>();
    private int selectedType;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<VideoFilter> list) {
        this.list = list == null ? new ArrayList<VideoFilter>() : list;
    }

    public List getList() {
        return list;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoFilter filter = list.get(position);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = DensityUtils.dip2px(context, 56);
        ImageView picture = new ImageView(context);
        picture.setImageResource(filter.resId);
        item.addView(picture, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setText(filter.name);
        name.setGravity(Gravity.CENTER);
        boolean selected = filter.type == selectedType;
        name.setTextColor(selected ? context.getResources().getColor(R.color.camera_theme_selected_bgcolor) : Color.WHITE);
        item.addView(name);
        return item;
    }
}
