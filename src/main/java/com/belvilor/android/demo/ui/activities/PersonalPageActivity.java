/*
 * Shows one user's profile as a single list: a header, a row of honor tabs, a card for the
 * selected honor and a paged grid of that user's works. gid holds the current filter and drives
 * both the request URL and which tab is selected. UserInfoRequest builds its URL from the
 * activity's state at the moment it is started, and handleContent writes the reply back into
 * userInfo, honors, content and the adapter. Page type 1 reloads from the start, while type 2
 * appends the next page from content.last_pos. The activity registers on the event bus after setup
 * and unregisters in onDestroy.
 */
package com.belvilor.android.demo.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.SelectGame;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.content.MediaContentEvent;
import com.belvilor.android.demo.content.MediaMoreEvent;
import com.belvilor.android.demo.content.UserInfoContent;
import com.belvilor.android.demo.game.model.GameHonor;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.ui.card.CardGameHonorView;
import com.belvilor.android.demo.ui.extendviews.HonorTabListView;
import com.belvilor.android.demo.ui.extendviews.PersonalHeaderView;
import com.belvilor.android.demo.ui.widget.QuickReturnListView;
import com.belvilor.android.demo.ui.widget.ScrollOverListView;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import unnamed.GridCardAdapter;
import unnamed.RequestParams;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.UrlConfig;

public class PersonalPageActivity extends BaseFriendChangeActivity implements View.OnClickListener, HonorTabListView.OnHonorTabItemClickListener, ScrollOverListView.OnPullDownListener {
    private QuickReturnListView worksList;
    private LinearLayout friendActionLayout;
    private TextView sendMsgButton;
    private TextView inviteGameButton;
    private DuiPaiUserInfo userInfo;
    private PersonalHeaderView headerView;
    private GridCardAdapter adapter;
    private HonorTabListView honorTabList;
    private UserInfoContent content;
    private List<GameHonor> honors;
    private CardGameHonorView honorCard;
    /**
     * -1 means no filter. ALBUM_GID (-2) switches requests to the photo URL and turns on photo
     * mode in the adapter. A positive value is sent as the "gid" parameter.
     */
    private int gid = -1;
    private SelectGame selectedGame;
    /**
     * True until a reply has supplied the honor tabs. It is sent with each request and also
     * decides whether handleContent appends the album tab, so that tab is added only once.
     */
    private boolean needHonor = true;
    /**
     * A second copy of the tab row, taken from the layout and linked to the in-list honorTabList
     * through setCoverLayView; selections are mirrored between the two.
     */
    private HonorTabListView honorTabCoverList;

    public static final int ALBUM_GID = -2;

    @Override
    public String getPageRefer() {
        // Depends on gid, so the value changes once the album is chosen; the adapter and the honor
        // card read it only once, in initViews.
        return gid == -2 ? "my_album" : "puser_h";
    }

