/*
 * Holds one page of user messages and a lastPos value for fetching the next page. Each message is
 * a flat record of string fields. The class also names several message kinds as string constants.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.GameDetailCallback;

public class UserMsgContent extends GameDetailCallback {
    @Expose
    public int lastPos;
    @Expose
    public List<UserMsg> data;

    /**
     * Static final, so Gson leaves these constants out of its mapping; they are plain text values
     * for comparison.
     */
    public static final String FLAG_CASH_MSG = "cash";
    public static final String FLAG_DIAMOND_MSG = "diamond";
    public static final String FLAG_RENAMEQUDAN_MSG = "renameQudan";
    public static final String FLAG_REPLY_MSG = "opinion_r";
    public static final String FLAG_REDIRECT_URL = "redirect";
    public static final String FLAG_INCOME = "userIncome";
    public static final String FLAG_CHECK_USER = "userCheck";

    /**
     * Every field, including created and id, is kept as the String sent in the reply, with no
     * parsing into dates or numbers.
     */
    public class UserMsg {
        @Expose
        public String sId;
        @Expose
        public String title;
        @Expose
        public String content;
        @Expose
        public String created;
        @Expose
        public String cid;
        @Expose
        public String sType;
        @Expose
        public String sTitle;
        @Expose
        public String id;
        @Expose
        public String action;
        @Expose
        public String clickText;
    }
}
