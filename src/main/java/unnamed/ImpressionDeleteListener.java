package unnamed;

import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.shoot.VideoSendPreviewActivity;

/**
 * Deletes an impression chip of the send-preview screen, from the list and from the record.
 */
public final class ImpressionDeleteListener implements ImpressionAdapter.OnDeleteListener {
    private final VideoSendPreviewActivity activity;

    public ImpressionDeleteListener(VideoSendPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        CardContent.Card card = VideoSendPreviewActivity.getImpressionList(activity).getList().get(position);
        if (card.impression != null) {
            VideoSendPreviewActivity.getFaceRecord(activity).impressions.remove(card.impression);
        }
        VideoSendPreviewActivity.getImpressionList(activity).removeCard(position);
    }
}
