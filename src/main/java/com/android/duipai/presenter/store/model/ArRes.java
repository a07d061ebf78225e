/*
 * Holds an AR resource description as serialisable fields, most marked @Expose for Gson: an id, a
 * picture, four preview margins, a font colour, a download link and a version.
 */
package com.android.duipai.presenter.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ArRes implements Serializable {
    private static final long serialVersionUID = -1227939717518142102L;

    @Expose
    public String id;//资源编号
    @Expose
    public String pic;//资源文件
    @Expose
    public float marginLeft;//预览页面边距
    @Expose
    public float marginTop;//预览页面边距
    @Expose
    public float marginRight;//预览页面边距
    @Expose
    public float marginBottom;//预览页面边距
    @Expose
    public String fontColor;//文字颜色
    @Expose
    public String downloadUrl;//资源下载链接
    @Expose
    public String version;

    public long updateTime;

    public ArRes() {
    }

    public ArRes(String id) {
        this.id = id;
    }

    /**
     * The md5 argument is stored in the version field.
     */
    public ArRes(String id, String pic, float marginLeft, float marginTop, float marginRight, float marginBottom, String fontColor, String downloadUrl, String md5, long updateTime) {
        this.id = id;
        this.pic = pic;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        this.fontColor = fontColor;
        this.downloadUrl = downloadUrl;
        this.version = md5;
        this.updateTime = updateTime;
    }

}
