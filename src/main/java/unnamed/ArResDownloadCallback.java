package unnamed;

import android.view.View;

import com.belvilor.android.demo.shoot.ui.ArResItemView;

import java.io.File;

/**
 * The end of an AR item's download: the spinner stops; on failure the download button comes back.
 */
public final class ArResDownloadCallback implements GifDownloader.Callback {
    private final ArResItemView view;

    public ArResDownloadCallback(ArResItemView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(File file) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ArResItemView.getDownloadingIcon(view).clearAnimation();
                ArResItemView.getDownloadingLayout(view).setVisibility(View.GONE);
                ArResItemView.getDownloadLayout(view).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onFailure(String error) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ArResItemView.getDownloadingIcon(view).clearAnimation();
                ArResItemView.getDownloadingLayout(view).setVisibility(View.GONE);
                ArResItemView.getDownloadLayout(view).setVisibility(View.VISIBLE);
                ToastUtil.showToast("下载失败，请重试");
            }
        });
    }
}
