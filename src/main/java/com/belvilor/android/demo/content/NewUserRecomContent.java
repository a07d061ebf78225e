/*
 * Recommended searches for a new user: named groups of query strings, plus a tip and last_pos.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.GameDetailCallback;

public class NewUserRecomContent extends GameDetailCallback {
    @Expose
    public List<RecomSearch> queries;
    @Expose
    public String tip;
    @Expose
    public int last_pos;

    public class RecomSearch {
        @Expose
        public String name;
        @Expose
        public List<String> data;
    }
}
