package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.shoot.VideoSendPreviewActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;

/**
 * Rows of the draft box: the draft's cover and title. A tap opens the draft in the send preview; a
 * long press deletes it, and the last deletion shows the empty state.
 */
public class DraftBoxAdapter extends ListBaseAdapter<FaceRecord> {

    private final Activity activity;
    private final LoadStatusView statusView;
    private final String refer;

    public DraftBoxAdapter(Activity activity, LoadStatusView statusView, String refer) {
        super(activity);
        this.activity = activity;
        this.statusView = statusView;
        this.refer = refer;
    }

    public void clear() {
        clean();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            int size = (int) (64 * mContext.getResources().getDisplayMetrics().density);
            ImageView cover = new ImageView(mContext);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            row.addView(new TextView(mContext), new LinearLayout.LayoutParams(0, size, 1f));
        }
        final FaceRecord record = mList.get(position);
        ImageLoader2.display(StringUtil2.isNotEmpty(record.imgUrl) ? record.imgUrl : record.originImgUrl, (ImageView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(StringUtil2.isEmpty(record.title) ? "" : record.title);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSendPreviewActivity.start((BaseActivity) activity, record, refer);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DaoManager.getInstance().getDao(FaceRecord.class).delete(record);
                mList.remove(record);
                notifyDataSetChanged();
                if (mList.isEmpty()) {
                    statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, "my_draft");
                }
                return true;
            }
        });
        return row;
    }
}
