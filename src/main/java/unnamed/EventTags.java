/*
 * Supplies BaseEventReporter with the user id, channel, app key and a state snapshot through four
 * overridden hooks. It also holds the short tag strings that name each reported event. The state
 * snapshot is rebuilt on each call from five stored preference ints. Several tags share one value:
 * FRIENDS_LIST and FRIENDS_TAB, FOLLOW_LIST and FOLLOW_TAB, CHAT and CHAT_PAGE, ADD_TAG and
 * ADD_TAG_ALT, and PLAYS_ALT and PERSONAL_PLAYS. Three names each share phome and pmessage. Events
 * sent under any of these names carry the same tag.
 */
package unnamed;

import android.content.Context;

import com.belvilor.android.demo.WaquApplication;

public class EventTags extends BaseEventReporter {
	/**
	 * Passes the context straight to the base reporter. Nothing else is set up here.
	 */
	public EventTags(Context context) {
		super(context);
	}

	/**
	 * Each hook reads its source when called and caches nothing, so values follow the current
	 * session.
	 */
	@Override
	protected String getUserKey() {
		// Current user id from SessionUtil, looked up on every call, so a login or logout between
		// reports changes it.
		return SessionUtil.getUserId();
	}

    @Override
    protected String getChannelKey() {
        // Channel comes from the compile-time AppConfig.CHANNEL value.
        return AppConfig.CHANNEL;
    }

    @Override
	protected String getAppKey() {
		// App key is read from the application singleton each time.
		return WaquApplication.getInstance().getAppKey();
	}

	/**
	 * Joins topic type, topic count, playlist type, playlist count and launch count with
	 * underscores, in that order. Example: topic type 2, topic count 5, playlist type 0, no
	 * playlist count stored and launch count 3 gives "2_5_0_-1_3". With nothing stored at all the
	 * result is "0_-1_0_-1_1". A stored count of -1 looks the same as an absent one.
	 */
	@Override
	protected String getStateKey() {
		// 状态快照：话题、播放列表类型与数量，以及启动次数
		return PrefsUtil.getInt(AppConstants.TOPIC_TYPE, 0) + "_"
				+ PrefsUtil.getInt(AppConstants.TOPIC_COUNT, -1) + "_"
				+ PrefsUtil.getInt(AppConstants.PLAYLIST_TYPE, 0) + "_"
				+ PrefsUtil.getInt(AppConstants.PLAYLIST_COUNT, -1) + "_"
				+ PrefsUtil.getInt(AppConstants.FLAG_APP_LAUNCH_COUNT, 1);
	}

	/*
	 * --------------------- 老版本事件标签---------------------
	 */

	public static final String LOGOUT = "lgout";
	/**
	 * Login result and login use different values, lginr and lgin, so results and logins are
	 * counted apart.
	 */
	public static final String LOGIN_RESULT = "lginr";
	public static final String LOGIN = "lgin";
	/** 版本更新 */
	public static final String APP_UPDATE = "app_update";
	public static final String USER_ACTION_OPEN_DETAIL = "uaod";// 影片详情页面\打开详情页
	/**
	 * Tag for opening the client.
	 */
	public static final String OPEN_CLIENT = "opcli";
	public static final String COMMENT_CLIENT = "commcli";
	/**
	 * User video page tag.
	 */
	public static final String USER_VIDEO_PAGE = "uvp";

	/*
	 * --------------------- 新版本上报事件----------------------
	 */
	/**
	 * 广播--channel
	 */
	public static final String REPORT_CHANNEL = "rpch";
	/**
	 * Like and unlike page tags form a pair, and their values differ only by the leading u.
	 */
	public static final String LIKE_PAGE = "lp";
	public static final String UNLIKE_PAGE = "ulp";
	/**
	 * Video play tag.
	 */
	public static final String VIDEO_PLAY = "vp";
	/**
	 * Comment tag, distinct from the older COMMENT_CLIENT value commcli.
	 */
	public static final String COMMENT = "comm";
	//添加标签
	public static final String ADD_TAG = "add_tag";
	//删除标签
	public static final String DELETE_TAG = "delete_tag";
	/**
	 * Draft page tag. ZOOM_PAGE below follows the same two-letter style.
	 */
	public static final String DRAFT_PAGE = "dp";
	public static final String ZOOM_PAGE = "zp";
	/**
	 * Save-draft and publish-video tags spell out full words rather than using the short codes
	 * above.
	 */
	public static final String SAVE_DRAFT = "save_draft";
	public static final String PUBLISH_VIDEO = "publish_video";
	/**
	 * Same value as CHAT_PAGE further down.
	 */
	public static final String CHAT = "chat";
	/** 分享回调事件 */
	public static final String SHARE_RESULT = "sr";
	/** 我的 - 个人消息 */
	public static final String PERSONAL_MESSAGE = "ppm";

