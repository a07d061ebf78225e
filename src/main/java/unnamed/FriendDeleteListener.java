package unnamed;

import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.shoot.VideoSendPreviewActivity;

/**
 * Deletes a friend chip of the send-preview screen, from the list and from the record.
 */
public final class FriendDeleteListener implements ImpressionAdapter.OnDeleteListener {
    private final VideoSendPreviewActivity activity;

    public FriendDeleteListener(VideoSendPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDelete(int position) {
        CardContent.Card card = VideoSendPreviewActivity.getFriendList(activity).getList().get(position);
        if (card.user != null) {
            VideoSendPreviewActivity.getFaceRecord(activity).mUserInfos.remove(card.user);
        }
        VideoSendPreviewActivity.getFriendList(activity).removeCard(position);
    }
}
