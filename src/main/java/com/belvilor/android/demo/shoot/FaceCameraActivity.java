/*
 * Runs a full-screen camera screen that takes a single photo and hands it to a preview screen. The
 * caller starts it for a result and passes the output file path. The shot button sets frameHandler
 * as the snapshot callback and requests a frame. The handler turns the pixel buffer into a bitmap,
 * writes it to that path, and opens PicturePreviewActivity. When a result for request 160 comes
 * back, RESULT_OK is passed on to the caller and the screen closes; any other result deletes the
 * saved file. The beauty and AR buttons hide the capture controls while their panel is open.
 */
package com.belvilor.android.demo.shoot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.extendviews.BeautyFilterArLayout;
import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;

import java.io.File;
import java.nio.ByteBuffer;

import unnamed.BitmapSaver;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class FaceCameraActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeButton;
    private ImageView shotButton;
    private ImageView arButton;
    private ImageView flashButton;
    private ImageView switchCameraButton;
    private ImageView beautyButton;
    private BeautyFilterArLayout beautyFilterLayout;
    private String outputPath;

    private MediaRecorderNative mediaRecorder;

    public static void startFaceCamera(Activity activity, String outputPath) {
        Intent i = new Intent(activity, FaceCameraActivity.class);
        i.putExtra("output", outputPath);
        // The caller receives the outcome under request code 101; RESULT_OK is set only after the
        // preview screen returns RESULT_OK.
        activity.startActivityForResult(i, 101);
    }

    @Override
    public String getPageName() {
        return "fc";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        readOutputPath();
        initViews();
        bindClickListeners();
    }

    private void readOutputPath() {
        outputPath = getIntent().getStringExtra("output");
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.tv_camera_close);
        shotButton = (ImageView) findViewById(R.id.iv_camera_shot);
        arButton = (ImageView) findViewById(R.id.tv_camera_ar);
        flashButton = (ImageView) findViewById(R.id.tv_camera_flash);
        switchCameraButton = (ImageView) findViewById(R.id.tv_switch_camera);
        beautyButton = (ImageView) findViewById(R.id.tv_camera_beauty);
        beautyFilterLayout = (BeautyFilterArLayout) findViewById(R.id.bfal_layout);
        // The recorder uses 1280x720, and its preview is drawn into the preview layout.
        mediaRecorder = new MediaRecorderNative(mContext,
                true, (FrameLayout) findViewById(R.id.id_preview_layout), MediaRecorderBase.VIDEO_WIDTH_1280,
                MediaRecorderBase.VIDEO_HEIGHT_720);
        mediaRecorder.setArPath(WaquApplication.getInstance().userSession);
        // The filter starts from the application's activeCount value.
        mediaRecorder.switchFilter(WaquApplication.getInstance().activeCount);
        beautyFilterLayout.setMediaRecorder(mediaRecorder);

    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        shotButton.setOnClickListener(this);
        arButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        beautyFilterLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaRecorder.startPreview();
    }


    @Override
    public void onPause() {
        super.onPause();
        mediaRecorder.stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaRecorder.release();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 160) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (StringUtil2.isNotEmpty(outputPath) && new File(outputPath).exists()) {
                new File(outputPath).delete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_camera_close:
                finish();
                break;
            case R.id.tv_camera_flash:
                // Flash is toggled only while the camera is not front-facing. The level
                // returned by the toggle drives the icon.
                if (!mediaRecorder.mCameraDisplay.cameraController.isFrontFacing()) {
                    flashButton.setImageLevel(mediaRecorder.toggleFlashMode());
                }
                break;
            case R.id.tv_switch_camera:
                if (!mediaRecorder.mCameraDisplay.cameraController.isFrontFacing()) {
                    // Flash is turned off before leaving the rear camera, and the icon is reset to
                    // level 0 in both directions.
                    mediaRecorder.closeFlashMode();
                }
                flashButton.setImageLevel(0);
                mediaRecorder.switchCamera();
                break;
            case R.id.bfal_layout:
                // A tap on the panel area closes both the filter tab and the AR panel and brings
                // back the hidden controls.
                beautyFilterLayout.setFilterTabSelected(false);
                beautyFilterLayout.setArPanelShown(false);
                showCaptureControls();
                break;
            case R.id.iv_camera_shot:
                // The handler must be set before the snapshot request so that the captured frame
                // arrives as message 10000.
                mediaRecorder.mCameraDisplay.setCallbackHandler(frameHandler);
                mediaRecorder.mCameraDisplay.requestSnapshot();
                StatsReporter.getInstance().report("btncli", new String[] {"type:photo", "refer:chat"});
                break;
            case R.id.tv_camera_beauty:
                // Capture controls are hidden while a panel is open. showCaptureControls restores them.
                hideCaptureControls();
                beautyFilterLayout.setFilterTabSelected(true);
                break;
            case R.id.tv_camera_ar:
                hideCaptureControls();
                beautyFilterLayout.setArPanelShown(true);
                break;
            default:
                break;
        }
    }

    public void hideCaptureControls() {
        arButton.setVisibility(View.GONE);
        shotButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        beautyButton.setVisibility(View.GONE);
    }

    public void showCaptureControls() {
        arButton.setVisibility(View.VISIBLE);
        shotButton.setVisibility(View.VISIBLE);
        flashButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
    }

    /**
     * Created on the activity's thread during field setup, so handleMessage and the bitmap saving
     * run on that thread's looper.
     */
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    ByteBuffer buffer = (ByteBuffer) msg.obj;
                    Bundle data = msg.getData();
                    // The frame size comes from the message data; a zero or negative size makes
                    // saveCapturedPhoto fail with a toast.
                    int width = data.getInt("imageWidth");
                    int height = data.getInt("imageHeight");
                    saveCapturedPhoto(buffer, width, height);
                    break;
                default:
                    break;
            }
        }
    };

    private void saveCapturedPhoto(ByteBuffer buffer, int width, int height) {
        if (width > 0 && height > 0) {
            // ARGB_8888 uses 4 bytes per pixel, so a 1280x720 frame needs 3,686,400 bytes in the
            // buffer for copyPixelsFromBuffer.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // Saved at quality 100, then the bitmap is recycled; clear() resets the buffer's
            // position and limit without zeroing its bytes.
            BitmapSaver.save(bitmap, outputPath, 100);
            bitmap.recycle();
            buffer.clear();
            // The preview screen gets the same path; its result comes back through
            // onActivityResult as request 160.
            PicturePreviewActivity.start(this, outputPath, getPageName());
        } else {
            ToastUtil.show(mContext.getString(R.string.record_pic_save_fail));
        }
    }

}
