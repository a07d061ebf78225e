/*
 * Server-side description of a video, mapped by Gson via @Expose and plugged into AuthParser
 * through getParseId and getParseSource, with wid as its identity. The type field holds one of the
 * TYPE_ constants, and the is-methods classify the video by it.
 */
package com.android.duipai.presenter.store.model;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.AuthParser;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;

import java.io.Serializable;
import java.util.List;

import unnamed.StringUtil2;

/**
 * 脸视频
 * 
 */
public class FaceVideo extends AuthParser implements Serializable {
    public static final int HAS_PUBLISH= 1;
    public static final int NO_PUBLISH= 0;

    public static final int TYPE_ZIPAI = 1;//自拍
    public static final int TYPE_DUIPAI = 2;//对拍
    public static final int TYPE_MTQ = 3; //魔天墙

	private static final long serialVersionUID = -1227939717518142102L;

	@Expose
	public String wid;
	@Expose
	public long watchCount;
	@Expose
	public int videoStatus;//视频状态 1，已经发布；0，未发布(审核中)
	@Expose
	public String imgUrl;
	@Expose
	public String imgUrl1;//对拍左右两段的封面
	@Expose
	public String imgUrl2;
	@Expose
	public String videoUrl;//播放地址
	@Expose
	public Music music;
	@Expose
	public int width;
	@Expose
	public int height;
	@Expose
	public String createTime;
	@Expose
	public int duration;//长度
	@Expose
	public String title;
	@Expose
	public int commentCount;
	@Expose
	public int upvoteNum;
	@Expose
	public boolean isPraise;//true，1被点赞；false，0未被点赞
	@Expose
	public DuiPaiUserInfo userInfo;
	@Expose
	public List<Impression> tags;
	@Expose
	public List<DuiPaiUserInfo> atFriends;
	@Expose
	public SelectGame game;
	@Expose
	public String uid;//视频所属用户id
	@Expose
	public int type;//视频类型     1  : 自拍    ， 2 ：对拍
	@Expose
	public long sequenceId;

	public FaceVideo() {
	}

	public FaceVideo(String wid) {
		this.wid = wid;
	}

	/**
	 * AuthParser identifies this object by its wid.
	 */
	@Override
	public String getParseId() {
		return wid;
	}

	@Override
	public String getParseSource() {
		return P_VIDEO;
	}

	@Override
	public long getSequenceId() {
		return 0;
	}


    /**
     * True for type 2 and also for type 3, so the MTQ kind counts as DuiPai here; type 1 gives
     * false.
     */
    public boolean isDuiPai(){
        return TYPE_DUIPAI == type || isMTQ();
    }

    public boolean isMTQ(){
        return TYPE_MTQ == type;
    }

    /**
     * True only for type 1; a type of 0 or any other unlisted value makes all three checks false.
     */
    public boolean isZiPai() {
        return TYPE_ZIPAI == type;
    }

    @Override
	public int hashCode() {
		int result = 17;
		// Derived from wid alone: an empty wid gives 17 * 31 = 527.
		result = 31 * result + (StringUtil2.isEmpty(wid) ? 0 : wid.hashCode());
		return result;
	}

	public String getPlayUrl() {
		return videoUrl;
	}
}
