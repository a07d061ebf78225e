/*
 * Two HotSearch blocks, one hot and one guessed, each a named list of search strings with its own
 * last_pos.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import java.util.List;

import unnamed.GameDetailCallback;

public class HotSearchContent extends GameDetailCallback {
    @Expose
    public HotSearch hotSearch;
    @Expose
    public HotSearch guessSearch;

    public class HotSearch {
        @Expose
        public String name;
        @Expose
        public int last_pos;
        @Expose
        public List<String> results;
    }
}
