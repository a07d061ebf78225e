/*
 * Gson model of a push message. type names where the push leads, and the other fields carry ids,
 * texts, an image, a video and a timestamp string.
 */
package com.belvilor.android.demo.content;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.google.gson.annotations.Expose;

import unnamed.GameDetailCallback;

public class PushMessageContent extends GameDetailCallback {

    private static final long serialVersionUID = -1227939717518142102L;

    /**
     * match_accompany is another value for type, apart from the to_ destinations below.
     */
    public static final String PUSH_TO_MATCH_ACCOMPANY = "match_accompany";

    public static final String PUSH_TO_MESSAGELIST = "to_messageList";// 消息列表
    public static final String PUSH_TO_CHAT_CONTACT = "to_chatContact";// 联系人列表
    public static final String PUSH_TO_INTERACTLIST = "to_interactList";// 顶踩列表
    public static final String PUSH_TO_CHAT_CONTENT = "to_chatContent";// 跳转聊天窗口
    public static final String PUSH_TO_VIDEO_PLAY = "to_videoPlay";// 跳转视频播放
    public static final String PUSH_TO_WEB = "to_web";// 跳转网页
    public static final String PUSH_TO_APPLY_FRIEND = "to_apply_friend";// 跳转申请好友

    @Expose
    public String type;
    @Expose
    public String pushId;
    @Expose
    public String actionUrl;
    @Expose
    public String title;
    @Expose
    public String desc;
    @Expose
    public String imageUrl;
    @Expose
    public String gid;
    @Expose
    public String refer;
    @Expose
    public String target;
    @Expose
    public FaceVideo noticeVideo;
    @Expose
    public String ts;

    public int pushSource;

}
