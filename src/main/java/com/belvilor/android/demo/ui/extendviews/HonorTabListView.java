/*
 * Wraps an honor list (HHonorListView) in an inflated layout, feeds it GameHonor lists through one
 * reused HonorListAdapter, and shows or hides the surrounding honors layout. Item clicks go from
 * the inner list to this view's onItemClick, which passes them on to the registered
 * OnHonorTabItemClickListener with this view as the source. The hosting Context must be a
 * BaseActivity, since initView casts it.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.game.model.GameHonor;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.util.List;

import unnamed.HonorListAdapter;
import unnamed.ToastUtil;

/**
 * 勋章列表
 */
public class HonorTabListView extends RelativeLayout implements HHonorListView.OnHonorItemClickListener{

	private HonorListAdapter adapter;
	private BaseActivity activity;
	private HHonorListView honorListView;
	private LinearLayout honorsLayout;
	private OnHonorTabItemClickListener itemClickListener;
	private TextView bottomDivider;
	
	public HonorTabListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public HonorTabListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public HonorTabListView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		// The cast throws ClassCastException unless the view is hosted by a BaseActivity; the
		// activity is later given to the adapter.
		activity = (BaseActivity) getContext();
		LayoutInflater.from(getContext()).inflate(R.layout.layer_honor_tab_view, this);
		honorListView = (HHonorListView) findViewById(R.id.honor_list_view);
		honorsLayout = (LinearLayout) findViewById(R.id.layout_honors);
		bottomDivider = (TextView) findViewById(R.id.v_bottom_divider);
		honorListView.setOnItemClickListener(this);
	}
	
	/**
	 * 隐藏勋章
	 */
	public void hideHonors(){
		honorsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 显示勋章
	 */
	public void showHonors(List<GameHonor> honors) {
		// An empty list hides the whole block so the previous items do not stay on screen.
		if(ToastUtil.isEmpty(honors)){
			hideHonors();
		}else{
			// setData only binds the data, so visibility is set here; calling setData directly
			// does not reveal a block that was hidden.
			setData(honors);
			honorsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 选中勋章
	 * @param index 第几个
	 */
	public void selectHonor(int index) {
		honorListView.highlightItem(index);
	}
	
	/**
	 * 设置勋章数据
	 */
	public void setData(List<GameHonor> honors) {
		if(ToastUtil.isEmpty(honors)){
			hideHonors();
		}else{
			// The adapter is created once and reused; each call swaps its list and sets it on the
			// list view again so the rows are rebuilt.
			if(adapter == null){
				adapter = new HonorListAdapter(activity);
			}
			adapter.setList(honors);
			honorListView.setAdapter(adapter);
		}
	}
	
	public void hideBottomDivider(){
		bottomDivider.setVisibility(View.GONE);
		// Besides hiding the divider, this also forces the honors layout visible.
		honorsLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemClick(View v, int position) {
		// Clicks are dropped while no listener is set; the position passes through unchanged from
		// the inner list.
		if (itemClickListener != null) {
			itemClickListener.onItemClick(this, position);
		}
	}
	
	public void setOnItemClickListener(OnHonorTabItemClickListener onItemClickListener){
		itemClickListener = onItemClickListener;
	}
	
	public interface OnHonorTabItemClickListener {
		public void onItemClick(View v, int position);
	}

}
