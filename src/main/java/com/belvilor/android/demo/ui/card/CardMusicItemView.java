/*
 * Shows one track in a music list: cover, title, singer, duration, usage count, a favorite icon, a
 * play/pause icon and a record button. Playback state lives in the adapter's decorator
 * (playingPosition, currentMusic), which every row reads. A row shows the pause icon only when
 * that state points at its position and its music id. Every tap first requires a logged-in
 * session. Play icon and cover toggle the shared playback, and the favorite icon flips the collect
 * state through CommentHelper. Other taps go to togglePlay, which stops playback and makes sure
 * the track is in the music cache, downloading it with progress reported through a main-thread
 * Handler.
 */
package com.belvilor.android.demo.ui.card;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.framework.session.Session;

import java.io.File;

import unnamed.CacheCleaner;
import unnamed.CardAdapter;
import unnamed.CircleLoadingDialog;
import unnamed.CommentHelper;
import unnamed.ImageLoader2;
import unnamed.MusicDownloader;
import unnamed.StringUtil2;

public class CardMusicItemView extends AbstractCard<CardContent.Card> implements View.OnClickListener {

    private RoundedImageView coverView;
    private ImageView playIconView;
    private TextView titleView;
    private TextView singerView;
    private TextView durationView;
    private TextView usageCountView;
    private ImageView favIconView;
    private TextView recordButton;
    /**
     * Created lazily on the first download or start message and reused afterwards.
     */
    private CircleLoadingDialog loadingDialog;
    /**
     * Supplies the shared playback decorator; it must be non-null because binding and clicks
     * dereference it.
     */
    private CardAdapter musicAdapter;
    private String cardRefer;

    public CardMusicItemView(Context context, String refer, CardAdapter cardAdapter) {
        super(context, refer);
        this.cardRefer = refer;
        this.musicAdapter = cardAdapter;
        initViews();
    }

    @Override
    public void setCardContent(CardContent.Card card, int position, ViewGroup parent) {
        // The card and position are assigned before the null check. A null card therefore stays
        // stored while the views keep their old content.
        this.card = card;
        this.position = position;
        if (this.card == null) return;
        bindMusicInfo();
        // Listeners are set again on every bind; they are always this view, so repeating it is
        // harmless.
        bindListeners();
    }

    /**
     * 给视图绑定监听器
     */
    private void bindListeners() {
        favIconView.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        playIconView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        setOnClickListener(this);
    }

