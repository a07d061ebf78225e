/*
 * Shows one card's large photo with a loading spinner. The view is inflated once and cached in
 * contentView; on later onCreateView calls it is detached from any previous parent and returned
 * again. The image loads at creation only when this page's index matches the activity's selected
 * index; otherwise it waits for a loadImage call.
 */
package com.belvilor.android.demo.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent.Card;
import com.belvilor.android.demo.ui.activities.FacePhotoActivity;

import unnamed.ImageLoader2;
import unnamed.ToastUtil;

public class FacePhotoDetailFragment extends BaseFragment{
	
	private FacePhotoActivity activity;
	
	private View contentView;
	
	private Card card;
	
	private int index;
	
	@Override
	protected String getRefer() {
		return activity.getPageName();
	}
	
	public static FacePhotoDetailFragment newInstance(Card card, int index){
		FacePhotoDetailFragment fragment = new FacePhotoDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("card", card);
		// putSerializable boxes the index to an Integer, which getInt in onCreateView still reads
		// back.
		bundle.putSerializable("index", index);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a FacePhotoActivity; any other context fails this cast.
		activity = (FacePhotoActivity)context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(contentView == null){
			index = getArguments().getInt("index");
			card = (Card) getArguments().getSerializable("card");
			contentView = inflater.inflate(R.layout.fragment_face_photo_detail, container, false);
			if(index == activity.getSelectIndex()){
				loadImage();
			}
		}
		// A cached view may still be attached to a container from an earlier creation, and adding
		// a view that already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup)contentView.getParent();
        if(parent != null){
       	 parent.removeView(contentView);
        }
		return contentView;
	}
	
	public void loadImage(){
		// The callbacks look up views in contentView rather than the view passed in, so
		// onCreateView must have run. Every outcome hides the spinner; only failure also shows a
		// toast.
		ImageLoader2.load(card.photo.bigImgUrl, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				contentView.findViewById(R.id.pb_loading_video).setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				contentView.findViewById(R.id.pb_loading_video).setVisibility(View.GONE);
				ToastUtil.show(activity.getString(R.string.load_data_error));
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				contentView.findViewById(R.id.pb_loading_video).setVisibility(View.GONE);
				ImageView imageView = (ImageView)contentView.findViewById(R.id.iv_face_photo_detail);
				imageView.setImageBitmap(loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				contentView.findViewById(R.id.pb_loading_video).setVisibility(View.GONE);
			}
		});
	}
}