	/** 个人页面 - 私信 */
	public static final String PERSONAL_VIDEO_CALL = "pvideo_call";
	/**
	 * pfb and pfbs are separate tags that differ only by the trailing s.
	 */
	public static final String PERSONAL_FB = "pfb";
	public static final String VIDEO_SHARE = "vshare";
	public static final String PERSONAL_FBS = "pfbs";
	/**
	 * Like history tag.
	 */
	public static final String LIKE_HISTORY = "lh";
	/**好友界面：新好友加入通知*/
    public static final String P_NEW_FRIENDS_JOIN_NOTIFY = "p_new_friends_join_notify";
	/**
	 * Tags for the three ways of adding friends: general, from contacts and by search.
	 */
	public static final String ADD_FRIENDS = "add_friends";
	public static final String ADD_CONTACT_FRIENDS = "add_contact_friends";
	public static final String ADD_FRIENDS_SEARCH = "add_friends_search";
	/**
	 * FRIENDS_LIST, FOLLOW_LIST and FANS_LIST name the relation lists. The friends and follow list
	 * constants hold the same strings as the tab constants below.
	 */
	public static final String FRIENDS_LIST = "friends";
	public static final String FOLLOW_LIST = "follow";
	public static final String FANS_LIST = "fans";
	/**
	 * Same string as FRIENDS_LIST, so list and tab events share one tag.
	 */
	public static final String FRIENDS_TAB = "friends";
	/**
	 * Same string as FOLLOW_LIST.
	 */
	public static final String FOLLOW_TAB = "follow";
    /**
     * Apply and black friend list tags.
     */
    public static final String APPLY_FRIEND_LIST = "apply_flist";
    public static final String BLACK_FRIEND_LIST = "black_flist";
	/**
	 * Equal to CHAT above.
	 */
	public static final String CHAT_PAGE = "chat";
	/**
	 * Photo view tag.
	 */
	public static final String PHOTO_VIEW = "photo_view";
	/**
	 * Interaction message tag.
	 */
	public static final String INTERACTION_MSG = "interaction_msg";
	/**
	 * Music selection tag.
	 */
	public static final String CHOOSE_MUSIC = "choose_music";
	/** 个人页面 - 我的音乐 */
	public static final String PERSONAL_MUSIC_LIST = "pfmsl";
	/**
	 * 个人页面：已关注-粉丝
	 * */
	public static final String PERSONAL_FF = "pff";
	/**
	 * 个人页面：关注我的
	 * */
	public static final String PERSONAL_FOCUS = "pffocus";
	/**
	 * 个人页面：首页
	 * */
	public static final String PERSONAL_HOME = "phome";
	/**
	 * 个人页面：编辑
	 * */
	public static final String PERSONAL_AR = "pfar";
	/**
	 * 个人首页：过滤员
	 * */
	public static final String PERSONAL_FILTER = "pffilter";
	/**
	 * p_user_h
	 * */
	public static final String USER_HOME = "puser_h";
	/**
	 * 个人页面：点赞、分享、评论
	 * */
	public static final String PERSONAL_OPP = "pfopp";
	/**
	 * 首页2.0
	 * */
	public static final String PERSONAL_HOME_2 = "phome_2";
	/**个人页面 - 首页2.0 - 获的赞*/
	public static final String PERSONAL_HOME_LIKE = "phome_like";
	/**
	 * 个人页面：首页（选泡泡页面返回时事件码改成phome）
	 * */
	public static final String PERSONAL_HOME_ALT = "phome";
	/**
	 * 个人页面：爱心积分
	 * */
	public static final String PERSONAL_POINT = "pfpoint";
	/**
	 * 个人页面（我的泡泡）：重新匹配（TAG:pplays_re_pl）
	 */
	public static final String PLAYS_RE_PLAY = "pplays_re_pl";
	/**
	 * 个人页面（我的泡泡）：赞我的视频（TAG:pplays_lv）
	 */
	public static final String PLAYS_LIKE_VIEW = "pplays_lv";
	/**
     * 搜索结果页面（总页）
     */
    public static final String PS_RESULT_ALL = "psresult_all";
    /**
     * 搜索结果页面（视频tab页）
     */
    public static final String PS_RESULT_VIDEO = "psresult_v";
    /**
     * 搜索结果页面（泡泡tab页）
     */
    public static final String PS_RESULT_PLAY = "psresult_pl";
    /**
     * 消息页
     */
    public static final String PERSONAL_MESSAGE_LIST = "pmessage";
    /**
     * Same value as PERSONAL_MESSAGE_LIST and PERSONAL_MESSAGE_3.
     */
    public static final String PERSONAL_MESSAGE_ALT = "pmessage";
    
