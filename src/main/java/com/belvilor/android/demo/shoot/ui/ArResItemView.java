/*
 * Binds one AR effect resource to a tile that shows its preview image, a selection background, and
 * either a download button or a spinning progress icon. setData must run before any click, since
 * onClick, isDownloaded and clearOldResources all read the stored resource. A click on the
 * download button switches the tile to the downloading state. Then, only when the resource's zip
 * is not already in the cache directory, it deletes the files OldArResFilter accepts for this
 * resource and starts a download whose callback receives this view. The static accessors give
 * other classes read access to the stored resource and the download views.
 */
package com.belvilor.android.demo.shoot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.android.duipai.presenter.store.model.ArRes;

import java.io.File;

import unnamed.ArResDownloadCallback;
import unnamed.OldArResFilter;
import unnamed.ToastUtil;
import unnamed.CacheCleaner;
import unnamed.ImageLoader2;
import unnamed.DensityUtils;
import unnamed.StringUtil2;
import unnamed.GifDownloader;

/**
 *
 * AR特效item
 *
 */
public class ArResItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView downloadingIcon;
    private ImageView picView;
    private RelativeLayout downloadLayout;
    private RelativeLayout downloadingLayout;
    private ArRes arRes;
    private ImageView selectBg;

    public static ArRes getArRes(ArResItemView view) {
        return view.arRes;
    }

    public static ImageView getDownloadingIcon(ArResItemView view) {
        return view.downloadingIcon;
    }

    public static RelativeLayout getDownloadingLayout(ArResItemView view) {
        return view.downloadingLayout;
    }

    public static RelativeLayout getDownloadLayout(ArResItemView view) {
        return view.downloadLayout;
    }

    public ArResItemView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layer_ar_res_item_view,this);
        initViews();
    }

    public ArResItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layer_ar_res_item_view,this);
        initViews();
    }

    public ArResItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layer_ar_res_item_view,this);
        initViews();
    }

    private void initViews(){
        picView = (ImageView) findViewById(R.id.iv_ar_pic);

        downloadLayout = (RelativeLayout) findViewById(R.id.lv_ar_download);
        downloadingIcon = (ImageView) findViewById(R.id.iv_ar_downloading);
        downloadingLayout = (RelativeLayout) findViewById(R.id.lv_ar_downloading);
        selectBg = (ImageView) findViewById(R.id.iv_select_bg);

        // Only the two download layouts take clicks, so taps elsewhere on the tile reach no
        // listener here.
        downloadLayout.setOnClickListener(this);
        downloadingLayout.setOnClickListener(this);

        // The preview is one eighth of the screen width and centred, and the download button and
        // selection background are 10 px larger; for a 1080 px wide screen that is 1080/4/2 = 135
        // px and 145 px.
        int wh = DensityUtils.getScreenWidth(getContext())/4/2;
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.width=wh;
        rlParams.height=wh;
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        picView.setLayoutParams(rlParams);

        wh = wh +10;
        RelativeLayout.LayoutParams rlDownloadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlDownloadParams.width=wh;
        rlDownloadParams.height=wh;
        rlDownloadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        downloadLayout.setLayoutParams(rlDownloadParams);

        RelativeLayout.LayoutParams rlSelectBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlSelectBgParams.width=wh;
        rlSelectBgParams.height=wh;
        rlSelectBgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        selectBg.setLayoutParams(rlSelectBgParams);
    }
    /**
     * 设置数据
     */
    public void setData(ArRes arRes,boolean isSelect){
        // A null resource leaves the previous binding and all views untouched.
        if(arRes == null){
            return;
        }
        this.arRes = arRes;
        // Only onClick makes the spinner visible, so while it shows the downloading views are kept
        // as they are; otherwise both are hidden for the new binding.
        if(downloadingIcon.getVisibility() != View.VISIBLE){
            downloadingIcon.setVisibility(View.INVISIBLE);
            downloadingLayout.setVisibility(View.INVISIBLE);
        }
        downloadLayout.setVisibility(View.INVISIBLE);
        if(isSelect){
            findViewById(R.id.iv_select_bg).setVisibility(VISIBLE);
        }
        else{
            findViewById(R.id.iv_select_bg).setVisibility(INVISIBLE);
        }

        // The id "kong" gets the built-in ic_ar_none drawable and never shows a download button.
        if("kong".equals(arRes.id)){
            picView.setImageResource(R.drawable.ic_ar_none);
        }
        else{
            if(StringUtil2.isNotEmpty(arRes.pic)){
                ImageLoader2.loadImage(arRes.pic, picView);
            }

            // A resource without a download URL never shows the download button.
            if(StringUtil2.isNotEmpty(arRes.downloadUrl)){
                // Returning here keeps the download button hidden while the spinner is running.
                if(downloadingIcon.getVisibility() == View.VISIBLE){
                    return;
                }
                if(!isDownloaded()){
                    downloadLayout.setVisibility(View.VISIBLE);
                }
                else{
                    downloadLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 是否已下载
     */
    private boolean isDownloaded(){
        // The cache file name joins id and version, so for id "a1" and version 3 it checks
        // "a1_3.zip" under getArResPath(); a resource with a new version counts as not downloaded.
        String localFilePath = CacheCleaner.getArResPath() + arRes.id + "_" + arRes.version + ".zip";
        File localFile = new File(localFilePath);
        return localFile.exists();
    }

    @Override
    public void onClick(View v) {
        if(v == downloadLayout){
            downloadLayout.setVisibility(View.INVISIBLE);
            downloadingIcon.setVisibility(View.VISIBLE);
            downloadingLayout.setVisibility(View.VISIBLE);

            // The icon rotates about its own centre, one turn per 1000 ms at constant speed; a
            // repeat count of -1 is Animation.INFINITE, so it keeps spinning until cleared.
            RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ra.setRepeatCount(-1);
            ra.setInterpolator(new LinearInterpolator());
            ra.setDuration(1000);
            downloadingIcon.startAnimation(ra); // 开始动画

            // Old files are removed and a download is started only when the zip for the current
            // version is absent.
            if(!isDownloaded()){
                clearOldResources(arRes, CacheCleaner.getArResPath());
                // 开始下载
                GifDownloader.getInstance().download(1, arRes.downloadUrl, CacheCleaner.getArResPath(), new ArResDownloadCallback(this));
            }
        }
        else if(v == downloadingLayout){
            // A tap during a download only shows a toast.
            ToastUtil.showToast("正在下载...");
        }
    }


    /**
     * 清除老资源
     */
    private void clearOldResources(ArRes currRes, String path) {
        // The path's last character is dropped before it is opened as a directory; each listed
        // name is then appended to the full path again for deletion.
        File rootFile = new File(path.substring(0, path.length() - 1));
        String[] fileNames = rootFile.list(new OldArResFilter(this, currRes));
        // An empty listing deletes nothing.
        if (!ToastUtil.isEmpty(fileNames)) {
            for (String fileName : fileNames) {
                CacheCleaner.deleteFile(CacheCleaner.getArResPath() + fileName);
            }
        }
    }
}
