/*
 * Shows a saved picture full screen, opened for a result with the picture path. An empty path or a
 * missing file gives a toast and closes the screen. From the "fc" refer the user can confirm the
 * picture, which returns RESULT_OK. Any other refer shows a share view that reads the path through
 * getImageUrl, and the file is deleted when the screen is destroyed.
 */
package com.belvilor.android.demo.shoot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.game.widget.GameShareView;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.io.File;

import unnamed.CacheCleaner;
import unnamed.ImageLoader2;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class PicturePreviewActivity extends BaseActivity implements View.OnClickListener,
        GameShareView.OnGetFileUrlListener {

    private String picPath;
    private ImageView previewImage;
    private ImageView chooseButton;
    private ImageView backButton;
    private LinearLayout chooseLayout;
    private GameShareView shareView;

    public static void start(BaseActivity activity, String picPath, String sourceRefer) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra("picPath", picPath);
        intent.putExtra("source_refer", sourceRefer);
        // Opened for a result so the caller learns whether the picture was chosen.
        activity.startActivityForResult(intent, 160);
    }


    @Override
    public String getPageName() {
        return "photo_share";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_picture_preview);
        picPath = getIntent().getStringExtra("picPath");

        // The return after finish keeps the rest of onCreate from running, so shareView stays
        // null, which onActivityResult checks for.
        if (StringUtil2.isEmpty(picPath) || !new File(picPath).exists()) {
            ToastUtil.show(getString(R.string.record_pic_save_fail));
            finish();
            return;
        }

        chooseLayout = (LinearLayout) findViewById(R.id.ll_choose_pic);
        backButton = (ImageView) findViewById(R.id.iv_back);
        chooseButton = (ImageView) findViewById(R.id.iv_pic_choose);
        previewImage = (ImageView) findViewById(R.id.iv_picture_preview);

        shareView = (GameShareView) findViewById(R.id.v_game_share_view);
        shareView.setRefer(getPageName());
        shareView.setGameShareType("photo_share");
        shareView.hideDisplayView();
        shareView.setOnGetFileUrlListener(this);

        backButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

        // From "fc" the file is kept and the gallery notified; for any other refer sharing is
        // shown and the file is deleted in onDestroy.
        if ("fc".equals(sourceRefer)) {
            chooseLayout.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.GONE);
            ImageLoader2.notifyGallery(picPath);
        } else {
            chooseLayout.setVisibility(View.GONE);
            shareView.setVisibility(View.VISIBLE);
        }
        ImageLoader2.display(picPath, previewImage);
    }


    @Override
    public void onClick(View v) {
        if (chooseButton == v) {
            // RESULT_OK is set only through the choose button; the back button or system back
            // leaves the default result.
            setResult(RESULT_OK);
            finish();
        } else if (backButton == v) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are passed on to the share view, which is null after an early finish.
        if (shareView != null) {
            shareView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The file is deleted only for refers other than "fc" and only if it still exists, so the
        // "fc" picture stays for the caller.
        if (!"fc".equals(sourceRefer) && !StringUtil2.isEmpty(picPath) && new File(picPath).exists()) {
            CacheCleaner.deleteFile(picPath);
        }
    }


    @Override
    public String getVideoUrl() {
        // Photo sharing has no video, so this is an empty string.
        return "";
    }

    @Override
    public String getImageUrl() {
        return picPath;
    }
}
