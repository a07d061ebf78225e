package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Share data handed over by a web page (parsed from its JSON) or built by a screen.
 */
public class CommonShare implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String title;
    @Expose
    public String desc;
    @Expose
    public String url;
    @Expose
    public String icon;
    @Expose
    public String callback;

    public CommonShare() {
    }
}
