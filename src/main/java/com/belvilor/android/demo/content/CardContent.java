/*
 * Gson model for one page of cards: optional banners, category tabs, the cards themselves and
 * last_pos. Each Card can carry several typed payloads, including a user, video, photo, comment,
 * impression, music, honor or entrance. Alongside these it holds a title, position and time
 * fields, and the string ct.
 */
package com.belvilor.android.demo.content;

import com.android.duipai.presenter.store.model.Banner;
import com.android.duipai.presenter.store.model.Comment;
import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.Impression;
import com.android.duipai.presenter.store.model.InteractionMsg;
import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.game.model.GameHonor;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;

import java.io.Serializable;
import java.util.List;

import unnamed.GameDetailCallback;

public class CardContent extends GameDetailCallback {

    /**
     * String tags for card kinds; the interaction and entrance kinds use the short values "uim"
     * and "wap_en".
     */
    public static final String CARD_TYPE_USER = "user";
    public static final String CARD_TYPE_PHOTO = "photo";
    public static final String CARD_TYPE_COMMENT = "comment";
    public static final String CARD_TYPE_IMPRESSION = "impression";
    public static final String CARD_TYPE_INTERACTION = "uim";
    public static final String CARD_TYPE_ENTER = "wap_en";
    public static final String CARD_TYPE_MUSIC = "music";
    public static final String CARD_TYPE_HONOR = "honor";
    public static final String CARD_TITLE_TYPE = "title";

    @Expose
    public boolean success;

    @Expose
    public List<Banner> op;
    @Expose
    public List<Card> cateTabs;
    @Expose
    public List<Card> cards;
    @Expose
    public int last_pos;

    /**
     * Static nested and Serializable, so Card lists can be built, stored and passed around without
     * a CardContent instance.
     */
    public static class Card implements Serializable {
        private static final long serialVersionUID = -1227939717518142102L;
        @Expose
        public DuiPaiUserInfo user;
        @Expose
        public FaceVideo video;
        @Expose
        public FacePhoto photo;
        @Expose
        public Impression impression;
        @Expose
        public MusicCate musicCate;
        @Expose
        public WapEntrance wapEntrance;
        @Expose
        public String ct;
        @Expose
        public String title;
        @Expose
        public int start;
        @Expose
        public String timestamp;
        @Expose
        public Comment comment;
        @Expose
        public List<Impression> tags;
        @Expose
        public InteractionMsg interactMessage;
        @Expose
        public Music music;
        @Expose
        public GameHonor honor;
        @Expose
        public String date;
        public String tip;

    }

    /**
     * Non-static inner class, unlike Card: each FacePhoto keeps a reference to an enclosing
     * CardContent.
     */
    public class FacePhoto implements Serializable {
        private static final long serialVersionUID = -1227939717518142102L;
        @Expose
        public String id;
        @Expose
        public long createTime;
        @Expose
        public String uid;
        @Expose
        public int imgWidth;
        @Expose
        public int imgHeight;
        @Expose
        public String smallImgUrl;
        @Expose
        public String bigImgUrl;

    }

    /**
     * Also an inner class, so it is tied to an enclosing CardContent instance.
     */
    public class MusicCate implements Serializable {

        private static final long serialVersionUID = -1227939717518142102L;
        @Expose
        public String cateId;
        @Expose
        public String name;
        @Expose
        public String pic;
    }
    /**
     * Inner class like MusicCate, holding a page URL, a picture URL and refer.
     */
    public class WapEntrance implements Serializable {

        private static final long serialVersionUID = -1227939717518142102L;
        @Expose
        public String wapurl;
        @Expose
        public String picurl;
        @Expose
        public String refer;
    }
}
