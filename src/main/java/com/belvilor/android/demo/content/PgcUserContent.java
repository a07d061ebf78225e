/*
 * Gson wrapper holding one user's info and last_pos.
 */
package com.belvilor.android.demo.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.GameDetailCallback;

public class PgcUserContent extends GameDetailCallback {
    @Expose
    public DuiPaiUserInfo userInfo;
    @Expose
    public int last_pos;
}
