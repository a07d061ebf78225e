/*
 * Describes the JSON extension payload carried by custom IM elements: sender and receiver users, a
 * type string from the MSG_ constants, and game, share or call data. Gson maps the fields when
 * incoming payloads are read, while the static factories build outgoing TIMCustomElem objects by
 * hand with org.json. Each factory starts from getUserBasicData, which adds fromUser for the
 * current session user and toUser for the target, then puts its own keys and stores the UTF-8
 * bytes as the element's data. Any exception is logged and the element is still returned, possibly
 * with no data set.
 */
package com.belvilor.android.demo.im.model;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.Impression;
import com.google.gson.annotations.Expose;
import com.tencent.TIMCustomElem;
import com.belvilor.android.demo.game.model.GameRoomInfo;
import com.belvilor.android.demo.game.model.ImRoomInfo;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import unnamed.JsonParser;
import unnamed.LogUtil;

public class ImExtUserInfo implements Serializable {

  /**
   * Changing this value makes previously serialized instances of this class unreadable.
   */
  private static final long serialVersionUID = -1227939717518142102L;

  /**
   * 扩展可自行添加
   */
  @Expose
  public DuiPaiUserInfo fromUser;
  @Expose
  public DuiPaiUserInfo toUser;
  @Expose
  public List<DuiPaiUserInfo> toUsers;
  @Expose
  public DuiPaiUserInfo targetUser;

    /*****************************TIMCustomElem 扩展信息*********************************/

    /**
     * 开始游戏 type为startGame
     * 拒绝游戏 type为refuseGame
     */
  @Expose
  public String type;
  /**
   * Filled from the payload key "gameServerInfo"; the room factory below writes its room under
   * "roomInfo" instead.
   */
  @Expose
  public GameRoomInfo gameServerInfo;
  @Expose
  public ImRoomInfo roomInfo;

  @Expose
  public boolean isFromGame;//游戏功能是否从游戏入口进入
  @Expose
  public boolean isCreater; //游戏功能是否 是创建者


  /*****************************客户端消息基础类型********************************************/

  public static final String MSG_INVITE_GAME = "message_invite_game";//发起游戏

  public static final String MSG_AGREE_GAME = "agreeGame"; //同意游戏

  public static final String MSG_REFUSE_GAME = "refuseGame";//拒绝游戏

  public static final String MSG_CANCEL_GAME = "cancelGame"; //取消游戏

  public static final String MSG_START_GAME = "startGame";//开始游戏

  public static final String MSG_PREPARE_GAME_FAIL = "gamePrepareFail";//准备游戏失败

  public static final String MSG_GAME_VIDEO = "message_game_video";//发游戏录像

  public static final String MSG_SEND_AR = "message_send_ar";//发送AR表情

  public static final String MSG_SEND_GIF = "message_send_gif";//发送gif

  public static final String MSG_RECALL = "message_recall";//消息撤销

  public static final String MSG_CHAT_WEB = "message_chat_web";//聊天分享q媒体链接

  public static final String MSG_CHAT_VIDEO = "message_chat_video";//聊天分享视频

  public static final String MSG_CHAT_NEW_TAG = "message_chat_new_tag";//推荐新标签

  public static final String MSG_CHAT_INVITE = "message_chat_invite"; //发出聊天邀请

  public static final String MSG_CHAT_BIG_VIDEO = "message_chat_big_video";//聊天分享3d大头视频

  public static final String MSG_CALL_TIME = "message_call_time";//通话计时信息

  public static final String MSG_SEND_CUSTOM_IMG = "message_custom_img";//发送自订图片

  public static final String MSG_SEND_CALL_TYPE = "message_call_over";//聊天分享通话类型

  public static final String MSG_CHAT_PRAISE_TAG = "message_chat_praise_tag";//聊天分享

  public static final String MSG_GAME_RADON_MATCH = "randMatch";//聊天中看对方随机推荐游戏，

    /*****************************TIMCustomElem 扩展信息*********************************/

  /*****************************聊天扩展消息类型********************************************/
  @Expose
  public ImShareInfo chatWeb;
  @Expose
  public Music chatMusic;
  @Expose
  public FaceVideo chatVideo;
  @Expose
  public List<Impression> chatTags;
  @Expose
  public String data;//通话信息 数据

    /*****************************业务消息类型********************************************/

  public static TIMCustomElem getNormalCustomElem(DuiPaiUserInfo toUser) {
    TIMCustomElem customElem = new TIMCustomElem();
    try {
      JSONObject userJson = getUserBasicData(toUser);
      // Encodes as UTF-8 so non-ASCII nicknames survive; receivers must decode with the same
      // charset.
      customElem.setData(userJson.toString().getBytes("utf-8"));
    } catch (Exception e) {
      LogUtil.error(e);
    }
    return customElem;
  }