    /**
     * 个人中心
     */
    public static final String PERSONAL_ME = "pme";
    /**
     * 个人中心 - 设置
     */
    public static final String PERSONAL_SETTINGS = "psettings";
    /**
     * Notify settings tag, a separate value from PERSONAL_SETTINGS.
     */
    public static final String PERSONAL_NOTIFY_SETTINGS = "pnsettings";
    /**
     * 个人页面首页有图无视频的点击事件
     */
    public static final String PERSONAL_NOPIC_PV = "pnpv_nopic";
    /* *
     * 泡泡匹配页；匹配中-爱心积分*/
    public static final String PERSONAL_AAA = "psaaa";
    /**
     * 匹配页启动
     */
    public static final String PERSONAL_LAUNCH = "plaunch";
    /**播放视频时曝光埋点*/
    public static final String PERSONAL_CWV = "pcwv";
    /**用户首页-视频缩略图；播放全屏曝光 埋点*/
    public static final String PERSONAL_AWV ="pawv";
    /**初次启动吐司统计*/
	public static final String LOGIN_TIP = "lgtip";
	/**啪啪页css*/
	public static final String PERSONAL_PLAYS = "pplays";
	/**礼物推广页*/
	public static final String PERSONAL_HOME_3 = "phome";
	/** 私信页 */
	public static final String PERSONAL_MESSAGE_3 = "pmessage";
	/** 用户编辑 */
	public static final String PERSONAL_USER_EDIT = "puser_edit";
	/** 用户生日编辑 */
	public static final String PERSONAL_USER_EDIT_BIRTHDAY = "puser_edit_birthday";
	/** 用户输入编辑 */
	public static final String PERSONAL_USER_EDIT_INPUT = "puser_edit_input";
	/** 视频裁切 */
	public static final String PERSONAL_CUT = "pcut";
	/** 添加标签 */
	public static final String ADD_TAG_ALT = "add_tag";
	/** 绑定手机号成功的登录回调 */
	public static final String PERSONAL_MO_LOGIN = "p_mo_login";
	/** 登录页（联系人上传） */
	public static final String LS_STP = "ls_stp";
    /** 添加分享 */
    public static final String PERSONAL_FAS = "pfas";
    /**
     * pfpm, pffl, pfavorite and p_edt_ph_user follow the same personal-page prefix style as the
     * tags above.
     */
    public static final String PERSONAL_FPM = "pfpm";
    public static final String PERSONAL_FFL = "pffl";
    public static final String PERSONAL_FAVORITE = "pfavorite";
    public static final String PERSONAL_EDIT_PHONE_USER = "p_edt_ph_user";
    /** 我的草稿(待发布) */
    public static final String MY_DRAFT = "my_draft";
    /** 个人中心显示消息设置 */
    public static final String PERSONAL_MSG_SETTING = "pmsg_setting";

    /**
     * User settings tag, distinct from PERSONAL_SETTINGS and PERSONAL_MSG_SETTING.
     */
    public static final String PERSONAL_USER_SETTING ="puser_setting";


    /**单人啪啪游戏
     * U_gesz_1_1
     * 游戏结束的对话框
     */
  public static final String GAME_SINGLE_OVER="game_s_over";

    /**双人啪啪游戏
     * U_2gesz_1_1
     * 游戏结束的对话框
     */
    public static final String GAME_DOUBLE_OVER="game_d_over";

    /**
     * 个人中心首页点击作品进入后的埋点
     */
    public static final String PGV_ITEM="pgv_item";

    /**
     * 个人首页 - 啪啪
     */
    public static final String PLAYS_ALT="pplays";

    /**
     * 个人 - 视频直接开拍
     */
    public static final String MAIN_CAMERA="main_camera";

