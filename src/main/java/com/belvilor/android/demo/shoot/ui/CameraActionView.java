/*
 * Lays the camera controls over a native recorder preview and routes their taps to flash, lens
 * switch, beauty panel and AR panel actions, reporting each tap with the host page's refer. init
 * creates the recorder against the preview frame and hands it to the beauty/AR panel, which then
 * drives filters and AR resources through it. The host drives the preview with startArPreview,
 * stopCameraPreview and releaseCamera. Once the preview starts, face-detection callbacks toggle a
 * "no face" hint. beautyListener is told when the panel opens and when it closes.
 */
package com.belvilor.android.demo.shoot.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.duipai.presenter.store.model.SelectGame;
import com.sensetime.stmobile.model.STMobile106;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.BeautyFilterArLayout;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;

import unnamed.BaseCameraRenderer;
import unnamed.PrefsUtil;
import unnamed.StatsReporter;
import unnamed.ToastUtil;

public class CameraActionView extends RelativeLayout implements View.OnClickListener, BaseCameraRenderer.FacesListener{
    private LinearLayout avContainer;
    private ImageView flashButton, switchCameraButton, beautyButton;
    private ImageView arButton, arTipView;
    private BaseActivity activity;
    private MediaRecorderNative mediaRecorder;
    private BeautyFilterArLayout beautyFilterLayout;
    private LinearLayout faceInspectLayout;
    private BeautyViewShowHideListener beautyListener;

    public void setOnBeautyViewShowHideListener(BeautyViewShowHideListener listener) {
        beautyListener = listener;
    }

    public interface BeautyViewShowHideListener {
        void onBeautyViewShow();
        void onBeautyViewHide();
    }

    private SelectGame game;

    public CameraActionView(Context context) {
        super(context);
        init(context);
    }

    public CameraActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        // The context must be a BaseActivity: it is used for runOnUiThread and for the refer sent
        // with each click report.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.include_camera_action, this);
        avContainer = (LinearLayout) findViewById(R.id.ll_av_camera_ar);
        arButton = (ImageView) findViewById(R.id.tv_camera_ar);
        arTipView = (ImageView) findViewById(R.id.iv_ar_tip);
        flashButton = (ImageView) findViewById(R.id.tv_camera_flash);
        switchCameraButton = (ImageView) findViewById(R.id.tv_switch_camera);
        beautyButton = (ImageView) findViewById(R.id.tv_camera_beauty);
        beautyFilterLayout = (BeautyFilterArLayout) findViewById(R.id.bfal_layout);
        faceInspectLayout = (LinearLayout) findViewById(R.id.ll_face_inspect);
        setupRecorder();

        arButton.setOnClickListener(this);
        arTipView.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        beautyFilterLayout.setOnClickListener(this);

