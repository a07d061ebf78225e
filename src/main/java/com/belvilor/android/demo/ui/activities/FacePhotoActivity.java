/*
 * Shows a user's photo cards full screen in a horizontal pager, starting at a chosen card. It also
 * asks for more cards as the user nears the end, and lets the owner delete the current photo.
 * start sends a UserInfoContent as the content extra. initData reads it and closes the screen when
 * there are no cards, and initViews then builds one detail fragment per card. Each fragment lines
 * up with a card by index, and both lists grow together when a MediaContentEvent with more photos
 * arrives on the event bus. A successful delete returns the deleted photo's id to the caller,
 * which started this screen with request code 161.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.content.MediaContentEvent;
import com.belvilor.android.demo.content.MediaMoreEvent;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.ui.extendviews.OrientedViewPager;
import com.belvilor.android.demo.ui.fragments.FacePhotoDetailFragment;
import com.belvilor.android.framework.session.Session;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.DensityUtils;
import unnamed.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GameDetailCallback;
import unnamed.RequestParams;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class FacePhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept in the same order as content's cards. The adapter and the page listener index this list
     * by pager position, while deletePhoto indexes cards the same way, so the two lists must stay
     * the same length.
     */
    private List<FacePhotoDetailFragment> fragments = new ArrayList<>();
    private OrientedViewPager viewPager;
    private PhotoPagerAdapter adapter;

    /**
     * Index of the page whose image was last loaded. It holds the start index until the pager
     * settles on another page.
     */
    private int selectIndex;
    private GameDetailCallback content;

    public static void start(Activity context, int selectIndex, GameDetailCallback content, String refer) {
        Intent intent = new Intent(context, FacePhotoActivity.class);
        intent.putExtra("source_refer", refer);
        intent.putExtra("content", content);
        intent.putExtra("selectIndex", selectIndex);
        intent.putExtra("source_refer", refer);
        context.startActivityForResult(intent, 161);
    }

    @Override
    public String getPageName() {
        return "f_photo";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_face_photo);
        initData();
        // initData finishes when there are no cards. Building the pager is skipped then,
        // since it iterates the cards.
        if (!isFinishing()) {
            initViews();
        }
        // Registered here and unregistered in onDestroy, so onMediaContentEvent can receive more
        // cards for as long as the screen exists.
        EventBusHelper.getInstance().register(this);
    }

    private void initData() {
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        // The extra is read as a UserInfoContent, which is the type start's caller has to send.
        content = (UserInfoContent) getIntent().getSerializableExtra("content");
        if (content == null || ToastUtil.isEmpty(((UserInfoContent) content).cards)) {
            ToastUtil.show(getString(R.string.load_data_error));
            finish();
        }
    }

    private void initViews() {
        for (CardContent.Card card : ((UserInfoContent) content).cards) {
            fragments.add(FacePhotoDetailFragment.newInstance(card, ((UserInfoContent) content).cards.indexOf(card)));
        }
        viewPager = (OrientedViewPager) findViewById(R.id.ovp_photo_list);
        viewPager.setOrientation(OrientedViewPager.Orientation.HORIZONTAL);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // The page listener treats this start page as already handled, because selectIndex already
        // equals it.
        viewPager.setCurrentItem(selectIndex);
        findViewById(R.id.ib_title_back_photo).setOnClickListener(this);

        // The delete button appears only when the first card's photo belongs to the signed-in
        // user, and all cards are treated as having that owner.
        if (((UserInfoContent) content).cards.get(0).photo.uid.equals(Session.getInstance().getCurDpUserInfo().uid)) {
            findViewById(R.id.ib_title_delete_photo).setOnClickListener(this);
            findViewById(R.id.ib_title_delete_photo).setVisibility(View.VISIBLE);
        }
    }

    private void adjustTitleBar() {
        // From API 19 on, the status bar is made transparent, so the title bar is pushed down by
        // 20dp.
        if (Build.VERSION.SDK_INT >= 19) {
            enableTransparentStatusBar();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.rl_title_action_bar).getLayoutParams();
            params.topMargin = DensityUtils.dip2px(context, 20.0F);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaContentEvent(MediaContentEvent event) {
        // Only events for more photos are taken. Each new card gets the next fragment index: with
        // 10 fragments, the first new card becomes index 10, matching its place at the end of
        // cards.
        if (event.isPhotoMore()) {
            for (int i = 0; i < event.getCards().size(); i++) {
                ((UserInfoContent) content).cards.add(event.getCards().get(i));
                fragments.add(FacePhotoDetailFragment.newInstance(event.getCards().get(i), fragments.size()));
            }
            // Tells the pager that its count grew, so the new pages can be swiped to.
            adapter.notifyDataSetChanged();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        private PageChangeListener() {
        }

        @Override
        public void onPageSelected(int pos) {

        }

        @Override
        public void onPageScrolled(int pos, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 2 is ViewPager's settling state, reached after a swipe is released, so the image
            // loads only once the target page is known.
            if (state == 2) {
                int pos = viewPager.getCurrentItem();
                //切换完成后再加载图片，同一页则不处理
                if (pos != selectIndex) {
                    fragments.get(pos).loadImage();
                    selectIndex = pos;
                    // More photos are requested only when the user lands exactly three pages from
                    // the end; with 10 fragments that is index 7. Landing directly on 8 or 9 does
                    // not request more.
                    if (fragments.size() - selectIndex == 3) {
                        MediaMoreEvent event = new MediaMoreEvent(sourceRefer);
                        event.setPhotoMore(true);
                        EventBusHelper.getInstance().post(event);
                    }
                }
            }
        }
    }

    class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Counts fragments, not cards, so a page appears only once a fragment has been made
            // for it.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        adjustTitleBar();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Exposes the index of the page whose image was last loaded.
     */
    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_back_photo:
                finish();
                break;
            case R.id.ib_title_delete_photo:
                deletePhoto();
                break;
        }
    }

    private void deletePhoto() {
        new ApiTask() {
            // The id is taken when the task is built, so the photo on screen at the tap is the one
            // deleted, even if the user swipes while the request runs.
            private String photoId = ((UserInfoContent) content).cards.get(viewPager.getCurrentItem()).photo.id;

            @Override
            protected void onSuccess(Object response) {
                handleResult((JSONObject) response);
            }

            protected String generalUrl() {
                RequestParams params = new RequestParams();
                params.add("id", photoId);
                return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().delPhotoUrl);
            }

            @Override
            protected void onAuthFailure(int errCode) {
                ToastUtil.show(getString(R.string.load_data_error));
            }

            @Override
            protected void onError(int errcode, ApiError error) {
                ToastUtil.show(getString(R.string.load_data_error));
            }

            protected void handleResult(JSONObject object) {
                // On success the deleted id goes back to the caller as the "photoId" extra, and
                // this screen closes without changing its own lists.
                if (object != null && object.optBoolean("success")) {
                    ToastUtil.show("删除成功");
                    Intent intent = new Intent();
                    intent.putExtra("photoId", photoId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(getString(R.string.load_data_error));
                }

            }

        }.start(1, JSONObject.class);
    }


}
