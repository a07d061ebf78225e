/*
 * Abstract base for the app's fragments. Every lifecycle, refresh and destroy hook is a no-op, the
 * back and key handlers return false by default, and subclasses need only supply getRefer.
 */
package com.belvilor.android.demo.ui.fragments;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form's identity stable for Java serialization.
     */
    private static final long serialVersionUID = -1227939717518142102L;

    /**
     * 标志位，标志已经初始化完成
     */
    protected boolean isSetVisibleHintLoaded = false;

    protected View mRootView;

    /**
     * fragment resume 方法
     */
    public void onFragmentResume() {
    }

    public void onFragmentResume(long updateTime) {
    }

    public void onFragmentResume(long updateTime, String updateHint) {
    }

    public void onFragmentPause() {
    }

    public void refreshData() {
    }

    public void destroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 需要统计的refer
     */
    protected abstract String getRefer();
}
