package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * Feedback that could not be sent, kept locally (table feedback).
 */
public class Feedback implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long id;
    public String info;
    public String contact;
    public String videoWid;
    public String videoTitle;
    public String videoUrl;
    public String sessId;
    public String messageId;

    public Feedback() {
    }

    /**
     * Full constructor, used by FeedbackDao.readEntity in table column order.
     */
    public Feedback(Long id, String info, String contact, String videoWid, String videoTitle, String videoUrl,
                    String sessId, String messageId) {
        this.id = id;
        this.info = info;
        this.contact = contact;
        this.videoWid = videoWid;
        this.videoTitle = videoTitle;
        this.videoUrl = videoUrl;
        this.sessId = sessId;
        this.messageId = messageId;
    }
}
