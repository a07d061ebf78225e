/*
 * Holds one row of the conversation list: peer uid and nickname, avatar, unread count, last
 * message with its element and extension info, preview text and a type such as the CONVERSATION_
 * constants. Identity is the pair of uid and type, so the same uid in a C2C conversation and a
 * group conversation stays distinct. Ordering uses the last message's timestamp, newest first, so
 * setMessage must be called before sorting.
 */
package com.belvilor.android.demo.im.model;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;

public class ImMessageConversation implements Comparable<ImMessageConversation>{

    public final static String CONVERSATION_C2C = "c_c2c";
    public final static String CONVERSATION_GROUP = "c_group";
    public final static String CONVERSATION_SYSTEM = "c_system";

    private String uid = null;
    private String nick = null;
    private String avatar;
    private long unReadNum;
    private TIMMessage mMessage;
    private TIMElem mTimElem;
    private ImExtUserInfo mImExtUserInfo;
    private String msg;
    private String type;

    public String getNickName() {
        // Falls back to the uid when no nickname has been set.
        return nick != null ? nick : uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNick(String name) {
        this.nick = name;
    }

    public long getUnRead() {
        return unReadNum;
    }

    public void setUnRead(long unRead) {
        this.unReadNum = unRead;
    }

    public void setMessage(TIMMessage message) {
        mMessage = message;
    }

    public long getTimestamp() {
        // Throws NullPointerException if no message has been set.
        return mMessage.timestamp();
    }


    public TIMMessage getMessage() {
        return mMessage;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public TIMElem getTimElem() {
        return mTimElem;
    }

    public void setTimElem(TIMElem elem) {
        mTimElem = elem;
    }

    public void setImExtUserInfo(ImExtUserInfo extUserInfo) {
        mImExtUserInfo = extUserInfo;
    }

    public ImExtUserInfo getImExtUserInfo() {
        return mImExtUserInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImMessageConversation that = (ImMessageConversation) o;
        // uid and type must be non-null on this object, or equals and hashCode throw.
        if (uid.equals(that.getUid()) && type.equals(that.type)) {
            return true;
        } else return false;
    }

    @Override
    public int hashCode() {
        return uid.hashCode() * 31 + type.hashCode();
    }

    @Override
    public int compareTo(ImMessageConversation other) {
        // Subtracts this timestamp from the other's and returns only the sign, so a newer message
        // sorts first; for example, this=100 and other=200 give diff 100, so it returns 1 and this
        // row goes after the other.
        long diff = other.mMessage.timestamp() - mMessage.timestamp();
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        }
        return 0;
    }
}
