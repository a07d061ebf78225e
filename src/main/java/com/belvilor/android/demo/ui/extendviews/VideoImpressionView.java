/*
 * Shows a video's impressions as hot tags (at most 6, in userImpressionFlow) and new tags (at most
 * 12, in newImpressionFlow), plus empty-state panels and an add button. loadImpressions stores
 * faceVideo and starts a VideoImpressionLoader; the setData, show and refresh methods then switch
 * which parts are visible. setPraiseImpression moves a praised tag to the front of the hot list,
 * or of the new list once the hot list is full and lacks it. Tag taps go to TagClickListener.
 * openHotTagDetail and openUserTagDetail record stats, disable the tapped tag and start loaders,
 * and animateTo floats addAnimationView over a tag.
 */
package com.belvilor.android.demo.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.Impression;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.ResultInfoContent;
import com.belvilor.android.demo.content.VideoImpressionContent;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.LoginControllerActivity;
import com.belvilor.android.demo.ui.widget.flowlayout.FlowLayout;
import com.belvilor.android.framework.session.Session;

import java.util.ArrayList;
import java.util.List;

import unnamed.TagClickListener;
import unnamed.AnimationEndListener;
import unnamed.HotTagDetailLoader;
import unnamed.UserTagDetailLoader;
import unnamed.VideoImpressionLoader;
import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.LogUtil;
import unnamed.DensityUtils;
import unnamed.StringUtil2;

/**
 * 视频印象
 */
