/*
 * Wraps one IM message for display, pairing the TIMMessage and the element being shown with parsed
 * extension user info and voice playback flags. Most getters read straight from the wrapped
 * message, so setMessage must be called first or they throw NullPointerException. Equality and
 * hashing use only the message id, so two wrappers of the same message are equal even when they
 * hold different elements.
 */
package com.belvilor.android.demo.im.model;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import unnamed.StringUtil2;
import unnamed.UnreadCounter;

public class ChatMsgInfo {
    private TIMMessage message;
    private ImExtUserInfo mExtUserInfo;
    private boolean mHasPlayVoice;
    private boolean isVoicePlaying;
    private TIMElem elem;
    private boolean mHasPlayFinish;

    public void setElem(TIMElem elem) {
        this.elem = elem;
    }

    public TIMElem getElem() {
        return elem;
    }

    public void setMessage(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public TIMConversationType getType() {
        // Goes through the message's conversation to find whether it is C2C, group or system.
        return message.getConversation().getType();
    }

    public String getSenderId() {
        return message.getSender();
    }

    public long getTime() {
        return message.timestamp();
    }

    public boolean getIsSelf() {
        return message.isSelf();
    }

    public TIMMessageStatus getStatus() {
        return message.status();
    }

    public void setExtElem(TIMElem extElem) {
        // Parsing is delegated to UnreadCounter; whatever it returns, including null, replaces any
        // info set earlier.
        mExtUserInfo = UnreadCounter.getInstance().parseExtUserInfo(extElem);
    }

    public void setExtUserInfo(ImExtUserInfo extUserInfo) {
        mExtUserInfo = extUserInfo;
    }

    public ImExtUserInfo getIMUserInfo() {
        return mExtUserInfo;
    }

    @Override
    public int hashCode() {
        int hashCode = 17;
        // A null or empty id hashes to 31 * 17 + 0 = 527, so all such messages share one bucket.
        hashCode = 31 * hashCode + (StringUtil2.isEmpty(message.getMsgId()) ? 0 : message.getMsgId().hashCode());
        return hashCode;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof ChatMsgInfo) {
            if (message != null && ((ChatMsgInfo) object).message != null) {
                // Throws NullPointerException if this message's id is null; two distinct wrappers
                // without messages are never equal.
                return message.getMsgId().equals(((ChatMsgInfo) object).message.getMsgId());
            }
            return false;
        }
        return false;
    }

    public boolean hasPlayVoice() {
        return mHasPlayVoice;
    }

    public void setHasPlayVoice(boolean hasPlayVoice) {
        mHasPlayVoice = hasPlayVoice;
    }

    public boolean isVoicePlaying() {
        return isVoicePlaying;
    }

    public void setVoicePlaying(boolean voicePlaying) {
        isVoicePlaying = voicePlaying;
    }

    public boolean hasPlayFinish() {
        return mHasPlayFinish;
    }

    public void setHasPlayFinish(boolean hasPlayFinish) {
        mHasPlayFinish = hasPlayFinish;
    }
}
