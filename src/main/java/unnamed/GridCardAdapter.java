/*
 * Lays out cards two per grid row, either as a pair of photo thumbnails or as a pair of video
 * cards, depending on photoMode. Row p shows list items 2p and 2p + 1. When the list size is odd,
 * the last row's right cell is made INVISIBLE. Each bound cell gets a fresh click listener that
 * holds its list index. A click starts FacePhotoActivity or GameVideoDetailListActivity with that
 * index, the game id and the action handler, casting mContext to Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.FacePhotoActivity;
import com.belvilor.android.demo.ui.activities.GameVideoDetailListActivity;
import com.belvilor.android.demo.ui.card.CardSingleVideoView;

/**
 * @Description: 网格卡片适配器
 */
public class GridCardAdapter extends GridBaseAdapter<CardContent.Card> {

    /**
     * Passed unchanged to each video card and to both activities started on a click.
     */
    private String gameId;
    /**
     * Chooses which row layout getView builds. A recycled view of the other layout is not reused.
     */
    private boolean photoMode;
    /**
     * Handed to the started activities; it stays null if setActionHandler was never called.
     */
    private GameDetailCallback actionHandler;

    public GridCardAdapter(Context context, String gameId) {
        super(context);
        this.gameId = gameId;
    }

    public void setActionHandler(GameDetailCallback actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setPhotoMode(boolean photoMode) {
        this.photoMode = photoMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // photoMode is read on every call, so a change shows on each row's next getView.
        return photoMode ? buildPhotoView(position, convertView, parent) :
                buildVideoView(position, convertView, parent);
    }

    private View buildPhotoView(final int position, View convertView, ViewGroup parent) {
        PhotoPairViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof PhotoPairViewHolder)) {
            holder = new PhotoPairViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_grid_item_face_photo, null);
            holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left_photo);
            holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_right_photo);
            convertView.setTag(holder);
        } else {
            holder = (PhotoPairViewHolder) convertView.getTag();
        }
        // Each bind sets both image heights to half the screen width, for example 540 on a
        // 1080-pixel-wide screen; the right image copies the left value.
        holder.leftImage.getLayoutParams().height =  DensityUtils.getScreenWidth(mContext) / 2;
        holder.rightImage.getLayoutParams().height = holder.leftImage.getLayoutParams().height;

        // For row 3 the left cell is item 6 and the right cell is item 7, which exists only while
        // the list holds at least 8 items.
        int leftIndex = position * 2;
        CardContent.Card photoCard = getList().get(leftIndex);
        if (photoCard.photo != null) {
            ImageLoader2.loadUrl(photoCard.photo.smallImgUrl, holder.leftImage);
            holder.leftImage.setOnClickListener(LeftPhotoClickListener.create(this, leftIndex));
        } else {
            // With no photo, the image and the listener are cleared so that a recycled cell keeps
            // neither the earlier picture nor its click target.
            holder.leftImage.setImageDrawable(null);
            holder.leftImage.setOnClickListener(null);
        }
        if (position * 2 + 1 < getList().size()) {
            int rightIndex =  position * 2 + 1;
            photoCard = getList().get(rightIndex);
            holder.rightImage.setVisibility(View.VISIBLE);
            if (photoCard.photo != null) {
                ImageLoader2.loadUrl(photoCard.photo.smallImgUrl, holder.rightImage);
                holder.rightImage.setOnClickListener(RightPhotoClickListener.create(this, rightIndex));
            } else {
                holder.rightImage.setImageDrawable(null);
                holder.rightImage.setOnClickListener(null);
            }
        } else {
            // INVISIBLE keeps the right cell's space, so the lone left item stays in its half of
            // the row.
            holder.rightImage.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    /**
     * Both photo handlers start the same activity; position here is the list index, not the grid
     * row.
     */
    void onLeftPhotoClick(final int position, View v) {
        FacePhotoActivity.start((Activity) mContext, position, actionHandler, gameId);
    }
    void onRightPhotoClick(int position, View v) {
        FacePhotoActivity.start((Activity) mContext , position, actionHandler, gameId);
    }

    private View buildVideoView(int position, View convertView, ViewGroup parent) {
        VideoPairViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof VideoPairViewHolder)) {
            holder = new VideoPairViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layer_grid_video_item, null);
            holder.leftVideo = (CardSingleVideoView) convertView.findViewById(R.id.v_left_view);
            holder.rightVideo = (CardSingleVideoView) convertView.findViewById(R.id.v_right_view);
            convertView.setTag(holder);
        } else {
            holder = (VideoPairViewHolder) convertView.getTag();
        }

        int leftIndex = position * 2;
        CardContent.Card videoCard = getList().get(leftIndex);
        holder.leftVideo.setCardContent(videoCard, leftIndex, parent, gameId);
        holder.leftVideo.setOnClickListener(LeftVideoClickListener.create(this, leftIndex));
        if (position * 2 + 1 < getList().size()) {
            int rightIndex = position * 2 + 1;
            videoCard = getList().get(rightIndex);
            holder.rightVideo.setVisibility(View.VISIBLE);
            holder.rightVideo.setCardContent(videoCard, rightIndex, parent, gameId);
            holder.rightVideo.setOnClickListener(RightVideoClickListener.create(this, rightIndex));
        } else {
            // The right video is only hidden, not rebound, so it keeps the earlier item's content
            // while it is invisible.
            holder.rightVideo.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    void onLeftVideoClick(int position, View v) {
        GameVideoDetailListActivity.start((Activity) mContext , gameId, actionHandler, position);
    }
    void onRightVideoClick(int position, View v) {
        GameVideoDetailListActivity.start((Activity) mContext, gameId, actionHandler, position);
    }

    /**
     * The instanceof checks in the two build methods tell the row layouts apart by these holder
     * types.
     */
    class VideoPairViewHolder {
        private CardSingleVideoView leftVideo;
        private CardSingleVideoView rightVideo;
    }

    class PhotoPairViewHolder {
        private ImageView leftImage;
        private ImageView rightImage;
    }
}
