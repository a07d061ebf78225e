/*
 * Holds a reply about message settings: a success flag, a msg flag and a list of per-type
 * configuration entries.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

import unnamed.GameDetailCallback;

public class SettingMessageContent extends GameDetailCallback {
    @Expose
    public boolean success;

    @Expose
    public boolean msg;

    @Expose
    public ArrayList<Config> config;

    /**
     * One settings entry; isOn is a String, so callers compare its text, not a boolean.
     */
    public class Config{
        @Expose
        public String type;
        @Expose
        public String uid;
        @Expose
        public String isOn;
    }
}
