/*
 * Carries a banner's display data (picture, title, description, height ratio) and its link fields,
 * serialisable and mapped by Gson through @Expose.
 */
package com.android.duipai.presenter.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = -1227939717518142102L;
    /**
     * Constant compared against the type field.
     */
    public static final String TYPE_WEB = "ad";

    @Expose
    public String id;
    @Expose
    public String type;
    @Expose
    public String ctag;//分类标签
    @Expose
    public String desc;//描述
    @Expose
    public float heightRatio;

    @Expose
    public String showTitle;
    @Expose
    public String picUrl;//图片链接
    @Expose
    public String qdid;//h5 跳转渠道id
    @Expose
    public String adUrl;//广告链接

    /**
     * Returns Object's identity hash, consistent with the inherited identity equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