    public static void start(Context context, DuiPaiUserInfo user, String source) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("extra_user", user);
        intent.putExtra("source_refer", source);
        context.startActivity(intent);
    }

    /**
     * Passing a game preselects its honor: parseIntent copies its gid, and findSelectedHonorIndex
     * later picks the matching tab.
     */
    public static void startWithGame(Context context, DuiPaiUserInfo user, SelectGame game, String source) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("extra_user", user);
        intent.putExtra("source_refer", source);
        intent.putExtra("game", game);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_persion_view);
        initTitleBar(false);
        parseIntent();

        // userInfo comes from the extra or from a deep link; without either the page closes before
        // any view reads it.
        if (userInfo == null) {
            finish();
            return;
        }
        // The order matters: initViews needs userInfo, and loadContent(1) needs the adapter and
        // lists that initViews creates.
        initViews();
        updateFriendActions();
        setupUi();
        loadContent(1);
        EventBusHelper.getDefault().register(this);
    }

    private void initViews() {
        worksList = (QuickReturnListView) findViewById(R.id.person_works_list);
        friendActionLayout = (LinearLayout) findViewById(R.id.ll_friend_action);
        inviteGameButton = (TextView) findViewById(R.id.tv_invite_user_game);
        sendMsgButton = (TextView) findViewById(R.id.tv_send_msg);
        honorTabCoverList = (HonorTabListView) findViewById(R.id.v_honor_list_view);
        honorTabCoverList.hideBottomDivider();

        headerView = new PersonalHeaderView(this);
        headerView.setUserData(userInfo);
        worksList.addHeaderView(headerView);
        honorTabList = new HonorTabListView(this);
        worksList.addHeaderView(honorTabList);
        worksList.setFiterGoneView(headerView);
        honorCard = new CardGameHonorView(this, getPageRefer());
        worksList.addHeaderView(honorCard);
        worksList.setShowHeader();
        worksList.setHeaderDividersEnabled(false);
        worksList.setFooterDividersEnabled(false);
        worksList.setCoverLayView(honorTabList, honorTabCoverList);
        adapter = new GridCardAdapter(context, getPageRefer());
        worksList.setAdapter(adapter);
        titleBar.titleView.setText(StringUtil2.isEmpty(userInfo.nickName)?"":userInfo.nickName);
        titleBar.actionImage.setVisibility(View.VISIBLE);
        titleBar.actionImage.setImageResource(R.drawable.ic_im_more);
        worksList.setOnPullDownListener(this);

        titleBar.actionImage.setOnClickListener(this);
        // On one's own profile the more icon becomes a settings icon; onClick makes the same check
        // to decide where it leads.
        if (Session.getInstance().isCurrentUser(this.userInfo.uid)) {
            titleBar.actionImage.setImageResource(R.drawable.ic_user_setting);
        }
        inviteGameButton.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        honorTabList.setOnItemClickListener(this);
        honorTabCoverList.setOnItemClickListener(this);
    }

    private void updateFriendActions() {
        // The friend action bar shows only for a friend who is not the signed-in user;
        // handleContent calls this again after the server returns the full user.
        if(userInfo != null && !Session.getInstance().isCurrentUser(this.userInfo.uid) && userInfo.isFriend){
            friendActionLayout.setVisibility(View.VISIBLE);
        }else{
            friendActionLayout.setVisibility(View.GONE);
        }
    }

    private void parseIntent(){
        Intent localIntent = getIntent();
        if(localIntent != null){
            userInfo = (DuiPaiUserInfo)localIntent.getSerializableExtra("extra_user");
            selectedGame = (SelectGame)localIntent.getSerializableExtra("game");
            if(selectedGame != null){
                this.gid =  selectedGame.gid;
            }
            Uri localUri = localIntent.getData();
            if (localUri != null) {
                String str1 = localUri.getScheme();
                String str2 = localUri.getHost();
                // A URI with scheme "lian" and host "user.home" is used only when no user extra
                // was given. It builds a user holding just the puid as uid and tags the source as
                // "game_rank"; the first reply fills in the rest.
                if (("lian".equals(str1)) && ("user.home".equals(str2))) {
                    String str3 = localUri.getQueryParameter("puid");
                    if ((this.userInfo == null) && (StringUtil2.isNotEmpty(str3))) {
                        this.userInfo = new DuiPaiUserInfo();
                        this.userInfo.uid = str3;
                        this.sourceRefer = "game_rank";
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.getInstance().pageVisit(new String[]{"refer:" + getPageRefer(), "rseq:" + getRseq(), "source:" + this.sourceRefer});
    }

    /**
     * Each call creates a new request, which captures the current gid when it is constructed.
     */
    private void loadContent(int pageType) {
        new UserInfoRequest(pageType).start(UserInfoContent.class);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaMoreEvent(MediaMoreEvent paramMediaMoreEvent) {
        // Only events tagged with this page's refer are handled. A photo "more" event first
        // switches gid to the album, so the next page is read from the photo URL.
        if (paramMediaMoreEvent.getSourceRefer().equals("puser_h")) {
            if (paramMediaMoreEvent.isPhotoMore()) {
                this.gid = ALBUM_GID;
            }
            onMore();
        }
    }

    @Override
    public boolean shouldFinishOnDelete(String uid) {
        return (StringUtil2.isNotEmpty(uid)) && (this.userInfo != null) && (uid.equals(this.userInfo.uid));
    }

    @Override
    public void onRefresh() {
        loadContent(1);
    }

    @Override
    public void onMore() {
        // A next page is fetched only when the grid already has items and the last reply gave a
        // position; last_pos -1 means there is nothing more.
        if (this.adapter != null && this.adapter.getCount() > 0 && this.content != null && this.content.last_pos != -1) {
            worksList.setShowFooter();
            loadContent(2);
        }
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        if (paramInt2 == Activity.RESULT_OK) {
            switch (paramInt1) {
                // When a photoId comes back, a grid holding exactly one item is emptied and
                // redrawn before the refresh request goes out.
                case 0xa1: {
                    String str = paramIntent.getStringExtra("photoId");
                    if (!TextUtils.isEmpty(str)) {
                        if ((this.adapter != null) && (this.adapter.getCount() == 1)) {
                            this.adapter.clean();
                            this.adapter.notifyDataSetChanged();
                        }
                        onRefresh();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps are ignored until honors exist. A tap in either row selects the same index in the
        // other row. The card, gid and grid are then reset, the adapter is set on the list again,
        // and page 1 is loaded for that honor.
        if (!ToastUtil.isEmpty(this.honors)) {
            if (view == honorTabList) {
                this.honorTabCoverList.selectHonor(position);
            } else {
                this.honorTabList.selectHonor(position);
            }
            GameHonor honor = this.honors.get(position);
            if (honor != null) {
                this.honorCard.setCardContent(honor, position, null);
                this.gid = honor.gid;
                adapter.clean();
                worksList.setAdapter(adapter);
                loadContent(1);
            }
        }
    }

    private int findSelectedHonorIndex() {
        // Returns the index of the first honor whose gid equals the current gid, or 0 when gid is
        // -1, there are no honors, or none match. Example: gid 5 with tabs of gid 3, 5, -2 gives
        // 1.
        if (gid != -1 && !ToastUtil.isEmpty(this.honors)){
            for (GameHonor honor: this.honors) {
                if (honor.gid == gid) {
                    return this.honors.indexOf(honor);
                }
            }
        }
        return 0;
    }

    private void updateFooter() {
        // last_pos -1 from the server hides the load-more footer; any other value keeps it shown.
        if (this.content.last_pos == -1) {
            this.worksList.setHideFooter();
        } else {
            this.worksList.setShowFooter();
        }
    }

    private void bindCards(int pageType) {
        if (this.adapter != null) {
            // Page 1 replaces the grid. Later pages are appended, and only the new cards are
            // posted as a MediaContentEvent, flagged as photos when the album is selected.
            if (pageType == 1) {
                this.adapter.setList(this.content.cards);
            } else {
                this.adapter.addAll(this.content.cards);
                MediaContentEvent localMediaContentEvent = new MediaContentEvent(this.content.cards);
                localMediaContentEvent.setPhotoMore(this.gid == ALBUM_GID);
                EventBusHelper.getDefault().post(localMediaContentEvent);
            }
            // From here on, content.cards refers to the adapter's full list rather than just the
            // last page, and content becomes the adapter's action handler.
            this.content.cards = this.adapter.getList();
            this.adapter.setActionHandler(this.content);
            this.adapter.setPhotoMode(this.gid == ALBUM_GID);
            this.adapter.notifyDataSetChanged();
        }
    }

    public void stopRefresh() {
        this.worksList.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        if (view == this.titleBar.actionImage) {
            // The more icon refuses one hard-coded uid with a toast. Otherwise it opens settings
            // on one's own page and the per-user settings screen on anyone else's.
            if ((this.userInfo != null) && ("li8hS7PwynGpE1StZJ".equals(this.userInfo.uid))) {
                ToastUtil.showToast("不能对小助手进行操作哦");
            } else if ((this.userInfo != null) && (Session.getInstance().isCurrentUser(this.userInfo.uid))) {
                SettingsActivity.start(this, getPageRefer());
            } else {
                MoreUserSettingActivity.start(this, this.userInfo, getPageRefer());
            }
        } else if (view == sendMsgButton) {
            ChatDetailActivity.start(this, 0, this.userInfo, getPageRefer());
        } else if (view == inviteGameButton) {
            // Also logs a "btncli" stats event of type play_double with this page's refer.
            CallActivity.startCall(this, this.userInfo, null, true, getPageRefer());
            StatsReporter.getInstance().event("btncli", new String[]{"type:play_double", "refer:" + getPageRefer()});
        }
    }

    private void setupUi() {
    }

    private void release() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
        EventBusHelper.getDefault().unregister(this);
    }

    /**
     * One page fetch: pageType 1 reloads from the start, and any other value continues from
     * content.last_pos.
     */
    class UserInfoRequest extends ApiTask {
        private int pageType;
        /**
         * Field initializers run when the request is constructed, so requestGid keeps the filter
         * this request was made for even if gid changes before the reply arrives.
         */
        private final int requestGid = PersonalPageActivity.this.gid;

        UserInfoRequest(int pageType) {
            this.pageType = pageType;
        }

        @Override
        protected String generalUrl() {
            String url = UrlConfig.getInstance().getPersonalInfoUrl;
            RequestParams params = new RequestParams();
            params.add("person", PersonalPageActivity.this.userInfo.uid);
            // start is 0 for a reload, before any content exists, or once the end is reached;
            // otherwise it is the last position. Example: page 2 with last_pos 40 and gid 7 sends
            // person, start=40, size=20, needHonor=false and gid=7 to the personal info URL.
            if (this.pageType == 1 || PersonalPageActivity.this.content == null || PersonalPageActivity.this.content.last_pos == -1) {
                params.add("start", 0);
            } else {
                params.add("start", PersonalPageActivity.this.content.last_pos);
            }
            params.add("size", 20);
            params.add("needHonor", String.valueOf(PersonalPageActivity.this.needHonor));
            // The album (-2) uses the photo URL with no gid parameter; -1 keeps the personal info
            // URL and also sends no gid.
            if (PersonalPageActivity.this.gid > 0) {
                params.add("gid", String.valueOf(PersonalPageActivity.this.gid));
            } else {
                if(PersonalPageActivity.this.gid ==PersonalPageActivity.ALBUM_GID){
                    url = UrlConfig.getInstance().getPhotosUrl;
                }
            }
            return UrlConfig.getInstance().buildUrl(params.getParams(), url);
        }

        @Override
        protected void onSuccess(Object resultObj) {
            handleContent((UserInfoContent) resultObj);
        }

        @Override
        protected void onAuthFailure(int errorCode) {
            // Failures only end the pull-to-refresh state; content and the grid stay as they were.
            PersonalPageActivity.this.stopRefresh();
        }

        @Override
        protected void onError(int errorCode, ApiError error) {
            PersonalPageActivity.this.stopRefresh();
        }

        protected void handleContent(UserInfoContent content) {
            // Both loading indicators are ended first, even for a reply that is then dropped.
            PersonalPageActivity.this.worksList.onRefreshComplete();
            PersonalPageActivity.this.worksList.onMoreComplete();
            // A next-page reply is dropped when the filter changed after the request was made, so
            // cards of one honor are never appended under another. Page 1 replies are not dropped
            // for this reason.
            if (this.pageType != 1 && this.requestGid != PersonalPageActivity.this.gid) {
                return;
            }
            if (content != null) {
                PersonalPageActivity.this.content = content;
                // Only a full reload that includes a user clears the grid and refreshes the
                // header, title and friend bar from the server's user.
                if ((PersonalPageActivity.this.content.user != null) && (this.pageType == 1)) {
                    PersonalPageActivity.this.adapter.getList().clear();
                    PersonalPageActivity.this.adapter.notifyDataSetChanged();
                    PersonalPageActivity.this.userInfo = PersonalPageActivity.this.content.user;
                    PersonalPageActivity.this.updateFriendActions();
                    PersonalPageActivity.this.titleBar.titleView.setText(StringUtil2.isEmpty(PersonalPageActivity.this.userInfo.nickName)?"":PersonalPageActivity.this.userInfo.nickName);
                    PersonalPageActivity.this.headerView.setUserData(PersonalPageActivity.this.userInfo);
                }
                // the album tab is always appended; with no other honors it becomes the selected tab
                boolean selectAlbum = false;
                // On the first reply the album tab is appended at the end. For example, honors for
                // gid 3 and 5 become three tabs, and the selection follows gid. If the server sent
                // no honors at all, the album becomes the only tab, and selectAlbum later switches
                // gid to -2 and reloads.
                if (PersonalPageActivity.this.needHonor) {
                    GameHonor honor = new GameHonor();
                    honor.gid = ALBUM_GID;
                    honor.name = "相册";
                    if (PersonalPageActivity.this.content.honors == null) {
                        PersonalPageActivity.this.content.honors = new ArrayList<GameHonor>(1);
                        selectAlbum = true;
                    }
                    PersonalPageActivity.this.content.honors.add(honor);
                }
                if (!ToastUtil.isEmpty(PersonalPageActivity.this.content.honors)) {
                    PersonalPageActivity.this.honors = PersonalPageActivity.this.content.honors;
                    // Once tabs are shown, later requests send needHonor=false and the album tab
                    // is not added again.
                    PersonalPageActivity.this.needHonor = false;
                    PersonalPageActivity.this.honorTabList.showHonors(PersonalPageActivity.this.honors);
                    PersonalPageActivity.this.honorTabCoverList.setData(PersonalPageActivity.this.honors);

                    // Both tab rows and the card are set to the same index, derived from the
                    // current gid.
                    int selectedIndex = PersonalPageActivity.this.findSelectedHonorIndex();
                    PersonalPageActivity.this.honorTabList.selectHonor(selectedIndex);
                    PersonalPageActivity.this.honorTabCoverList.selectHonor(selectedIndex);
                    PersonalPageActivity.this.honorCard.setCardContent(PersonalPageActivity.this.honors.get(selectedIndex), selectedIndex, null);
                }
                // With no cards, the grid is left as it is (already emptied on a full reload that
                // includes a user) and only the refresh state ends.
                if (ToastUtil.isEmpty(PersonalPageActivity.this.content.cards)) {
                    PersonalPageActivity.this.stopRefresh();
                } else {
                    PersonalPageActivity.this.bindCards(this.pageType);
                }
                PersonalPageActivity.this.updateFooter();
                // The reload runs after this reply has been applied, with gid already -2, so the
                // new request captures the album filter and reads the photo URL.
                if(selectAlbum){
                    PersonalPageActivity.this.gid = PersonalPageActivity.ALBUM_GID;
                    loadContent(1);
                }
            } else {
                PersonalPageActivity.this.stopRefresh();
            }
        }
    }

}