public class VideoImpressionView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * These values are stored as each tag view's tag by createImpressionTag and read back in
	 * animateTo to choose how many parent offsets to add.
	 */
	private static final String HOT_TYPE = "hot";
	private static final String NEW_TYPE = "new";

	private Context context;
	/**
	 * Only the two-argument constructor sets userId; the XML constructors leave it null. It is
	 * passed on to AddImpressionActivity or LoginControllerActivity.
	 */
	private String userId;
	
	/**
	 * Set only by loadImpressions; until then the owner checks in applyTagStyle,
	 * showFirstImpressionPrompt and refreshAddButton treat the viewer as not the owner.
	 */
	public FaceVideo faceVideo;
	//热门印象
	private List<Impression> hotImpressions;
	//最新印象
	private List<Impression> newImpressions;
	
	private FlowLayout userImpressionFlow;
	private FlowLayout newImpressionFlow;
	private LinearLayout newImpressionContainer;
	private LinearLayout rootView;
	private TextView addNewButton;
	private TextView hotCountView;
	public TextView addAnimationView;
	
	private LinearLayout noDataView;
	private TextView addDesView;
	private TextView emptyAddButton;
	private TextView refreshButton;
	
	public VideoImpressionView(Context context, String userId) {
		super(context);
		this.userId = userId;
		initView();
	}

	public VideoImpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VideoImpressionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		this.context = getContext();
		LayoutInflater.from(context).inflate(R.layout.layer_video_impression_view, this);
		addAnimationView = (TextView) findViewById(R.id.tv_add_animation);
		hotCountView = (TextView) findViewById(R.id.tv_person_impression_count);
		addNewButton = (TextView) findViewById(R.id.tv_add_new_impression);
		userImpressionFlow = (FlowLayout) findViewById(R.id.fl_user_impression);
		newImpressionFlow = (FlowLayout) findViewById(R.id.fl_new_impression);
		newImpressionContainer = (LinearLayout) findViewById(R.id.ll_new_impression);
		rootView = (LinearLayout) findViewById(R.id.ll_root_view);
		
		// The line limits (6 hot, 10 new) are separate from the item caps in setHotData and
		// setNewData.
		userImpressionFlow.setMaxLines(6);
		newImpressionFlow.setMaxLines(10);
		
		noDataView = (LinearLayout) findViewById(R.id.ll_no_data);
		addDesView = (TextView) findViewById(R.id.tv_add_impression_des);
		emptyAddButton = (TextView) findViewById(R.id.tv_empty_add_new_impression);
		refreshButton = (TextView) findViewById(R.id.tv_refresh_data);
		
		addNewButton.setOnClickListener(this);
		emptyAddButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		
	}
	
	/**
	 * 设置热门印象数据
	 */
	public void setHotData(List<Impression> items) {
		// An empty hot list returns without hiding userImpressionFlow or clearing hotImpressions,
		// so earlier tags remain.
		if (ToastUtil.isEmpty(items)) {
			return;
		}
		this.hotImpressions = items;
		userImpressionFlow.setVisibility(View.VISIBLE);
		userImpressionFlow.removeAllViews();
		
		if (!ToastUtil.isEmpty(items)) {
			// Only the first 6 entries are read; nulls among them are skipped, so fewer than 6
			// tags may appear.
			for (int i = 0, len = (items.size() > 6 ? 6 : items.size()); i < len; i++) {
				if (items.get(i) != null) {
					userImpressionFlow.addView(createImpressionTag(items.get(i), HOT_TYPE));
				}
			}
		}
	}

	/**
	 * 设置最新印象数据 
	 */
	public void setNewData(List<Impression> list) {
		// An empty list hides the section but leaves newImpressions holding the previous list.
		if (ToastUtil.isEmpty(list)) {
			newImpressionContainer.setVisibility(View.GONE);
		} else {
			this.newImpressions = list;
			newImpressionContainer.setVisibility(View.VISIBLE);
			newImpressionFlow.removeAllViews();
			
			// Only the first 12 entries are read, and null entries are skipped.
			for (int i = 0, len = (list.size() > 12 ? 12 : list.size()); i < len; i++) {
				if (list.get(i) != null) {
					newImpressionFlow.addView(createImpressionTag(list.get(i), NEW_TYPE));
				}
			}
		}	
	}

	/**
	 * 设置已点赞的印象
	 */
	public void setPraiseImpression(Impression praiseItem) {
		if (praiseItem == null) {
			return;
		}
		
		// The praised item goes to the front of the hot list while it has fewer than 6 entries or
		// already contains the item; otherwise it goes to the front of the new list. For example,
		// hot [A,B,C] with B praised gives [B,A,C], and D praised gives [D,A,B,C]. Lookups use
		// Impression.equals, and the list given to setHotData earlier is changed in place.
		if (hotImpressions == null) {
			hotImpressions = new ArrayList<Impression>();
			hotImpressions.add(praiseItem);
			// refreshAddButton runs first so the panel is visible and the empty-state view is
			// hidden before the first hot tag is drawn.
			refreshAddButton();
			setHotData(hotImpressions);
		} else if (hotImpressions.size() < 6) {
			if (hotImpressions.contains(praiseItem)) {
				hotImpressions.remove(hotImpressions.indexOf(praiseItem));
			} 
			hotImpressions.add(0, praiseItem);
			setHotData(hotImpressions);
		} else if (hotImpressions.contains(praiseItem)) {
			hotImpressions.remove(hotImpressions.indexOf(praiseItem));
			hotImpressions.add(0, praiseItem);
			setHotData(hotImpressions);
		} else {
			if (newImpressions == null) {
				newImpressions = new ArrayList<>();
				// A missing new list means the empty-state panel may still be showing, so it is
				// switched off before the tag is added.
				refreshAddButton();
			}
			
			if (newImpressions.contains(praiseItem)) {
				newImpressions.remove(newImpressions.indexOf(praiseItem));
			}
			newImpressions.add(0, praiseItem);
			setNewData(newImpressions);
		}
	}
	
	/**
	 * 创建印象标签
	 */
	private TextView createImpressionTag(Impression impression,String tag) {
		TextView tv = (TextView)inflate(context, R.layout.include_layer_video_impression_tag,  null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The right and bottom 10dp margins space the tags horizontally and between wrapped lines
		// inside the FlowLayout.
		layoutParams.setMargins(0, 0, DensityUtils.dipToPx(context, 10f), DensityUtils.dipToPx(context, 10f));
		tv.setLayoutParams(layoutParams);
		applyTagStyle(impression, tv);
		// animateTo reads this tag string to tell hot tags from new tags.
		tv.setTag(tag);
		if (impression != null) {
			tv.setOnClickListener(new TagClickListener(this, impression, tv));
		}
		return tv;
	}
	
	public void animateTo(TextView addTag) {
		LogUtil.debug("-------top = " + addTag.getTop() + ", parentTop = " + ((View)addTag.getParent()).getTop());
		addAnimationView.setVisibility(View.VISIBLE);
        // A hot tag sits directly in userImpressionFlow, so the tag's top plus its parent's top
        // gives its y position. A new tag sits one level deeper, so the grandparent's top is added
        // too. The x offset is three quarters across the tag: left 40 and width 80 give 40 + 60 =
        // 100.
        if (HOT_TYPE.equals(addTag.getTag().toString())) {
            LayoutParams params = (LayoutParams) addAnimationView.getLayoutParams();
            params.setMargins(addTag.getLeft() + addTag.getWidth() * 3 / 4, addTag.getTop() + ((View)addTag.getParent()).getTop(), 0, 0);
        } else {
            int y = addTag.getTop() + ((View)addTag.getParent()).getTop() + ((View)addTag.getParent().getParent()).getTop();
            LayoutParams params = (LayoutParams) addAnimationView.getLayoutParams();
            params.setMargins(addTag.getLeft() + addTag.getWidth() * 3 / 4, y, 0, 0);
        }
		// requestLayout applies the new margins. clearAnimation cancels any run still in progress,
		// so a quick second tap restarts the animation from the new spot.
		addAnimationView.requestLayout();
		addAnimationView.clearAnimation();
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.translate_up_100);
		addAnimationView.startAnimation(anim);
		anim.setAnimationListener(new AnimationEndListener(this));
	}
	
	
	/**
	 * 改变标签样式
	 */
	public void applyTagStyle(Impression impression, TextView tag) {
		if (impression == null) {
			return;
		}
		if (tag == null) {
			return;
		}
		// The label is the name, two spaces, then the upvote count, for example "Funny  12".
		String text = impression.tagName + "  " + impression.upvoteNum;


        // The video owner, and any impression the viewer has praised, get white text on a
        // background chosen by tagCateId (1 purple, 2 green, 3 blue, anything else yellow).
        // Everyone else gets the outlined bg_corner_50_white_stoken_20 background with
        // color_50_white text.
        if ((faceVideo != null && Session.getInstance().isCurrentUser(faceVideo.uid)) || impression.isPraise) {
			tag.setText(text);
			tag.setTextColor(context.getResources().getColor(R.color.white));
			if ("1".equals(impression.tagCateId)) {
				tag.setBackgroundResource(R.drawable.bg_impress_purple);
			} else if ("2".equals(impression.tagCateId)) {
				tag.setBackgroundResource(R.drawable.bg_impress_green);
			} else if ("3".equals(impression.tagCateId)) {
				tag.setBackgroundResource(R.drawable.bg_impress_blue);
            } else {
                tag.setBackgroundResource(R.drawable.bg_impress_yellow);
            }
        } else {
			tag.setText(text);
            tag.setBackgroundResource(R.drawable.bg_corner_50_white_stoken_20);
            tag.setTextColor(context.getResources().getColor(R.color.color_50_white));
		}
	}

	/* 上报 vp 事件并提交印象请求（视频作者本人不可操作） */
	public void openHotTagDetail(Impression impression, TextView clickView) {
		if (faceVideo == null || StringUtil2.isEmpty(faceVideo.wid)) {
			return;
		}

		if (impression == null) {
			return;
		}

		// The video owner is blocked here, unlike in openUserTagDetail, which has no owner check.
		if (Session.getInstance().isCurrentUser(faceVideo.uid)) {
			return;
		}
		StatsReporter.getInstance().track("vp", new String[]{"info:" + impression.tagName, "type:tag"});
		
		// The tapped tag is disabled before the request starts, which blocks repeat taps; this
		// method does not re-enable it.
		clickView.setEnabled(false);
		new HotTagDetailLoader(this, impression, clickView).start(1, ResultInfoContent.class);
	}
	
	/* 上报 uvp 事件并提交印象请求 */
	public void openUserTagDetail(Impression impression, TextView clickView) {
		if (faceVideo == null || StringUtil2.isEmpty(faceVideo.wid)) {
			return;
		}

		if (impression == null) {
			return;
		}
		
		StatsReporter.getInstance().track("uvp", new String[]{"info:" + impression.tagName, "type:tag"});
		
		clickView.setEnabled(false);
		new UserTagDetailLoader(this, impression, clickView).start(1, ResultInfoContent.class);
	}
	
	
	/**
	 * 显示无个性印象
	 */
	public void showNoPersonalImpression() {
		// Shows the empty panel with only the refresh button, hiding both add buttons and both tag
		// sections.
		rootView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
        emptyAddButton.setVisibility(View.GONE);
        addNewButton.setVisibility(View.GONE);
        newImpressionContainer.setVisibility(View.GONE);
        userImpressionFlow.setVisibility(View.GONE);
        addDesView.setText("没有找到个人印象");
	}
	
	/**
	 * 显示第一个印象提示
	 */
	public void showFirstImpressionPrompt() {
		rootView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        addNewButton.setVisibility(View.GONE);
        newImpressionContainer.setVisibility(View.GONE);
        userImpressionFlow.setVisibility(View.GONE);
		// The owner gets a message and an INVISIBLE add button, which keeps its layout space.
		// Other viewers see the button and an invitation to add the first impression.
		if (faceVideo != null && Session.getInstance().isCurrentUser(faceVideo.uid)) {
			addDesView.setText("还没有获得印象哦！");
			emptyAddButton.setVisibility(View.INVISIBLE);
		} else {
			emptyAddButton.setVisibility(View.VISIBLE);
			addDesView.setText("快来帮TA添加第一个印象吧!");
		}
		
	}
	
	/**
	 * 刷新添加印象按钮
	 */
	public void refreshAddButton() {
		rootView.setVisibility(View.VISIBLE);
        // The empty panel is hidden here; the add button is shown to everyone except the video
        // owner.
        noDataView.setVisibility(View.GONE);
		if (faceVideo != null && Session.getInstance().isCurrentUser(faceVideo.uid)) {
			addNewButton.setVisibility(View.GONE);
		} else {
			addNewButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 加载印象数据
	 */
	public void loadImpressions(FaceVideo item) {
		// A null video or an empty wid returns early and keeps the previously stored faceVideo.
		if (item == null || StringUtil2.isEmpty(item.wid)) {
			return;
		}
		this.faceVideo = item;
		new VideoImpressionLoader(VideoImpressionView.this, item).start(VideoImpressionContent.class);
	}

	@Override
	public void onClick(View v) {
		if (v == addNewButton || v == emptyAddButton) {
			// 添加印象
			if (Session.getInstance().isLogined()) {
                AddImpressionActivity.startWithVideo((BaseActivity)context, userId, faceVideo);
            } else {
                LoginControllerActivity.start((BaseActivity)context, userId);
            }
		} else if (v == refreshButton) {
			// Reloads with the stored video; if none was ever loaded, loadImpressions returns
			// without doing anything.
			loadImpressions(faceVideo);
		}
	}

}
