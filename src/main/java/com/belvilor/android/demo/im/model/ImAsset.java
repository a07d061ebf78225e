/*
 * Gson response model exposing a single long count field.
 */
package com.belvilor.android.demo.im.model;

import com.google.gson.annotations.Expose;

import unnamed.GameDetailCallback;

public class ImAsset extends GameDetailCallback {
    @Expose
    public long wadiamond;    //我的钻石总数
}
