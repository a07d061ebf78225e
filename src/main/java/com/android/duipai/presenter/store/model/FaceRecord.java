/*
 * Holds a local face-video record that keeps raw JSON strings next to the objects they describe.
 * getImpressionJson, getMusicJson, getFaceVideoJson and getFidJson serialise the object fields
 * impressions, music, faceVideo and mUserInfos through JsonParser. getImpressions, getMusic,
 * getFaceVideo, getUserInfos and getAtFriends parse the string fields impressionJson, musicJson,
 * faceVideoJson, fidJson and fids. Saving therefore means filling the objects and reading the JSON
 * getters, and restoring means setting the strings and calling the parsing getters. Neither
 * direction updates the field of the other.
 */
package com.android.duipai.presenter.store.model;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ToastUtil;
import unnamed.JsonParser;
import unnamed.StringUtil2;

public class FaceRecord implements Serializable {
	public boolean isLeft;

	public Long id;
	public String uid;
	public String wid;
	public String title;
	public String originImgUrl;
	public String imgUrl;
	public long duration;
	public long fileSize;
	public int type;
    public String sourceWid;
	public String musicJson;
    public String impressionJson;
	public String fids;
	public String originLocalPath;//本地挖脸的原图path
	public String localPath;//视频path
	public String selfVideoPath;//视频path
	public int width;//宽
	public int height;//长
	public String fidJson;
	public String selfWid;//自拍视频wid
    /**
     * Starts as an empty list, so getImpressionJson always has a list to serialise.
     */
    public List<Impression> impressions = new ArrayList<>();
	public Music music;
    public DuiPaiUserInfo duiPaiUserInfo;
    /**
     * Also starts empty; getFidJson returns the empty string until it has entries.
     */
    public List<DuiPaiUserInfo> mUserInfos = new ArrayList<DuiPaiUserInfo>();
    public String impressionNames;
    public String draftPath;
    public int musicStartTime;
    public FaceVideo faceVideo;
    public String faceVideoJson;

    /**
     * Reads the impressions list, not the impressionJson string, and has no empty-string fallback
     * unlike the other JSON getters.
     */
    public String getImpressionJson(){
        return JsonParser.toJson(impressions);
    }

    /**
     * Parses impressionJson on every call and returns a new list, which is empty when the string
     * is empty. The impressions field is neither read nor updated.
     */
    public List<Impression> getImpressions(){
        List<Impression> tags = new ArrayList<Impression>();
        if(StringUtil2.isNotEmpty(impressionJson)){
            tags = JsonParser.fromJson(impressionJson, new TypeToken<List<Impression>>(){}.getType());
        }
        return tags;
    }

	/**
	 * An unset music gives the empty string, which getMusic later turns back into null.
	 */
	public String getMusicJson(){
		if(music!=null){
			return JsonParser.toJson(music);
		}
		return "";
	}

	/**
	 * Parses musicJson on each call; the music field is not consulted.
	 */
	public Music getMusic(){
		if(StringUtil2.isNotEmpty(musicJson)){
			return JsonParser.fromJson(musicJson, Music.class);
		}
        return null;
    }

	public String getFaceVideoJson(){
		if(faceVideo!=null){
			return JsonParser.toJson(faceVideo);
		}
		return "";
	}

	/**
	 * Same pattern as getMusic: it parses faceVideoJson and returns null when that string is
	 * empty.
	 */
	public FaceVideo getFaceVideo(){
		if(StringUtil2.isNotEmpty(faceVideoJson)){
			return JsonParser.fromJson(faceVideoJson, FaceVideo.class);
		}
		return null;
	}

	/**
	 * Serialises mUserInfos only when it has entries, and otherwise returns the empty string.
	 */
	public String getFidJson(){
		if(!ToastUtil.isEmpty(mUserInfos)){
			return JsonParser.toJson(mUserInfos);
		}
		return "";
	}

	/**
	 * 艾特的好友列表
	 */
	public List<DuiPaiUserInfo> getUserInfos(){
		// Parses fidJson, the string counterpart of getFidJson, returning an empty list when it is
		// empty.
		List<DuiPaiUserInfo> list = new ArrayList<DuiPaiUserInfo>();
        if(StringUtil2.isNotEmpty(fidJson)){
            list = JsonParser.fromJson(fidJson, new TypeToken<List<DuiPaiUserInfo>>(){}.getType());
        }
        return list;
	}

    /**
     * Parses the separate fids string into the same list type; it is not linked to fidJson or
     * mUserInfos.
     */
    public List<DuiPaiUserInfo> getAtFriends(){
        List<DuiPaiUserInfo> list = new ArrayList<DuiPaiUserInfo>();
        if(StringUtil2.isNotEmpty(fids)){
            list = JsonParser.fromJson(fids, new TypeToken<List<DuiPaiUserInfo>>(){}.getType());
        }
        return list;
    }

	public FaceRecord(){
	}

	/**
	 * Sets only the scalar and JSON string fields, with recordId boxed into id. The object fields
	 * keep their defaults until the parsing getters are called and their results assigned.
	 */
	public FaceRecord(long recordId, String uid, String wid, String title, String originImgUrl,
			String imgUrl, long duration, long fileSize, int type, String sourceWid, String musicJson,
			String impressionJson, String fids, String originLocalPath, String localPath,
			String selfVideoPath, int width, int height, boolean isLeft, String fidJson,
			String selfWid){
		this.id = recordId;
		this.uid = uid;
		this.wid = wid;
		this.title = title;
		this.originImgUrl = originImgUrl;
		this.imgUrl = imgUrl;
		this.duration = duration;
		this.fileSize = fileSize;
		this.type = type;
		this.sourceWid = sourceWid;
		this.musicJson = musicJson;
		this.impressionJson = impressionJson;
		this.fids = fids;
		this.originLocalPath = originLocalPath;
		this.localPath = localPath;
		this.selfVideoPath = selfVideoPath;
		this.width = width;
		this.height = height;
		this.isLeft = isLeft;
		this.fidJson = fidJson;
		this.selfWid = selfWid;
	}

}
