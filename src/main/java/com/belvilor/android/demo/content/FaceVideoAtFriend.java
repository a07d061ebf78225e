/*
 * Serializable pair of user id and nickname for a friend tagged in a video.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 视频@好友
 * 
 */
public class FaceVideoAtFriend implements Serializable {

    @Expose
    public String uid;
    @Expose
    public String nickName;

}
