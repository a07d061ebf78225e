/*
 * Shared keys and codes used across the app: preference keys, intent extra names, broadcast action
 * names, activity request codes, server URL keys, beauty-setting keys, game mode names and two
 * image cache directories. Almost every member is a compile-time constant. The two cache directory
 * paths are plain static fields. They are computed when the class is first initialized, and that
 * step calls WaquApplication.getInstance() and reads the external storage root at that moment.
 * Several names share one value, such as KIND_1 and KIND_1_ALT or DESIGN_WIDTH and
 * DESIGN_WIDTH_ALT, so they are interchangeable wherever values are compared.
 */
package unnamed;

import android.os.Environment;

import com.belvilor.android.demo.WaquApplication;

public class AppConstants {

	/** 单人游戏配置表 */
	public static final String PAOPAO_SINGLE_CONFIG = "paopao_single_config";
	/**
	 * Config key for the DDS single-player game, parallel to PAOPAO_SINGLE_CONFIG above. The two
	 * strings must stay different so the two configurations never share one key.
	 */
	public static final String DDS_SINGLE_CONFIG = "dds_single_config";

	/** 显示单人啪啪游戏引导页key */
	public static final String SHOW_SINGLE_GAME_FLAG = "show_single_game_flag";

	/** 显示匹配引导页key */
	public static final String SHOW_MATCH_GAME_FLAG = "show_match_game_flag";

	/**
	 * Key for a one-time marker of the first game tap, kept apart from the single-game and match
	 * guide flags so each can be set on its own.
	 */
	public static final String FIRST_CLICK_GAME_FLAG = "first_click_game_flag";

	/** 登录状态有关的值 */
	public static final String HAS_LOGINED = "has_logined";
	
	/** 保存视频的截图 */
	public static final String TEMP_VIDEO_IMG = "temp_video_img.jpg";

	/**
	 * Preference key for automatically saving recorded video. Changing this string, as with every
	 * key here, makes values stored under the old string unreachable.
	 */
	public static final String FLAG_AUTO_SAVE_VIDEO = "flag_auto_save_video";
	
	/**
	 * Key marking whether the AR tip has been shown.
	 */
	public static final String FLAG_AR_TIP = "flag_ar_tip";

	/** 上传动态流 */
	public static final String UPLOAD_LIVE_PATH = "upload_live_path";
	/** 已上传的流大小 */
	public static final String CURRENT_SIZE = "current_size";
	/** 总的流大小 */
	public static final String TOTAL_SIZE = "total_size";

	/** 业务、上报方法调用 */
	public static final String URL_WAQU_API = "url_waqu_api";
	/**
	 * Key naming the feedback endpoint. Like the other url_* keys, it is a lookup name and not the
	 * address itself.
	 */
	public static final String URL_FEEDBACK_API = "url_feedback_api";
	/** 运营数据调用 */
	public static final String URL_OP_API = "url_op_api";
	/** 静态数据 JSON 获取 */
	public static final String URL_STATIC_API = "url_static_api";
	/** 图片、文件上传、下载、家宽上传 */
	public static final String URL_IMG_API = "url_img_api";
	/** 检查应用新版本 URL */
	public static final String URL_APP_UPDATE_API = "url_app_update_api";
	/** 图片上传统计 */
	public static final String URL_PICSTAT_API = "url_picstat_api";
	/** 统计上报接口 */
	public static final String URL_STAT_API = "url_stat_api";
	/** m.域名的通道 */
	public static final String URL_M_API = "url_m_api";
	/**
	 * One-character separator. "~" is not a regex metacharacter, so String.split("~") splits on
	 * each literal tilde.
	 */
	public static final String SEPARATOR_TILDE = "~";
	/**
	 * "#" is also literal in a regular expression without the COMMENTS flag, so split("#") breaks
	 * on every #.
	 */
	public static final String SEPARATOR_HASH = "#";

	/** 推送标识 */
	public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
	/**
	 * Second of the push identifiers declared with PUSH_APP_ID.
	 */
	public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";
	/** 测试 */
	public static final String PUSH_KEY_A = "YOUR_PUSH_KEY_A";
	/**
	 * Second test key alongside PUSH_KEY_A. PUSH_KEY_C below is the one marked for production.
	 */
	public static final String PUSH_KEY_B = "YOUR_PUSH_KEY_B";

	/** 正式上线 */
	public static final String PUSH_KEY_C = "YOUR_PUSH_KEY_C";

	/** 美颜设置None */
	public static final int DEFAULT_MODE_NONE = 0;

	/** 美颜设置弹窗基于设计稿的宽度 */
	public static final float DESIGN_WIDTH = 720;

