package unnamed;

import com.belvilor.android.demo.shoot.ShortVideoRecordActivity;
import com.belvilor.android.demo.ui.extendviews.CutMusicProgressView;

/**
 * The cut-music bar of the recorder: the position it is dragged to becomes the music's start second, shown
 * in the label, and the music plays on from there once the drag ends.
 */
public final class CutMusicScrollListener implements CutMusicProgressView.ScrollChangeListener {
    private final ShortVideoRecordActivity activity;
    private int startSeconds;

    public CutMusicScrollListener(ShortVideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int position) {
        startSeconds = position;
        ShortVideoRecordActivity.setMusicStartSeconds(activity, position);
        ShortVideoRecordActivity.getMusicStartTimeView(activity)
                .setText(String.format("%02d:%02d", position / 60, position % 60));
    }

    @Override
    public void onScrollEnd() {
        MusicPlayer player = ShortVideoRecordActivity.getMusicPlayer(activity);
        player.seekTo(startSeconds * 1000L);
        player.resume();
    }

    @Override
    public void onScrollPosition(int x, int y, int oldX, int oldY) {
        // While dragging, the music holds still; it restarts from the new start in onScrollEnd.
        ShortVideoRecordActivity.getMusicPlayer(activity).pauseIfPlaying();
    }
}
