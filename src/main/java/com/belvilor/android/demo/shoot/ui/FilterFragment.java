/*
 * Shows video filters as one horizontal row of fixed-width cells and keeps the chosen filter
 * highlighted. The host passes the list once through setFilters. A tap updates the highlight and
 * reports the filter to the resource listener. selectedIndex holds a filter's type value, not its
 * list position.
 */
package com.belvilor.android.demo.shoot.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.VideoFilter;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.fragments.BaseFragment;
import com.belvilor.android.demo.ui.widget.grid.GridViewForScrollView;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.FilterAdapter;
import unnamed.ToastUtil;
import android.support.annotation.Nullable;

public class FilterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    /**
     * Set from VideoFilter.type on a tap and from selectedType in setFilters; the adapter gets it
     * as the selected type.
     */
    public int selectedIndex = 0;

    private GridViewForScrollView gridView;
    private BaseActivity activity;
    private List<VideoFilter> filters;
    private FilterAdapter filterAdapter;
    private ShootArResourceView.OnItemClickListener resourceListener;

    public static FilterFragment newInstance() {
        FilterFragment fragment = new FilterFragment();
        return fragment;
    }

    public void setResourceListener(ShootArResourceView.OnItemClickListener listener) {
        resourceListener = listener;
    }

    @Override
    protected String getRefer() {
        return "pffilter";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so the grid is set up once; later calls only detach it from
        // its old parent before returning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shoot_filter_res_view, container, false);
            initGrid();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void initGrid() {
        gridView = (GridViewForScrollView) rootView.findViewById(R.id.res_grid_view);
        // The adapter is made here but attached only in setFilters, so the grid stays empty until
        // then.
        filterAdapter = new FilterAdapter(getContext());
        gridView.setOnItemClickListener(this);
    }

    public void setFilters(List<VideoFilter> l, int selectedType) {
        // Only the first non-empty list is taken; later calls are ignored. This needs onAttach and
        // onCreateView to have run, since it uses activity and gridView.
        if (ToastUtil.isEmpty(filters)) {
            selectedIndex = selectedType;
            filters = l;

            int size = filters.size();
            int columnWidth = DensityUtils.getScreenWidth(activity) / 5;
            // Each cell is a fifth of the screen, and the grid is as wide as all cells together:
            // on a 1080 px screen, 8 filters give 216 px columns and a 1728 px grid, wider than
            // the screen.
            int gridviewWidth = DensityUtils.getScreenWidth(activity) * (size) / 5;
            gridView.setAdapter(filterAdapter);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            gridView.setLayoutParams(params);
            gridView.setColumnWidth(columnWidth);
            gridView.setStretchMode(GridView.NO_STRETCH);
            // One column per filter keeps every filter in a single row.
            gridView.setNumColumns(size);
            filterAdapter.setList(filters);
            filterAdapter.setSelectedType(selectedIndex);
            filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void selectFilter(int index){
        // Changes only the highlight; the resource listener is not told.
        selectedIndex = index;
        filterAdapter.setSelectedType(selectedIndex);
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against positions outside the adapter's list.
        if (position < 0 || position >= filterAdapter.getCount()) {
            return;
        }
        VideoFilter filter = (VideoFilter) filterAdapter.getList().get(position);
        if (filter != null) {
            selectedIndex = filter.type;
            filterAdapter.setSelectedType(selectedIndex);
            filterAdapter.notifyDataSetChanged();
            if (resourceListener != null) {
                // Reports the choice as type 1 with the filter's id and its type value.
                resourceListener.onItemClick(1, filter.id, null, selectedIndex, null, null);
            }
        }
    }
}
