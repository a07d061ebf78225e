/*
 * Serialisable comment record mapped by Gson via @Expose, holding the text, the creation time, the
 * commenting user and the mentioned user.
 */
package com.android.duipai.presenter.store.model;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.io.Serializable;

public class Comment implements Serializable {

    @Expose
    public String id;
    @Expose
    public String content;//评论内容
    @Expose
    public String createTime;
    @Expose
    public DuiPaiUserInfo user;//评论者
    @Expose
    public DuiPaiUserInfo atUser;//被@者

}
