/*
 * Gson response with success, a message, a list of impression tags and one impression.
 */
package com.belvilor.android.demo.content;

import com.android.duipai.presenter.store.model.Impression;
import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.GameDetailCallback;

public class RecomImpressionContent extends GameDetailCallback {

    @Expose
    public boolean success;
    @Expose
    public String msg;
    @Expose
    public List<Impression> tags;
    @Expose
    public Impression impression;

}
