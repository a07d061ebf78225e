// Stand-in for ijkplayer's tv.danmaku.ijk.media.widget.MediaController (no registry serves it): a bar with a
// pause button that pauses or resumes the video view it controls.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class MediaController extends FrameLayout {
    private final ImageButton pauseButton;
    private IjkVideoView videoView;
    private boolean alongShow;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        pauseButton = new ImageButton(context);
        pauseButton.setImageResource(android.R.drawable.ic_media_pause);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                    pauseButton.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    videoView.start();
                    pauseButton.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });
        addView(pauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setVideoView(IjkVideoView videoView) {
        this.videoView = videoView;
        setVisibility(alongShow ? VISIBLE : getVisibility());
    }

    public void setAlongShow(boolean alongShow) {
        this.alongShow = alongShow;
        if (alongShow) {
            setVisibility(VISIBLE);
        }
    }

    public View getPauseButton() {
        return pauseButton;
    }
}