	/**
	 * Redden and shrink level keys sit beside the beauty, whiten, eye and face level keys further
	 * down. All of them are beauty-setting keys.
	 */
	public static final String FLAG_REDDEN_LEVEL = "flag_redden_level";
	public static final String FLAG_SHRINK_LEVEL = "flag_shrink_level";
	/**
	 * Key for the switch that allows playback over a mobile network.
	 */
	public static final String FLAG_SWITCH_MOBILE_PLAY = "flag_switch_mobile_play";
	/**
	 * Comment and praise message counts use separate keys so that each count updates on its own.
	 */
	public static final String FLAG_UPDATE_COMMENT_MSG_COUNT = "flag_update_comment_msg_count";
	public static final String FLAG_UPDATE_PRAISE_MSG_COUNT = "flag_update_praise_msg_count";
	/**
	 * Key for a stored push count.
	 */
	public static final String FLAG_PUSH_NUMBER = "flag_push_number";
	/**
	 * Launch counter key. EventTags.getStateKey reads it with default 1, so when nothing is stored
	 * the report shows 1.
	 */
	public static final String FLAG_APP_LAUNCH_COUNT = "flag_app_launch_count";

	/**
	 * Topic and playlist count and type keys are read by EventTags.getStateKey. Counts default to
	 * -1 and types to 0, so a missing count appears as -1 in the reported state.
	 */
	public static final String TOPIC_COUNT = "topic_count";
	public static final String TOPIC_TYPE = "topic_type";
	public static final String PLAYLIST_COUNT = "playlist_count";
	public static final String PLAYLIST_TYPE = "playlist_type";

	/**
	 * Keys describing a share: its type, its source type and the base URL.
	 */
	public static final String FLAG_SHARE_TYPE = "flag_share_type";
	public static final String FLAG_SHARE_SOURCE_TYPE = "flag_share_source_type";
	public static final String FLAG_BASE_SHARE_URL = "flag_base_share_url";

	/**
	 * Key for the flag that forces the user to bind a mobile number.
	 */
	public static final String FLAG_COMPEL_BIND_MOBILE = "flag_compel_bind_mobile";

	/**
	 * Standard algorithm name accepted by java.security.MessageDigest.getInstance.
	 */
	public static final String HASH_ALGORITHM_MD5 = "MD5";

	/**
	 * An MD5 digest is 16 bytes, and two hex digits per byte gives 32 characters.
	 */
	public static final int MD5_HEX_LENGTH = 32;

	/**
	 * Login and logout broadcast action strings. Receivers match an action by its exact string, so
	 * senders and receivers should use these same constants.
	 */
	public static final String ACTION_LOGIN_SUCCESS = "action_login_success";

	public static final String ACTION_LOGOUT_SUCCESS = "action_logout_success";

	/** 分享成功 */
	public static final String ACTION_SHARE_SUCCESS = "action_share_success";
	/** 分享失败 */
	public static final String ACTION_SHARE_FAIL = "action_share_fail";
	/** 微信登录成功*/
	public static final String ACTION_WX_LOGIN_SUCCESS = "action_wx_login_success";

	/** 微信登录取消*/
	public static final String ACTION_WX_LOGIN_CANCEL = "action_wx_login_cancel";

	/**
	 * KIND_0 to KIND_3 are the codes 0 to 3, declared out of order with KIND_0 last.
	 */
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	public static final int KIND_0 = 0;
	
	/**
	 * KIND_1_ALT and KIND_2_ALT repeat the values 1 and 2 of KIND_1 and KIND_2. Because the values
	 * are equal, a switch cannot list both names of a pair as case labels.
	 */
	public static final int KIND_1_ALT = 1;
	public static final int KIND_2_ALT = 2;

