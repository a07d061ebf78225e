/*
 * Serializable Gson data holder pairing a music style name with an image URL.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MusicStyle implements Serializable {
    @Expose
    public String styleName;
    @Expose
    public String imgUrl;
}