    /**
     * 游戏主页-新添加游戏页面
     */
    public static final String PERSONAL_GAME_VIDEO="pgame_video";
    /**游戏页面-点击匹配，跳转到匹配页*/
    public static final String PAGE_REMATCH ="page_rmatch";
    /**
     * 照片分享，
     * p_photo_tab_1： 点击图片；（TAG:photo_share）
     * p_photo_tab_2：关注和 转发（TAG:fc）
     * p_photo_tab_3:点赞（TAG:photo_share）
     * p_photo_tab_4:进入匹配详情页（TAG:match_list）
     * p_photo_tab_5:工作人员相册 （TAG: my_alams）
     * p_photo_tab_6:点击其它工作人员的头像；（TAG: chipps）
     */
    public static final String PHOTO_SHARE="photo_share";
    /**
     * 匹配详情页面的 关注分享
     */
    public static final String FC="fc";
    /**
     *  赛事页面
     */
    public static final String MATCH_LIST="match_list";
    /**
     * 我的相护
     * */
    public static final String MY_ALBUM="my_album";
    /**
     * 工作人员头像
     * */
    public static final String CHIPPS="chipps";
    /**
     * 线下新增投放 adddis
     */
    public static final String ADD_DIS ="addis";
    /**
     * 点击投放次数
     */
    public static final String OP_DIS ="opdis";
    //------------------------------------------手机抽拍直播
    /**选中拍摄分辨率 sv
     * **以六个主播入场时间为分隔点。用逗号来连接，主播1，2，3，4，5，6*/
    public static final String SV ="sv";
    /** 选中拍摄分辨率url svurl
     * **以六个主播入场时间为分隔点。用逗号来连接，主播1，2，3，4，5，6*/
    public static final String SV_URL ="svurl";
    /** 选中拍摄分辨率addls
     *   *增加领取红包页面直播，zq为用户账号
     * */
    public static final String ADD_LS ="addls";
    /**直播通知开播 ls_st
     * *通知开始直播，zq为，用户账号
     * */
    public static final String LS_ST ="ls_st";
    /**分享页sa
     * **coverid:封面id
     * pic_id:新添加图片id，ids，
     * 发布成功id
     * 游戏主页 点击 +，拍摄
     * */
    public static final String SA ="sa";
    /**
     * 点击 分享 按钮 share
     * **pic_id:新添加图片id，ids，发布成功id
     */

    public static final String SHARE ="share";
    /**
     * 点击虚拟按钮 sva
     * vrpic_url:虚拟图片地址
     * */
    public static final String SVA ="sva";
    /**
     * 选中红包虚拟上衣相册后，静态相册进入封面选择页   snh
     * covertype:摄影师，封面类型
     * */
    public static final String SNH ="snh";
    /**
     * 照片上衣，点击礼物，出现礼物列表 slv
     * giftid:礼物id
     * livetime:直播时间，秒为单位。
     * 视频上衣，暂无
     */
    public static final String SLV ="slv";
    /**
     * 点击肖像权按钮 clv
     */
    public static final String CLV ="clv";
    /**
     * 配图页面，选择大图，多图按钮（TAG:btncli）
     */
    public static final String BTN_CLI ="btncli";
    /**
     * 直播间用下载app分享其他空间（TAG:ls_ldw）
     * */
    public static final String LS_LDW ="ls_ldw";
    /**
     * 直播查看投放详情点赞、查看赛事详情、点击赛事列表第一条、最后一条（pvf）
     */
    public static final String PVF ="pvf";
    /**
     * 点击进入挑战赛列表详情页面fsc
     */
    public static final String FSC ="fsc";
    /**
     * 赛事介绍跳转到相片墙+关注列表：pli
     */
    public static final String PLI ="pli";
    /**
     * 粉丝页，下载app（ls_ldwc）
     */
    public static final String LS_LDWC ="ls_ldwc";

    /**
     * 方塞搜索（pseek）
     */
    public static final String PSEEK ="pseek";

    /**
     * 我的视频跳转到交易页（线上）（pvs）
     */
    public static final String PVS ="pvs";
    /**
     * 我的视频跳转到交易页（线下）  （pes）
     */
    public static final String PES ="pes";
    /**
     * 赛事跳转到私信聊天页（plw）
     */
    public static final String PLW ="plw";
    /**
     * 我的赛事跳转到eos钱包地址
     */
    public static final String ESETTING ="esetting";
}