  public static TIMCustomElem getShareVideoCustomElem(DuiPaiUserInfo toUser, FaceVideo chatVideo, String type) {
    TIMCustomElem customElem = new TIMCustomElem();
    try {
      // When the session is not logged in nothing is written, so the returned element carries no
      // data.
      if (Session.getInstance().isLogined()) {
        JSONObject userJson = getUserBasicData(toUser);

        JSONObject videoJson = new JSONObject();
        // A null chatVideo throws here; the exception is logged and the element goes out without
        // data.
        videoJson.put("wid", chatVideo.wid);
        videoJson.put("imgUrl", chatVideo.imgUrl);
        userJson.put("chatVideo", videoJson);

        userJson.put("type", type);
        customElem.setData(userJson.toString().getBytes("utf-8"));
      }
    } catch (Exception e) {
      LogUtil.error(e);
    }
    return customElem;
  }

  public static TIMCustomElem getRoomInfoElem(String toUID, GameRoomInfo roomInfo, String type) {
    TIMCustomElem customElem = new TIMCustomElem();
    try {
      // Only the uid is known, so toUser carries a null nickName and picAddress, and org.json
      // drops keys whose value is null, leaving just {"uid": ...}.
      DuiPaiUserInfo userInfo = new DuiPaiUserInfo();
      userInfo.uid = toUID;
      JSONObject userJson = getUserBasicData(userInfo);
      JSONObject roomJson = new JSONObject();
      roomJson.put("gid", roomInfo.gid);
      roomJson.put("mode", roomInfo.mode);
      roomJson.put("roomId", roomInfo.roomId);
      // The room's wsUri is written under the key "socketUrl", not under the field's own name.
      roomJson.put("socketUrl", roomInfo.wsUri);
      roomJson.put("name", roomInfo.name);
      roomJson.put("difficult", roomInfo.difficult);
      userJson.put("roomInfo", roomJson);
      // isFromGame goes at the top level of the payload rather than inside roomInfo, matching this
      // class's own isFromGame field.
      userJson.put("isFromGame", roomInfo.isFromGame);
      userJson.put("type", type);
      customElem.setData(userJson.toString().getBytes("utf-8"));
    } catch (Exception e) {
      LogUtil.error(e);
    }
    return customElem;
  }

  /**
   * Builds a payload holding only the user blocks and the type, with no game or share data.
   */
  public static TIMCustomElem getReplyGameElem(String toUID, String type) {
    TIMCustomElem customElem = new TIMCustomElem();
    try {
      DuiPaiUserInfo userInfo = new DuiPaiUserInfo();
      userInfo.uid = toUID;
      JSONObject userJson = getUserBasicData(userInfo);
      userJson.put("type", type);
      customElem.setData(userJson.toString().getBytes("utf-8"));
    } catch (Exception e) {
      LogUtil.error(e);
    }
    return customElem;
  }

  public static TIMCustomElem getNormalTypeElem(DuiPaiUserInfo toUser, String data, String type) {
    TIMCustomElem customElem = new TIMCustomElem();
    try {
      // Same login guard as the share factories: logged out means an element with no data.
      if (Session.getInstance().isLogined()) {
        JSONObject userJson = getUserBasicData(toUser);
        userJson.put("type", type);
        // A null data value leaves the "data" key out entirely.
        userJson.put("data", data);
        customElem.setData(userJson.toString().getBytes("utf-8"));
      }
    } catch (Exception e) {
      LogUtil.error(e);
    }
    return customElem;
  }

  public static TIMCustomElem getShareWebCustomElem(DuiPaiUserInfo toUser, ImShareInfo webInfo) {
    TIMCustomElem customElem = new TIMCustomElem();
    try {
      if (Session.getInstance().isLogined()) {
        JSONObject userJson = getUserBasicData(toUser);
        userJson.put("type", MSG_CHAT_WEB);
        // webInfo is serialized with JsonParser and parsed back so that it nests as a JSON object
        // rather than a quoted string.
        userJson.put("chatWeb", new JSONObject(JsonParser.toJson(webInfo)));
        customElem.setData(userJson.toString().getBytes("utf-8"));
      }
    } catch (Exception e) {
      LogUtil.error(e);
    }
    return customElem;
  }

  /**
   * Never returns null: on failure, or when neither user is available, it returns a partial or
   * empty object that callers can keep adding keys to.
   */
  private static JSONObject getUserBasicData(DuiPaiUserInfo toUserInfo) {
    JSONObject data = new JSONObject();
    try {
      DuiPaiUserInfo userInfo = Session.getInstance().getCurDpUserInfo();
      // fromUser is left out when there is no current user or the current user is a sid user, so
      // receivers cannot assume it is present.
      if (userInfo != null && !userInfo.isSidUser()) {
        JSONObject userJson = new JSONObject();
        userJson.put("uid", userInfo.uid);
        userJson.put("nickName", userInfo.nickName);
        userJson.put("picAddress", userInfo.picAddress);
        data.put("fromUser", userJson);
      }

      // A null target omits toUser, so getNormalCustomElem(null) can produce a payload with only
      // fromUser.
      if (toUserInfo != null) {
        JSONObject userJson = new JSONObject();
        userJson.put("uid", toUserInfo.uid);
        userJson.put("nickName", toUserInfo.nickName);
        userJson.put("picAddress", toUserInfo.picAddress);
        data.put("toUser", userJson);
      }
    } catch (Exception e) {
      LogUtil.error(e);
    }
    return data;
  }
}
