/*
 * Shows one item of a local-media gallery hosted by VideoCloseActivity, built from a file path
 * passed in the arguments. When the view is first built, an existing .mp4 file gets a thumbnail
 * cover, a copy saved as a JPEG and a play icon. Any other path is decoded as an image sized to
 * the screen. A tap on the page opens VideoViewActivity, but only when the path names an existing
 * file.
 */
package com.belvilor.android.demo.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.shoot.VideoViewActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.demo.ui.activities.VideoCloseActivity;

import java.io.File;

import unnamed.BitmapSaver;
import unnamed.DensityUtils;
import unnamed.LogUtil;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

public class GameVideoPageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Cast from the context in onAttach, so the host has to be a VideoCloseActivity; it also
     * supplies the screen width used for image decoding.
     */
    private VideoCloseActivity activity;

    private String videoPath;

    private ImageView coverView;

    /**
     * The JPEG path of the saved video thumbnail. It is set only when a thumbnail was extracted.
     */
    private String savedCoverPath;

    private ImageView playIcon;

    @Override
    protected String getRefer() {
        return "pgv_item";
    }


    public static GameVideoPageFragment newInstance(String videoPath) {
        GameVideoPageFragment fragment = new GameVideoPageFragment();
        Bundle b = new Bundle();
        b.putString("url", videoPath);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (VideoCloseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getArguments().getString("url");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * mRootView belongs to BaseFragment and is inflated only once. A reused view is detached from
     * its old parent before it is returned, and the inherited isSetVisibleHintLoaded flag is set
     * when the view is created while the page is visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_item_game_video, container, false);
            loadCover(mRootView);
        }

        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        if (getUserVisibleHint()) {
            isSetVisibleHintLoaded = true;
        }
        return mRootView;
    }

    /**
     * Any exception in the cover work is logged and leaves the cover blank. The click listener is
     * attached after the try block, so taps still work when loading the cover fails.
     */
    private void loadCover(View v) {
        coverView = (ImageView) v.findViewById(R.id.iv_video_pic);
        playIcon = (ImageView) v.findViewById(R.id.iv_play_small);
        try {
            playIcon.setVisibility(View.GONE);
            if (StringUtil2.isNotEmpty(videoPath)) {//视频路径为空时不加载封面

                // A path counts as a video only when it ends in ".mp4" and the file exists;
                // anything else goes to the image branch.
                if (videoPath.endsWith(".mp4") && new File(videoPath).exists()) {//如果是视频文件
                    //获取封面
                    Bitmap bitmap = BitmapSaver.getVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        coverView.setImageBitmap(
                                bitmap);
                        // 准备保存封面
                        savedCoverPath = MainTabActivity.shotTempPath + ToastUtil.toFileKey(videoPath) + ".jpg";
                        int quality = 100;
                        BitmapSaver.saveBitmap(bitmap, savedCoverPath, quality);
                    }

                    // 显示播放标识
                    playIcon.setVisibility(View.VISIBLE);

                } else {
                    //加载图片
                    Bitmap bitmap = BitmapSaver.decodeBitmap(videoPath, DensityUtils.getScreenWidth(activity) * 9 / 16, DensityUtils.getScreenWidth(activity));

                    if (bitmap != null) {
                        coverView.setImageBitmap(bitmap);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.logException(e);
        }

        mRootView.setOnClickListener(this);

    }

    /**
     * Empty paths and paths to missing files are ignored, so the player is opened only for a file
     * that exists.
     */
    @Override
    public void onClick(View view) {
        if (!StringUtil2.isNotEmpty(videoPath)) {
            return;
        }
        final File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        VideoViewActivity.startWithPath(activity, videoPath, false, getRefer());

    }
}
