package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.content.CardContent;

/** Grid cells of the music categories: the category's picture above its name. */
public class ClassifyMusicAdapter extends ListBaseAdapter<CardContent.Card> {

    public ClassifyMusicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = (int) (56 * mContext.getResources().getDisplayMetrics().density);
            ImageView pic = new ImageView(mContext);
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(pic, new LinearLayout.LayoutParams(size, size));
            cell.addView(new TextView(mContext));
        }
        CardContent.MusicCate cate = mList.get(position).musicCate;
        ImageView pic = (ImageView) cell.getChildAt(0);
        TextView name = (TextView) cell.getChildAt(1);
        name.setText(cate == null ? "" : cate.name);
        if (cate != null) {
            ImageLoader2.display(cate.pic, pic);
        } else {
            pic.setImageDrawable(null);
        }
        return cell;
    }
}
