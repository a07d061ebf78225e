/*
 * Serialisable record of a game's resource bundle, identified by gid and mode. GameResourceDao
 * stores gid, mode, folderName and version, and builds instances through the four-argument
 * constructor.
 */
package com.android.duipai.presenter.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GameResource  implements Serializable{

    @Expose
    public long gid;
    @Expose
    public int mode;
    @Expose
    public String folderName;
    @Expose
    public String version;

    /**
     * Has no column in game_resource, so it is lost when the entity is saved and reloaded.
     */
    @Expose
    public String downlaodUrl;

    private static final long serialVersionUID = -1227939717518142102L;

    public GameResource(long gid, int mode, String folderName, String version) {
        this.gid = gid;
        this.mode = mode;
        this.folderName = folderName;
        this.version = version;
    }

}