	/** 视频 */
	public static final String EXTRA_VIDEO = "extra_video";
	/** 消息通知 Message */
	public static final String EXTRA_MESSAGE = "extra_message";
	/** 主播对象 */
	public static final String EXTRA_ANCHOR = "extra_anchor";
	/**来源*/
	public static final String SOURCE_REFER="source_refer";
	/** 用户Id */
	public static final String EXTRA_UID = "uid";
	/** 用户 */
	public static final String EXTRA_USER = "extra_user";
	/** 西番 （游戏） */
	public static final String EXTRA_GAME = "extra_game";
	/** 分享信息对象 */
	public static final String EXTRA_SHARE = "extra_share";
	/** 视频印象推荐信息列表 */
	public static final String EXTRA_IMPRESSION = "extra_impression";
	/** 推送消息 */
	public static final String FLAG_PUSH_NOTICE = "flag_push_notice";
	/** 反馈联系方式 */
	public static final String FLAG_FEEDBACK_CONTACT = "flag_feedback_contact";
	/** 是否获取反馈页面基本信息 */
	public static final String FLAG_FETCH_FEEDBACK_INFO = "flag_fetch_feedback_info";
	/** 上个版本号 */
	public static final String FLAG_OLD_VERSION_CODE = "flag_old_version_code";
	/** 第一次进入录制页面 */
	public static final String FLAG_FIRST_ENTER_RECORD = "flag_first_enter_record";
	/** 判断IM是否被强制掉线 */
	public static final String FLAG_FORCE_IM_OFF_LINE = "flag_force_im_off_line";
	/** 第一次进入滴滴议题提交页面 */
	public static final String FLAG_FIRST_ENTER_MTQ = "flag_first_enter_mtq";
	/** 美颜等级 */
	public static final String FLAG_BEAUTY_LEVEL = "flag_beauty_level";
	/** 美白等级 */
	public static final String FLAG_WHITEN_LEVEL = "flag_whiten_level";
	/** 眼睛等级 */
	public static final String FLAG_EYE_LEVEL = "flag_eye_level";
	/** 脸型等级 */
	public static final String FLAG_FACE_LEVEL = "flag_face_level";
	/** 美颜设置弹窗基于设计稿的宽度 */
	public static final float DESIGN_WIDTH_ALT = 720;
	/** 跳转联系人管理 */
	public static final int REQUEST_153 = 153;
	/** 跳转粉丝私信 */
	public static final int REQUEST_154 = 154;
	/** 分享 */
	public static final int REQUEST_155 = 155;
	/** 分享 */
	public static final int REQUEST_156 = 156;
	/** 选择大图 */
    public static final int REQUEST_157 = 157;
    /** 选择多图 */
    public static final int REQUEST_158 = 158;
    /** 打开拍摄页面 */
    public static final int REQUEST_159 = 159;
    /** 跳转联系人详情 */
    public static final int REQUEST_160 = 160;
    /** 设置美颜 */
	public static final int REQUEST_161 = 161;

	/** 最大尺寸1024 */
	public static final int MAX_SIZE_1024 = 1024;
	
	/** 质量大小85 */
	public static final int QUALITY_85 = 85;

	/** 延迟时间 */
	public static final int DELAY_300 = 300;

	/** 模式 0 */
	public static final int MODE_0 = 0;
	/** 模式 1 */
	public static final int MODE_1 = 1;

	/**
	 * Key for the unread interaction count.
	 */
	public static final String TYPE_INTERACT_UNREAD_COUNT = "type_interact_unread_count";
	/** 拉取影片的当前小时值key */
	public static final String PULL_HOUR_OF_DAY_KEY = "sp_pull_hour_of_day";
	/** 印象引导页展示标记 */
	public static final String SHOW_IMPRESS_TIP_KEY = "sp_show_impress_tip";
	/** 点赞信息有改变 */
	public static final String VIDEO_PRAISE_CHANGE_KEY = "sp_video_praise_change";

	/** 消息推送绑定到后台cid */
	public static final String PUSH_BIND_CID_KEY = "push_bind_cid_value";

	/** 消息推送绑定到IM的标记 */
	public static final String PUSH_IDENTIFIER_BINDED_KEY = "push_identifier_binded";
	/** 保存聊天记录的状态 */
	public static final String SAVE_CONVERSATION_NOTICE_KEY = "save_conversation_notice";

	/**
	 * Key holding the path of a cropped image.
	 */
	public static final String CROP_IMG_PATH_KEY = "crop_img_path";

	/**
	 * String codes for nickname and description edits, kept distinct so the two cases can be told
	 * apart.
	 */
	public static final String TYPE_MODIFY_NICKNAME = "type_modify_nickname";
	public static final String TYPE_MODIFY_DESC = "type_modify_desc";
	/** 微信支付成功 */
    public static final String ACTION_WX_PAY_SUCCESS = "action_wx_pay_success";
    /** 微信支付失败 */
    public static final String ACTION_WX_PAY_FAIL = "action_wx_pay_fail";
    /** 微信支付未知失败类型（取消支付） */
    public static final String ACTION_WX_PAY_CANCEL = "action_wx_pay_cancel";
    /** 微信或支付宝支付成功 */
    public static final String ACTION_PAY_SUCCESS = "action_pay_success";
    /** 会话消息变化，小红点更新*/
	public static final String ACTION_IM_MESSAGE_CHANGE = "action_im_message_change";
	/** 主播禁播解禁成功 */
	public static final String ACTION_FORBID_REMOVE_SUCCESS = "action_forbid_remove_success";
	/** 删除草稿视频  */
	public static final String ACTION_DELETE_VIDEO = "action_delete_video";
	/** 不再收藏该音乐 */
	public static final String ACTION_UNFAV_MUSIC = "action_unfav_music";

