/*
 * Renders one video card: a cover image sized from the screen width, plus either a label image for
 * isDuiPai videos or up to two coloured impression tags for other videos. setAdapter must be
 * called before a duet video is bound, because setCardContent and playAlphaAnimation ask the
 * adapter whether animation is allowed. For duet cards the cover is preloaded with a
 * PreloadCallback that holds this view. playAlphaAnimation fades the cover and attaches an
 * AlphaAnimationListener that also holds this view. Any running animation is cleared on each
 * rebind and when the card is detached.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.card.AbstractCard;

import unnamed.AlphaAnimationListener;
import unnamed.CardAdapter;
import unnamed.PreloadCallback;
import unnamed.UiUtils;
import unnamed.ImageFileUtils;
import unnamed.Logger;
import unnamed.DisplayUtils;
import unnamed.StringUtils;

public class BaseVideoView extends AbstractCard<FaceVideo> {

    private ImageView imgVideo, labelImage;

    private FaceVideo video;

    private TextView firstTag, secondTag;

    private CardAdapter adapter;

    /**
     * Evaluated after the superclass constructor returns, so getContext() is already set; the cast
     * requires the card to be inflated inside a BaseActivity.
     */
    private BaseActivity activity = (BaseActivity) getContext();

    /**
     * Inflates the item layout into this card and gives the cover and its root container the same
     * box: half the screen width wide and two thirds of it tall. For example, screenWidth 1080
     * gives 540 by 720, with integer division.
     */
    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(activity).inflate(R.layout.include_item_video, this);
        imgVideo = (ImageView) findViewById(R.id.iv_video_img);
        labelImage = (ImageView) findViewById(R.id.iv_video_label);
        firstTag = (TextView) findViewById(R.id.tv_first_tag);
        secondTag = (TextView) findViewById(R.id.tv_second_tag);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_root_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgVideo.getLayoutParams();
        layoutParams.width = DisplayUtils.screenWidth / 2;
        layoutParams.height = DisplayUtils.screenWidth * 2 / 3;
        layoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
        layoutParams.width = DisplayUtils.screenWidth / 2;
        layoutParams.height = DisplayUtils.screenWidth * 2 / 3;
    }

    /**
     * Same setup as the two-argument constructor; defStyle only goes to the superclass.
     */
    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(activity).inflate(R.layout.include_item_video, this);
        imgVideo = (ImageView) findViewById(R.id.iv_video_img);
        labelImage = (ImageView) findViewById(R.id.iv_video_label);
        firstTag = (TextView) findViewById(R.id.tv_first_tag);
        secondTag = (TextView) findViewById(R.id.tv_second_tag);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_root_view);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgVideo.getLayoutParams();
        layoutParams.width = DisplayUtils.screenWidth / 2;
        layoutParams.height = DisplayUtils.screenWidth * 2 / 3;
        layoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
        layoutParams.width = DisplayUtils.screenWidth / 2;
        layoutParams.height = DisplayUtils.screenWidth * 2 / 3;
    }

    /**
     * Both tags are hidden first, so a rebind never keeps tags from the previous video. Duet
     * videos show only the label image. Other videos hide the label and show their first one or
     * two tags, so a list of three or more still shows two.
     */
    @Override
    public void setCardContent(FaceVideo data, int position, ViewGroup parent) {
        video = data;
        this.position = position;
        firstTag.setVisibility(GONE);
        secondTag.setVisibility(GONE);
        if (!video.isDuiPai()) {
            labelImage.setVisibility(GONE);
            if (!UiUtils.isEmpty(video.tags)) {
                if (video.tags.size() == 1) {
                    setImpressionTag(firstTag, video.tags.get(0));
                } else if (video.tags.size() > 1) {
                    setImpressionTag(firstTag, video.tags.get(0));
                    setImpressionTag(secondTag, video.tags.get(1));
                }
            }
        } else {
            labelImage.setVisibility(VISIBLE);
        }

        // Stops any fade left running from an earlier binding before the new cover is loaded.
        imgVideo.clearAnimation();

        // Duet covers are preloaded only while the adapter allows animation; in every other case
        // imgUrl1 is displayed directly.
        if (video.isDuiPai() && adapter.canAnimate()) {
            preloadVideoImage(video.imgUrl1, true);
        } else {
            ImageFileUtils.displayImage(video.imgUrl1, imgVideo);
        }

        // position and refer are inherited fields; refer holds whatever setRefer last stored.
        onCardBound(data, refer, this.position);
    }

    public void setAdapter(CardAdapter adapter) {
        this.adapter = adapter;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    private int getAnimateTime() {
        return (int) (1500 + Math.random() * 800);
    }

    /**
     * Does nothing for non-duet videos or an empty URL. The next URL is the other cover: passing
     * imgUrl1 yields imgUrl2, and any other URL yields imgUrl1.
     */
    private void preloadVideoImage(String url, boolean canplay) {
        if (video.isDuiPai() && !StringUtils.isEmpty(url)) {

            String nextUrl = (url.equals(video.imgUrl1)) ? video.imgUrl2 : video.imgUrl1;
            Logger.debug("------------position = " + position);
            ImageFileUtils.preloadImage(url, new PreloadCallback(this, nextUrl, canplay));
        }
    }

    /**
     * When the adapter forbids animation, the cover's animation is only cleared. Otherwise canplay
     * true runs a linear 1-to-1 alpha animation that keeps the cover opaque for the duration, and
     * false fades it in linearly from 0.4 to 1.
     */
    public void playAlphaAnimation(int duration, String url, boolean canplay) {
        if (imgVideo != null) {

            if (!adapter.canAnimate()) {
                imgVideo.clearAnimation();
            } else {
                AlphaAnimation anim = null;
                if (canplay) {
                    anim = new AlphaAnimation(1f, 1f);
                } else {
                    anim = new AlphaAnimation(0.4f, 1f);
                }
                anim.setDuration(duration);
                anim.setInterpolator(new LinearInterpolator());
                imgVideo.startAnimation(anim);
                anim.setAnimationListener(new AlphaAnimationListener(this, url));

            }
        }

    }

    /**
     * The background follows tagCateId: "1" gives purple, "2" green, "3" blue, and any other value
     * gives yellow. Comparing from the literal side means a null id also falls through to yellow
     * instead of throwing.
     */
    private void setImpressionTag(TextView view, Impression tag) {
        view.setVisibility(VISIBLE);
        view.setText(tag.tagName);
        if ("1".equals(tag.tagCateId)) {
            view.setBackgroundResource(R.drawable.bg_impress_purple);
        } else if ("2".equals(tag.tagCateId)) {
            view.setBackgroundResource(R.drawable.bg_impress_green);
        } else if ("3".equals(tag.tagCateId)) {
            view.setBackgroundResource(R.drawable.bg_impress_blue);
        } else {
            view.setBackgroundResource(R.drawable.bg_impress_yellow);
        }
    }

    /**
     * Stops the cover animation once the card leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imgVideo != null) {
            imgVideo.clearAnimation();
        }
    }
}
