/*
 * Lets the user pick up to nine local images and returns them to the caller. start6 launches this
 * screen for a result under REQUEST_CODE_CHOOSER. onCreate reads the source, builds the grid and
 * asks MediaScanner for images; its onMediaLoaded callback fills the adapter or shows an empty
 * state. Tapping an image toggles it in selectedMedia, and the adapter, built with this activity
 * as its SelectedMediaProvider, is notified after each change. Send checks that at least one image
 * is chosen and every chosen file still exists, then returns the list under "images" with
 * RESULT_OK.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.LocalMedia;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.extendviews.LoadStatusView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.StringUtil2;
import unnamed.MediaScanner;
import unnamed.SelectedMediaProvider;
import unnamed.PhotoListAdapter;

/**
 * 选择照片
 *
 */
public class ChoosePhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MediaScanner.MediaCallback, SelectedMediaProvider {

    private PhotoListAdapter adapter;
    private TextView sendButton;

    private ArrayList<LocalMedia> selectedMedia;

    private List<LocalMedia> mediaList;

    private LoadStatusView statusView;

    // 请求码
    public static final int REQUEST_CODE_CHOOSER = 0xa0;

    public static void start6(Activity act, String source) {
        Intent i = new Intent(act, ChoosePhotoActivity.class);
        i.putExtra("source_refer", source);
        act.startActivityForResult(i, REQUEST_CODE_CHOOSER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_choose_photo_view);
        initData();
        // initViews must run before scanImages, because onMediaLoaded uses adapter and statusView.
        initViews();
        scanImages();
    }

    private void initData(){
        sourceRefer = getIntent().getStringExtra("source_refer");
    }

    private void scanImages() {
        MediaScanner.scanImages(activity, this);
    }

    private void initViews() {
        titleBar.titleView.setText("相册");
        statusView = (LoadStatusView) findViewById(R.id.lsv_status);
        statusView.setStatus(LoadStatusView.StatusCodes.STATUS_LOADING, getPageName());
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        initGrid();
    }

    private void initGrid() {
        GridView gridView = (GridView) findViewById(R.id.gv_meida_list);
        adapter = new PhotoListAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // Created here so the list exists before any tap or send.
        selectedMedia = new ArrayList<LocalMedia>();
    }

    @Override
    public String getPageName() {
        return "choose_photo";
    }

    @Override
    public void onMediaLoaded(List<LocalMedia> medias) {
        mediaList = medias;
        if (!ToastUtil.isEmpty(mediaList)) {
            adapter.setList(mediaList);
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_HIDDEN, getPageName());
        } else {
            statusView.setStatus(LoadStatusView.StatusCodes.STATUS_NO_CONTENT, getPageName());
        }
    }

    @Override
    public void onMediaRemoved(int imageIndex) {
        // The index refers to selectedMedia, not the grid; an out-of-range index is ignored.
        if (!ToastUtil.isEmpty(selectedMedia) && selectedMedia.size() > imageIndex) {
            selectedMedia.remove(imageIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            if (ToastUtil.isEmpty(selectedMedia)) {
                ToastUtil.showToast("最少选择1张照片哦");
                return;
            }

            // 验证所选照片是否存在
            if (!allSelectedExist()) {
                ToastUtil.showToast("选择的照片有的不存在，请确定并重新选择");
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("images", selectedMedia);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns false for a null entry, an empty path or a missing file. An empty list returns true,
     * which is why onClick checks for emptiness first.
     */
    private boolean allSelectedExist() {
        for (LocalMedia m : selectedMedia) {
            if (m == null || !StringUtil2.isNotEmpty(m.path)) {
                return false;
            } else {
                File f = new File(m.path);
                if (!f.exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalMedia curMedia = mediaList.get(position);
        // The file is checked at tap time because it may have been deleted after the scan.
        File file = new File(curMedia.path);
        if (!file.exists()) {
            ToastUtil.showToast("所选照片已删除，请重新选择");
            return;
        }

        // 取消已选的
        if (selectedMedia.contains(curMedia)) {
            selectedMedia.remove(curMedia);
            adapter.notifyDataSetChanged();
        } else {
            // 已选9张时提醒
            if ((!ToastUtil.isEmpty(selectedMedia) && selectedMedia.size() >= 9)) {
                ToastUtil.showToast("最多选择9张照片");
                return;
            }

            if (!ToastUtil.isEmpty(mediaList) && mediaList.get(position) != null && StringUtil2.isNotEmpty(mediaList.get(position).path)) {
                selectedMedia.add(curMedia);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public List<LocalMedia> getSelectedMedia() {
        return selectedMedia;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
