/*
 * Shows the photos listed for a ChoosePhotoActivity in square cells, each a third of the screen
 * width, and marks the ones the activity reports as selected. The activity serves as the context
 * and as the source of the selected set. Each bind reloads the thumbnail from its path and sets
 * the overlay.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.LocalMedia;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.ChoosePhotoActivity;

public class PhotoListAdapter extends ListBaseAdapter<LocalMedia> {

    /**
     * Also given to the base class as its context; its getSelectedMedia is read on every bind.
     */
    private ChoosePhotoActivity activity;

    public PhotoListAdapter(ChoosePhotoActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.list_choose_photo_item_view, null);
            holder = new PhotoViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo_pic);
            holder.selectedView = (TextView) convertView.findViewById(R.id.tv_photo_selected);

            RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The size is computed once, when the row is inflated: the screen width less 6 dip,
            // split by three. If dip2px gives 18 for 6.0 on a 1080-pixel screen, each side is
            // (1080 - 18) / 3 = 354.
            thumbParams.width = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 6.0F)) / 3;
            thumbParams.height = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 6.0F)) / 3;
            holder.photoView.setLayoutParams(thumbParams);

            // The selected overlay gets the same size as the thumbnail.
            RelativeLayout.LayoutParams selectedParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            selectedParams.width = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 6.0F)) / 3;
            selectedParams.height = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 6.0F)) / 3;
            holder.selectedView.setLayoutParams(selectedParams);

            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    class PhotoViewHolder {

        ImageView photoView;
        TextView selectedView;
    }

    private void bindView(int position, PhotoViewHolder holder) {
        // The image is loaded only for an in-range, non-null item with a non-empty path; otherwise
        // the recycled image is left as it was.
        if (!ToastUtil.isEmpty(getList()) && getList().size() > position
                && getList().get(position) != null) {
            String path = getList().get(position).path;
            if (StringUtil2.isNotEmpty(path)) {
                ImageLoader2.loadUrl(path, holder.photoView);
            }
        }
        // Selection is found by contains on activity.getSelectedMedia(), so it depends on LocalMedia
        // equality. Visibility is set both ways because rows are recycled.
        if (activity.getSelectedMedia().contains(getList().get(position))) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
    }
}