        // The AR tip stays visible until enableAr stores the flag, so it is shown on every launch
        // until AR has been opened once.
        if (!PrefsUtil.getBoolean("flag_ar_tip", false)) {
            arTipView.setVisibility(VISIBLE);
        }
    }

    private void setupRecorder(){

        // The recorder renders into the preview frame at 1280x720, with the AR path and filter
        // taken from the application instance.
        mediaRecorder = new MediaRecorderNative(activity, true,
                (FrameLayout) findViewById(R.id.id_preview_layout),
                MediaRecorderBase.VIDEO_WIDTH_1280, MediaRecorderBase.VIDEO_HEIGHT_720);
        mediaRecorder.setArPath(WaquApplication.getInstance().userSession);
        mediaRecorder.switchFilter(WaquApplication.getInstance().activeCount);

        // The panel drives filters and AR resources through this recorder, so the recorder has to
        // exist before any panel action.
        beautyFilterLayout.setMediaRecorder(mediaRecorder);
    }

    public void enableAr() {
        arTipView.setVisibility(View.GONE);
        // A gid of 0 is passed when no game has been set.
        beautyFilterLayout.setArPanelVisible(true, game == null? 0 : game.gid, false);
        PrefsUtil.putBoolean("flag_ar_tip", true);
        if (beautyListener != null) {
            beautyListener.onBeautyViewShow();
        }
    }

    public boolean isBeautyVisible() {
        return beautyFilterLayout.getVisibility() == VISIBLE;
    }

    public void triggerBeautyClick() {
        // The performed click reaches onClick's beautyFilterLayout branch, which closes the panel
        // and notifies beautyListener.
        beautyFilterLayout.performClick();
    }

    public void setBeautyValue(int beautyValue) {
        if (beautyFilterLayout != null) {
            beautyFilterLayout.updateArResource(beautyValue);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == flashButton){
            // Flash is toggled only on the back camera; the returned value is used as the icon
            // level. The tap is reported either way.
            if(!mediaRecorder.mCameraDisplay.cameraController.isFrontFacing()) {
                flashButton.setImageLevel(mediaRecorder.toggleFlashMode());
            }
            StatsReporter.getInstance().report("btncli", new String[]{"type:flash", "refer:" + activity.getPageRefer()});
        }else if(v == switchCameraButton){
            if(!mediaRecorder.mCameraDisplay.cameraController.isFrontFacing()) {
                // The back camera's flash is turned off before switching, and the icon is reset to
                // level 0 because the front camera gets no flash.
                mediaRecorder.closeFlashMode();
            }
            flashButton.setImageLevel(0);
            mediaRecorder.switchCamera();
            StatsReporter.getInstance().report("btncli", new String[]{"type:lens", "refer:" + activity.getPageRefer()});
        }else if (v == beautyButton) {
            beautyFilterLayout.setFilterTabSelected(true);
            if (beautyListener != null) {
                beautyListener.onBeautyViewShow();
            }
            StatsReporter.getInstance().report("btncli", new String[]{"type:beauty", "refer:" + activity.getPageRefer()});
        } else if (v == beautyFilterLayout) {
            // A tap on the panel itself closes both the filter tab and the AR panel.
            beautyFilterLayout.setFilterTabSelected(false);
            beautyFilterLayout.setArPanelShown(false);
            if (beautyListener != null) {
                beautyListener.onBeautyViewHide();
            }
        } else if (v == arButton || v == arTipView) {
            StatsReporter.getInstance().report("btncli", new String[]{"type:ar", "refer:" + activity.getPageRefer()});
            enableAr();
        }
    }

    public void hideCameraButtons(){
        avContainer.setVisibility(GONE);
        flashButton.setVisibility(GONE);
        switchCameraButton.setVisibility(GONE);
        beautyButton.setVisibility(GONE);
    }

    public void showCameraButtons(){
        avContainer.setVisibility(VISIBLE);
        flashButton.setVisibility(VISIBLE);
        switchCameraButton.setVisibility(VISIBLE);
        beautyButton.setVisibility(VISIBLE);
    }

    public void setGame(SelectGame game) {
        this.game = game;
    }

    public SelectGame getGame(){
        return game;
    }

    public MediaRecorderNative getMediaRecorder() {
        return mediaRecorder;
    }

    public void startArPreview() {
        // The AR path and filter position are applied again before the preview starts, so values
        // changed in the application instance since creation are used.
        mediaRecorder.setArPath(WaquApplication.getInstance().userSession);
        beautyFilterLayout.setBeautyFilterPosition(WaquApplication.getInstance().activeCount);
        mediaRecorder.startPreview();
        // The face listener is registered only after the preview starts, so no face callbacks
        // arrive before this call.
        mediaRecorder.mCameraDisplay.setFacesListener(this);
    }

    public void stopCameraPreview() {
        mediaRecorder.stopPreview();
    }

    public void releaseCamera(){
        mediaRecorder.release();
    }

    @Override
    public void onFacesDetected(STMobile106[] result) {
        // Show the face hint while no face is detected, hide it once one is found
        if (ToastUtil.isEmpty(result) && faceInspectLayout.getVisibility() == GONE) {
            // The visibility checks mean a UI task is posted only when the hint must change, not
            // on every frame. The change itself runs on the UI thread.
            activity.runOnUiThread(() -> showFaceInspectFor(this));

        } else if (!ToastUtil.isEmpty(result) && faceInspectLayout.getVisibility() == VISIBLE) {
            activity.runOnUiThread(() -> hideFaceInspectFor(this));
        }
    }

    private void showFaceInspect() {
        faceInspectLayout.setVisibility(VISIBLE);
    }

    private void hideFaceInspect() {
        faceInspectLayout.setVisibility(GONE);
    }

    public static void showFaceInspectFor(CameraActionView view) {
        view.showFaceInspect();
    }

    public static void hideFaceInspectFor(CameraActionView view) {
        view.hideFaceInspect();
    }
}
