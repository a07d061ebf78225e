/*
 * Builds one row per SelectGame in a game picker, showing the game's picture and name. Rows reuse
 * recycled views through a ViewHolder kept in the view's tag. setSelection stores one position,
 * and getView paints that row in blue and every other row in white on a transparent background. A
 * new selection shows only when rows are drawn again.
 */
package com.belvilor.android.demo.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import unnamed.ImageLoader2;
import unnamed.ListBaseAdapter;

public class SelectGameAdapter extends ListBaseAdapter<SelectGame> {
	
	/**
	 * Starts at 0, so the first row is highlighted until setSelection is called. A position
	 * outside the list highlights no row.
	 */
	private int mSelectionPosition;
	public SelectGameAdapter(Context context) {
		super(context);
	}
	public void setSelection(int position) {
		mSelectionPosition =position;
	}
	
	public int getSelection() {
		return mSelectionPosition;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when no recycled view is offered. Otherwise the holder saved in
		// the tag avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_choose_game, null);
			holder = new ViewHolder();
			holder.mSelectGameRl = (RelativeLayout) convertView.findViewById(R.id.rlayout_game_pic);
			holder.mGamePicIv = (CircleImageView) convertView.findViewById(R.id.iv_game_pic);
			holder.mGameNameTv = (TextView) convertView.findViewById(R.id.tv_game_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectGame game = getList().get(position);
		ImageLoader2.loadImage(game.pic, holder.mGamePicIv);
		holder.mGameNameTv.setText(game.name);
		// Both branches set colour and background, because a recycled view may still carry the
		// previous row's highlight.
		if (mSelectionPosition == position) {
			holder.mGameNameTv.setTextColor(mContext.getResources().getColor(R.color.blue_normal));
			holder.mSelectGameRl.setBackgroundResource(R.drawable.bg_circle_solid_blue);
		} else {
			holder.mGameNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.mSelectGameRl.setBackgroundResource(R.drawable.transparent);
		}
		return convertView;
	}
	
	class ViewHolder {
		RelativeLayout mSelectGameRl;
		CircleImageView mGamePicIv;
		TextView mGameNameTv;
	}
	
}
