/*
 * Holds a game APK's download address, icon address, an attached advertisement and a success flag,
 * read by Gson through its exposed fields and Java-serializable.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.demo.ad.model.WaquAdvertisement;

import java.io.Serializable;

import unnamed.GameDetailCallback;

/**
 * 游戏apk下载信息实体类
 */

public class GameApkContent extends GameDetailCallback implements Serializable{
    /** 游戏apk下载地址 */
    @Expose
    public String gameDownload;
    /** 游戏apk图标地址 */
    @Expose
    public String gameImg;
    @Expose
    public WaquAdvertisement childApp;
    // 是否能够正常获取数据
    @Expose
    public boolean success;
}
