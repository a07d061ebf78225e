/*
 * Shows a sliding gallery of games plus mode, rank, video and camera-shot entries for the game in
 * focus, and reports choices to a GameSelectListener. On construction it loads the game list from
 * the network. When offline, on a request error or auth failure, or on a null response, it builds
 * a two-entry list instead; both paths reset the selection to index 0. selectedGame and
 * selectedIndex are shared by the gallery callbacks and the click handler. The camera button asks
 * the recorder for a snapshot, whose pixels come back through cameraHandler and are saved as a
 * JPEG before a preview opens.
 */
package com.belvilor.android.demo.shoot.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.content.GameWallStatusUpdateEvent;
import com.belvilor.android.demo.game.content.GameContent;
import com.belvilor.android.demo.shoot.PicturePreviewActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.CommonWebviewActivity;
import com.belvilor.android.demo.ui.activities.GameVideoListActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.widget.SlideOnePageGallery;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.model.MediaObject;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.BitmapSaver;
import unnamed.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.SelectGameAdapter2;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class MainSelectGameView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView
        .OnItemSelectedListener {
    private LinearLayout modeContainer;
    private SelectGame selectedGame;
    private BaseActivity activity;
    private GameSelectListener gameSelectListener;

    private SlideOnePageGallery gameGallery;
    private SelectGameAdapter2 adapter;
    /**
     * Gallery position of the focused game. show() restores it after the view was hidden, and
     * onItemClick compares against it to detect a second tap on the same game.
     */
    private int selectedIndex = 0;
    private ImageView singleTipView, friendTipView;
    private ImageView rankEntryView, videoEntryView;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this view, so
     * snapshot messages posted by the camera display are handled on that thread, not on the
     * camera's thread.
     */
    private Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // screenshot pixels are ready
                case 10000:
                    ByteBuffer byteBuffer = (ByteBuffer) msg.obj;
                    Bundle data = msg.getData();
                    int imageWidth = data.getInt("imageWidth");
                    int imageHeight = data.getInt("imageHeight");
                    saveScreenshot(byteBuffer, imageWidth, imageHeight);
                    break;
                default:
                    break;
            }
        }
    };
    private MediaRecorderNative mediaRecorder;
    private MediaObject mediaObject;

    public MainSelectGameView(Context context) {
        super(context);
        init(context);
    }

    public MainSelectGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainSelectGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MainSelectGameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setOnMainGameSelectListener(GameSelectListener gameSelectListener) {
        this.gameSelectListener = gameSelectListener;
    }

    public void onActivated() {

    }

    private void init(Context context) {
        // The context must be a BaseActivity, or this cast throws ClassCastException; the activity
        // supplies page names and string resources and starts the other screens.
        activity = ((BaseActivity) context);

        // Inflating with this view as root attaches the layout as its children, so the
        // findViewById calls below search that inflated layout.
        LayoutInflater.from(context).inflate(R.layout.include_main_select_game, this);
        modeContainer = (LinearLayout) findViewById(R.id.ll_game_mode);
        gameGallery = (SlideOnePageGallery) this.findViewById(R.id.sopg_bottom_game);
        singleTipView = (ImageView) findViewById(R.id.tv_single_tip);
        singleTipView = (ImageView) findViewById(R.id.tv_single_tip);
        friendTipView = (ImageView) findViewById(R.id.tv_find_friend_tip);
        rankEntryView = (ImageView) findViewById(R.id.tv_main_rank_entry);
        videoEntryView = (ImageView) findViewById(R.id.tv_main_video_entry);

        // The adapter exists before getGameList runs, so both the network path and the built-in
        // list can fill it.
        adapter = new SelectGameAdapter2(activity);
        gameGallery.setAdapter(adapter);

        getGameList();
        singleTipView.setOnClickListener(this);
        friendTipView.setOnClickListener(this);
        rankEntryView.setOnClickListener(this);
        videoEntryView.setOnClickListener(this);
        gameGallery.setOnItemClickListener(this);
        gameGallery.setOnItemSelectedListener(this);
        findViewById(R.id.iv_main_camera_shot).setOnClickListener(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so game-wall events reach this view only while it is
        // in a window, and the bus drops it on detach.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.getInstance().unregister(this);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void onDeactivated() {

    }

    public void onRecycle() {

    }

    /**
     * 展示
     */
    public void show() {
        // Re-applying selectedIndex returns the gallery to the last focused game.
        setVisibility(VISIBLE);
        gameGallery.setSelection(selectedIndex);
    }

    /**
     * Needs a non-null selectedGame; its only caller, onItemSelected, checks that first. Each
     * tip's visibility follows the game's singleMode and doubleMode flags, then the listener hears
     * of the new game.
     */
    private void refreshModeTips() {
        modeContainer.setVisibility(VISIBLE);
        if (selectedGame.singleMode) {
            singleTipView.setVisibility(VISIBLE);
        } else {
            singleTipView.setVisibility(GONE);
        }

        if (selectedGame.doubleMode) {
            friendTipView.setVisibility(VISIBLE);
        } else {
            friendTipView.setVisibility(GONE);
        }

        if (gameSelectListener != null) {
            gameSelectListener.onGameSelected(selectedGame);
        }
    }

    @Override
    public void onClick(View v) {
        // The mode taps write selectMode into the shared SelectGame itself (1 for the single tip,
        // 2 for the friend tip) before passing it on, so the listener reads the choice from the
        // game object.
        switch (v.getId()) {
            case R.id.tv_single_tip:
            case R.id.iv_game_tip_single:
                selectedGame.selectMode = 1;
                if (gameSelectListener != null) {
                    gameSelectListener.onModeSelected(selectedGame);
                }
                break;
            case R.id.tv_find_friend_tip:
                selectedGame.selectMode = 2;
                if (gameSelectListener != null) {
                    gameSelectListener.onModeSelected(selectedGame);
                }
                break;
            case R.id.tv_main_video_entry:
                GameVideoListActivity.start(activity, selectedGame, activity.getPageName());
                break;
            case R.id.tv_main_rank_entry:
                com.belvilor.android.framework.store.model.Message message = new com.belvilor.android.framework.store.model.Message();
                message.refer = "game_rank";
                message.source = activity.getPageName();
                // With no focused game or an empty rank URL, the web page is opened with an empty
                // URL.
                message.url = selectedGame == null || StringUtil2.isEmpty(selectedGame.rankUrl) ? "" : selectedGame.rankUrl;
                message.title = "排行榜";
                CommonWebviewActivity.start(activity, message);
                break;
            case R.id.iv_main_camera_shot:
                // setMediaRecorder must have been called before this tap. The handler is set
                // before requestSnapshot so that the snapshot result is delivered to
                // cameraHandler.
                mediaRecorder.mCameraDisplay.setCallbackHandler(cameraHandler);
                mediaRecorder.mCameraDisplay.requestSnapshot();

                StatsReporter.getInstance().report("btncli", new String[]{"type:" + "photo", "refer:" + activity.getPageName()});
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions can be reported while the list is still empty, for example before the request
        // returns, so nothing is read then.
        if (adapter == null || ToastUtil.isEmpty(adapter.getList())) {
            return;
        }
        // The index, the adapter highlight and the tips change only when the entry at this
        // position is non-null.
        selectedGame = adapter.getList().get(position);
        if (selectedGame != null) {
            selectedIndex = position;
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            refreshModeTips();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null || ToastUtil.isEmpty(adapter.getList())) {
            return;
        }
        selectedGame = adapter.getList().get(position);
        if (selectedGame != null) {
            // A second tap on the game already in focus, if it supports single mode, sets
            // selectMode to 2 and reports onModeRepeated. For example, with selectedIndex 1,
            // tapping position 1 fires it, while tapping position 0 only moves selectedIndex to 0.
            if (selectedIndex == position && selectedGame.singleMode && gameSelectListener != null) {
                selectedGame.selectMode = 2;
                gameSelectListener.onModeRepeated(selectedGame);
            }
            selectedIndex = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameWallStatusUpdateEvent(GameWallStatusUpdateEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, so the adapter can be changed here.
        // Every game whose gid matches gets the new flag, and the list is redrawn once.
        if (gameGallery == null || adapter == null || adapter.getCount() == 0) {
            return;
        }
        List<SelectGame> games = adapter.getList();
        for (SelectGame game : games) {
            if (game.gid == event.getGid()) {
                game.onGameWall = event.isOnGameWall();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void getGameList() {
        // When offline, no request is made and the built-in list is used right away.
        if (!NetworkUtils.isNetworkAvailable(WaquApplication.getInstance())) {
            getDefaultGameList();
        } else {
            new ApiTask() {
                @Override
                protected void onSuccess(Object obj) {
                    // The cast matches the type passed to start(GameContent.class).
                    handleGameContent((GameContent) obj);
                }

                @Override
                protected String generalUrl() {
                    RequestParams params = new RequestParams();
                    // The URL is built from an empty parameter set and listGameInfoUrl.
                    return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().listGameInfoUrl);
                }

                @Override
                protected void onAuthFailure(int errCode) {
                    getDefaultGameList();
                }

                @Override
                protected void onError(int code, ApiError err) {
                    getDefaultGameList();
                }

                protected void handleGameContent(GameContent gameContent) {
                    if (gameContent == null) {
                        getDefaultGameList();
                    } else {
                        // A non-empty list replaces the adapter contents and resets focus to the
                        // first game. A response with an empty list leaves the current contents as
                        // they were.
                        if (!ToastUtil.isEmpty(gameContent.games)) {
                            adapter.setList(gameContent.games);
                            adapter.notifyDataSetChanged();
                            selectedIndex = 0;
                            gameGallery.setSelection(selectedIndex);
                        }
                    }
                }
            }.start(GameContent.class);
        }
    }

    private void getDefaultGameList() {
        // 8 is only the initial capacity; two entries are added.
        List<SelectGame> games = new ArrayList<>(8);
        // Two built-in entries, each with both single and double mode enabled.
        SelectGame dadishu = new SelectGame(2, R.drawable.ic_dadishu, "打地鼠");
        dadishu.singleMode = true;
        dadishu.doubleMode = true;
        games.add(dadishu);
        SelectGame paopaomeng = new SelectGame(1, R.drawable.ic_paopaomeng, "表情忍者");
        paopaomeng.singleMode = true;
        paopaomeng.doubleMode = true;
        games.add(paopaomeng);

        adapter.setList(games);
        adapter.notifyDataSetChanged();

        selectedIndex = 0;
        gameGallery.setSelection(selectedIndex);
    }

    private void saveScreenshot(ByteBuffer byteBuffer, int imageWidth, int imageHeight) {
        // A zero or negative size counts as a failed capture: a toast is shown and nothing is
        // saved.
        if (imageWidth > 0 && imageHeight > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
            String fileDate = format.format(new Date());
            String path = MainTabActivity.shotTempPath + "IMG_" + fileDate + ".jpg";
            // ARGB_8888 uses 4 bytes per pixel, so the buffer must hold width*height*4 bytes, e.g.
            // 720x1280 needs 3,686,400; copyPixelsFromBuffer throws if it holds fewer.
            Bitmap headBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            headBitmap.copyPixelsFromBuffer(byteBuffer);
            BitmapSaver.save(headBitmap, path, 100);
            // recycle frees the bitmap's pixel memory once it is written. clear only resets the
            // buffer's position and limit; it does not erase the bytes.
            headBitmap.recycle();
            byteBuffer.clear();
            // The preview opens on the file just written, at the same path.
            PicturePreviewActivity.start(activity, path, activity.getPageName());
        } else {
            ToastUtil.showToast(activity.getString(R.string.record_pic_save_fail));
        }
    }

    public void setMediaRecorder(MediaRecorderNative mediaRecorder) {
        this.mediaRecorder = mediaRecorder;
    }

    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * onGameSelected fires whenever focus lands on a new non-null game, onModeSelected fires on a
     * mode tip tap, and onModeRepeated fires on a second tap of the focused game.
     */
    public interface GameSelectListener {
        void onGameSelected(SelectGame selectedGame);

        void onModeSelected(SelectGame selectedGame);

        void onModeRepeated(SelectGame selectedGame);
    }
}
