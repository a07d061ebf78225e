/*
 * Holds a video reply: a success flag and message, the video itself, and left and right user and
 * video ids beside a single user and music track.
 */
package com.belvilor.android.demo.content;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;
import com.belvilor.android.framework.store.model.Music;

import unnamed.GameDetailCallback;

public class VideoContent extends GameDetailCallback {


    @Expose
    public boolean success;
    @Expose
    public String msg;
    /**
     * video and videoInfo map separate keys of the same type, so a reply may fill one, both or
     * neither; unmatched fields stay null.
     */
    @Expose
    public FaceVideo video;
    @Expose
    public FaceVideo videoInfo;
    @Expose
    public String leftWid;
    @Expose
    public String rightWid;
    @Expose
    public DuiPaiUserInfo leftUser;
    @Expose
    public DuiPaiUserInfo rightUser;
    @Expose
    public Music music;
    @Expose
    public DuiPaiUserInfo user;
}