	/** 用户点击关注者 */
	public static final String ACTION_FOLLOW_CHANGE = "action_follow_change";
	/** 用户紧急保存补充视频信息  */
	public static final String ACTION_CLOSE_VIDEO_EDIT = "action_close_video_edit";

    /** 基本请求码 */
    public static final int REQUEST_101 = 101;
    /** 上传图片封面 */
    public static final int REQUEST_102 = 102;
    /** 跳转到ar选择相机 */
    public static final int REQUEST_103 = 103;
    /** 点击跳转用户信息 */
    public static final int REQUEST_104 = 104;
    /** 跳转设置分区 */
    public static final int REQUEST_105 = 105;
    /** 跳转选择地址 */
    public static final int REQUEST_106 = 106;
    /** 编辑ar */
    public static final int REQUEST_107 = 107;
    /** 跳转粉丝私信 */
    public static final int REQUEST_108 = 108;
    /** 滴滴扫描二维码 */
    public static final int REQUEST_109 = 109;
    /** 跳转扫一扫 */
    public static final int REQUEST_110 = 110;
    /** 跳转到美图 */
    public static final int REQUEST_143 = 143;
    /** 跳转到支付宝 */
    public static final int REQUEST_147 = 147;
    /** 保存别人的视频 */
    public static final int REQUEST_148 = 148;
    /** 调整裁剪 */
    public static final int REQUEST_150 = 150;
    /** 封面图片更改 */
    public static final int REQUEST_151 = 151;
    /** 跳转滴滴添加讨论 */
    public static final int REQUEST_152 = 152;

	/**
	 * 基于设计稿的高度.
	 */
	public static final float DESIGN_HEIGHT = 1280.0f;

	/** 目录名 */
	public static String IMAGE_CACHE_DIR = Environment
			.getExternalStorageDirectory()
			+ "/tencent/imsdkpiccache/"
			+ WaquApplication.getInstance().getPackageName() + "/img/";
	/**
	 * Built from the same root as IMAGE_CACHE_DIR but ends in org_img instead of img. For package
	 * name p, it is the external storage root, then the fixed subfolder, then p/org_img/. Both
	 * paths are static but not final, so either can be reassigned at run time.
	 */
	public static String ORIGIN_IMAGE_CACHE_DIR = Environment
			.getExternalStorageDirectory()
			+ "/tencent/imsdkpiccache/"
			+ WaquApplication.getInstance().getPackageName() + "/org_img/";

	/** 移动互联网发布视频 */
	public static final String MOBILE_UPLOAD_VIDEO = "mobile_upload_video";
	/** 用户改变 */
	public static final String FOCUS_CHANGED = "focus_changed";
	/** 1 */
	public static final int TYPE_1 = 1;
	/** 2 */
	public static final int TYPE_2 = 2;

	/** 1 */
	public static final int STATE_1 = 1;
	/** 2 */
	public static final int STATE_2 = 2;
	/** 3 */
	public static final int STATE_3 = 3;
	/** 4 */
	public static final int STATE_4 = 4;
	/** 5 */
	public static final int STATE_5 = 5;
	/** 6 */
	public static final int STATE_6 = 6;
	/** 7 */
	public static final int STATE_7 = 7;
	/** 8 */
	public static final int STATE_8 = 8;
	/** 9 */
	public static final int STATE_9 = 9;
	/** 10 */
	public static final int STATE_10 = 10;
	/** 11 */
	public static final int STATE_11 = 11;
	/** 12 */
	public static final int STATE_12 = 12;
	/** 13 */
	public static final int STATE_13 = 13;

	/** 16 */
	public static final int STATE_16 = 16;

	/** 0 */
	public static final int NONE_ZERO = 0;

	/** 单人啪啪 */
	public static final String PAOPAO_MODE = "paopao";

	/**
	 * Mode string for single-player paopao, distinct from PAOPAO_MODE and DOUBLE_PAOPAO_MODE.
	 */
	public static final String SINGLE_PAOPAO_MODE = "single_paopao";

	/**
	 * Directory name for sound resources.
	 */
	public static final String SOUNDS_DIR = "Sounds";

	/**
	 * Directory name for sprite sheet resources.
	 */
	public static final String SPRITE_SHEETS_DIR = "SpriteSheets";

	/**
	 * Config key for the paopao game, separate from PAOPAO_SINGLE_CONFIG at the top.
	 */
	public static final String PAOPAO_GAME_CONFIG = "paopao_game_config";

	/** 双人啪啪 */
	public static final String DOUBLE_PAOPAO_MODE = "double_paopao";

}