    private void bindMusicInfo() {
        if (card.music != null) {
            // Empty fields are skipped, so a recycled row keeps the text or cover of the
            // previously bound track for them.
            if (StringUtil2.isNotEmpty(card.music.pic)) {
                ImageLoader2.load(card.music.pic, coverView, R.drawable.ic_music_default);
            }
            if (StringUtil2.isNotEmpty(card.music.singer)) {
                singerView.setText(card.music.singer);
            }
            if (StringUtil2.isNotEmpty(card.music.title)) {
                titleView.setText(card.music.title);
            }
            if (card.music.duration > 0L) {
                // The duration is multiplied by 1000 before formatting, for example 215 becomes
                // 215000.
                durationView.setText(StringUtil2.formatDuration(card.music.duration * 1000L));
            }
            if (card.music.isCollect) {
                favIconView.setImageResource(R.drawable.ic_faved_music);
            } else {
                favIconView.setImageResource(R.drawable.ic_fav_music);
            }
            // Zero still produces "已使用0次"; only a negative count leaves the old text.
            if (card.music.usageNum >= 0) {
                usageCountView.setText("已使用" + card.music.usageNum + "次");
            }

            // All three checks must pass, so a stale position from another track still shows the
            // play icon. The bound musicId must be non-null for equals.
            if (musicAdapter.getDecorator().playingPosition == position &&
                    musicAdapter.getDecorator().currentMusic != null &&
                    card.music.musicId.equals(musicAdapter.getDecorator().currentMusic.musicId)) {
                playIconView.setImageResource(R.drawable.ic_pause_music);
            } else {
                playIconView.setImageResource(R.drawable.ic_play_small);
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.layer_music_item_view, this);
        coverView = (RoundedImageView) findViewById(R.id.rv_music_img);
        playIconView = (ImageView) findViewById(R.id.iv_music_play);
        titleView = (TextView) findViewById(R.id.tv_music_name);
        singerView = (TextView) findViewById(R.id.tv_music_singer);
        durationView = (TextView) findViewById(R.id.tv_music_duration);
        usageCountView = (TextView) findViewById(R.id.tv_use_music_count);
        favIconView = (ImageView) findViewById(R.id.iv_fav_music);
        recordButton = (TextView) findViewById(R.id.tv_record_music);
    }

    @Override
    public void onClick(View v) {
        // The login check comes before every action, including favorite and record.
        if (!Session.getInstance().isLogined()) {
            LoginControllerActivity.start(activity, getCardRefer());
            return;
        }
        if (v == playIconView || v == coverView) {
            // Tapping the playing row resets the position to -1 and pauses. Otherwise the position
            // moves here before play, and moves even when the card has no music.
            if (musicAdapter.getDecorator().playingPosition == position) {
                musicAdapter.getDecorator().playingPosition = -1;
                musicAdapter.getDecorator().pausePlayback();
            } else {
                musicAdapter.getDecorator().playingPosition = position;
                if (card != null && card.music != null) {
                    musicAdapter.getDecorator().play(activity, card.music);
                }
            }
            // The whole list is refreshed so the previously playing row switches back to the play
            // icon.
            musicAdapter.notifyDataSetChanged();
        } else if (v == favIconView) {
            toggleFavorite();
        } else {
            togglePlay();
        }
    }

    /**
     * 收藏歌曲或取消收藏
     */
    private void toggleFavorite() {
        // Nothing is sent without a music id.
        if (card == null || card.music == null || StringUtil2.isEmpty(card.music.musicId)) return;
        // Captures the card so the callback updates the model it was started for. The icon changes
        // only if this row still shows that card.
        final CardContent.Card favCard = card;
        // The requested state is the opposite of the current one: isCollect true asks to
        // unfavorite.
        new CommentHelper().toggleFavorite(!favCard.music.isCollect, favCard.music.musicId, new CommentHelper.FavoriteCallback() {
            @Override
            public void onFavorited(boolean isFav) {
                if (isFav) {
                    favCard.music.isCollect = true;
                    if (card == favCard) favIconView.setImageResource(R.drawable.ic_faved_music);
                } else {
                    favCard.music.isCollect = false;
                    if (card == favCard) favIconView.setImageResource(R.drawable.ic_fav_music);

                    // Only unfavoriting broadcasts, carrying the music object under "card_music".
                    Intent intent = new Intent("action_unfav_music");
                    intent.putExtra("card_music",favCard.music);
                    activity.sendBroadcast(intent);
                }
            }

            @Override
            public void onFavoriteFailed(boolean isFav) {
            }
        });
    }

    public void togglePlay() {
        // Current playback is released and the list redrawn before the file is prepared.
        musicAdapter.getDecorator().release();
        musicAdapter.notifyDataSetChanged();
        String musicPath;
        if (card != null && card.music != null) {
            // The cache path is the cache directory string joined directly to the music id plus
            // ".aac", for example id "m42" gives dir + "m42.aac".
            musicPath = CacheCleaner.getMusicCacheDir() + card.music.musicId + ".aac";
            File file = new File(musicPath);
            if (file.exists()) {
                // A cached file is used as is, with no download.
                card.music.url = musicPath;
            } else {
                if (loadingDialog == null) {
                    loadingDialog = new CircleLoadingDialog(activity);
                    loadingDialog.setMaxProgress(100);
                    loadingDialog.setProgress(0);
                }
                loadingDialog.showIfAvailable();
                MusicDownloader musicDownloader = new MusicDownloader(null);
                // Download progress and state come back as messages to the handler below.
                musicDownloader.download(card.music.getPlayUrl(), musicPath, handler);
                // The url points at the local path right away, before the download has finished.
                card.music.url = musicPath;
            }
        }
    }

    // 0: start, 1: progress, 2: finish, 3: error
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so dialog updates happen on the UI thread whatever thread the
        // downloader posts from.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A start message may arrive before togglePlay created the dialog, so it is
                    // created here with the same 0 to 100 range.
                    if (loadingDialog == null) {
                        loadingDialog = new CircleLoadingDialog(activity);
                        loadingDialog.setMaxProgress(100);
                        loadingDialog.setProgress(0);
                    }
                    loadingDialog.showIfAvailable();
                    break;
                case 1:
                    // Progress is dropped when no dialog exists; arg1 is applied only while the
                    // dialog is showing.
                    if (loadingDialog == null) {
                        return;
                    }
                    if (loadingDialog.isShowing()) {
                        loadingDialog.setProgress(msg.arg1);
                    }
                    break;
                case 2:
                    // Dismisses only while the dialog is showing and the activity is not
                    // finishing.
                    if (loadingDialog != null && loadingDialog.isShowing() && activity != null && !activity.isFinishing()) {
                        loadingDialog.dismiss();
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);
                    break;
                case 3:
                    // An error closes the dialog.
                    loadingDialog.dismissIfAvailable();
                    break;
            }
        }
    };
}
