/*
 * Hosts either an AR resource fragment or a filter fragment in the inflated container and routes
 * their item clicks to one listener. showFragment creates each fragment lazily, adding it to
 * R.id.container on first use and only re-showing that instance afterwards. Showing one fragment
 * leaves the other's visibility unchanged, and hideFragments hides whichever is added and visible.
 * currentType decides which fragment setOnItemClickListener updates, and all transactions use
 * commitAllowingStateLoss.
 */
package com.belvilor.android.demo.shoot.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.VideoFilter;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.util.List;

import unnamed.LogUtil;

public class ShootArResourceView extends RelativeLayout implements View.OnClickListener {


    public static final int TYPE_AR = 0;
    public static final int TYPE_FILTER = 1;
    private OnItemClickListener itemClickListener;
    private ArResFragment arFragment;
    private FilterFragment filterFragment;
    /**
     * Set by showFragment; any value other than TYPE_AR takes the filter branch there and in
     * setOnItemClickListener.
     */
    private int currentType;


    public ShootArResourceView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.container_fragment, this);
        // Registering even this empty listener makes the view clickable, so taps on its empty area
        // are consumed here rather than reaching views behind it.
        this.setOnClickListener(this);

    }

    public ShootArResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.container_fragment, this);
        this.setOnClickListener(this);

    }

    public ShootArResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.container_fragment, this);
        this.setOnClickListener(this);

    }

    public void show2(BaseActivity mContext, int type, List<VideoFilter> list, int lastSelectFilterPosition) {
        // Shows the fragment with game id 0 and the mode flag off; for filters the list is
        // delivered 500 ms later, and only if the filter fragment exists now.
        showFragment(mContext, type, 0, false);
        if (type == TYPE_FILTER && filterFragment != null) {
            postDelayed(
                    () -> setFilterList(list, lastSelectFilterPosition),
                    500);
        }

    }

    /**
     * filterFragment is dereferenced when the delayed runnable runs, not when it is posted.
     */
    private void setFilterList(List list, int lastSelectFilterPosition) {
        filterFragment.setFilters(list, lastSelectFilterPosition);
    }

    @Override
    public void onClick(View v) {

    }


    public void setArSelection(int selection) {
        // Unlike setFilterSelection, there is no isAdded check, so a fragment whose add is still
        // pending is also updated.
        if (arFragment != null)
            arFragment.setGameId(selection);
    }

    /**
     * 1.初始化fragment
     * 2.改改变current type
     * 3.根据type显示相应的fragment
     *
     * @param mActivity
     * @param type
     */
    public void showFragment(BaseActivity mActivity, int type, int gameId, boolean wanyiwanMode) {
        currentType = type;
        if (type == TYPE_AR) {
            if (arFragment == null) {
                // The new fragment gets the current listener before its add transaction is
                // scheduled.
                arFragment = ArResFragment.newInstance(wanyiwanMode, gameId);
                arFragment.setResourceListener(itemClickListener);
                mActivity.getSupportFragmentManager().beginTransaction().add(R.id.container, arFragment).commitAllowingStateLoss();
            } else {
                // An existing AR fragment is updated in place with the new mode and game id, then
                // shown.
                arFragment.setWanyiwanMode(wanyiwanMode);
                arFragment.setGameId(gameId);
                mActivity.getSupportFragmentManager().beginTransaction().show(arFragment).commitAllowingStateLoss();
            }
        } else {
            // The filter branch ignores gameId and wanyiwanMode.
            if (filterFragment == null) {
                filterFragment = FilterFragment.newInstance();
                filterFragment.setResourceListener(itemClickListener);
                mActivity.getSupportFragmentManager().beginTransaction().add(R.id.container, filterFragment).commitAllowingStateLoss();
            } else {
                mActivity.getSupportFragmentManager().beginTransaction().show(filterFragment).commitAllowingStateLoss();
            }
        }

    }

    /**
     * 显示选中的滤镜效果
     *
     * @param position
     */
    public void setFilterSelection(int position) {
        // Skips a fragment that was created but whose add has not run yet.
        if (filterFragment != null && filterFragment.isAdded()) {
            filterFragment.selectFilter(position);
        }
    }

    public void hideFragments(BaseActivity mActivity) {
        // A failing hide is logged and swallowed, so the filter fragment is still tried.
        if (arFragment != null && arFragment.isAdded() && arFragment.isVisible())
            try {
                mActivity.getSupportFragmentManager().beginTransaction().hide(arFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        if (filterFragment != null && filterFragment.isAdded() && filterFragment.isVisible()) {
            try {
                mActivity.getSupportFragmentManager().beginTransaction().hide(filterFragment).commitAllowingStateLoss();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Only the fragment matching currentType gets the new listener now; the other keeps its
        // earlier one, while a fragment created later picks up the stored listener in
        // showFragment.
        if (currentType == TYPE_AR) {
            if (arFragment != null) {
                arFragment.setResourceListener(itemClickListener);
            }
        } else {
            if (filterFragment != null) {
                filterFragment.setResourceListener(itemClickListener);
            }
        }
    }

    public interface OnItemClickListener {

        /**
         * type为类型，分别有ar,filter
         *
         * @param packageId
         * @param packageName
         * @param path
         * @param imageUrl
         */
        void onItemClick(int type, String packageId, String packageName, int sex, String path, String imageUrl);


    }


}
