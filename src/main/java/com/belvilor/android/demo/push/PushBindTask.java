/*
 * Reports the push client id saved in preferences to the server, once. The id is written by the
 * push receiver when it arrives, and start() runs only while the "bound" flag is false and an id
 * exists. generalUrl() builds the request from that id. A successful response sets the flag, so
 * later start() calls do nothing.
 */
package com.belvilor.android.demo.push;

import android.text.TextUtils;

import unnamed.ApiError;
import unnamed.ApiTask;
import unnamed.PrefsUtil;
import unnamed.RequestParams;
import unnamed.UrlConfig;

public class PushBindTask extends ApiTask<String> {

    private String mGetuiCid;

    /**
     * Clearing the flag first makes start() send the saved id again even if it was already
     * reported.
     */
    public void reStart() {
        PrefsUtil.putBoolean("push_identifier_binded", false);
        start();
    }

    @Override
    public void start() {
        // An empty or missing saved id means nothing is sent yet; the receiver calls start() again
        // once an id arrives.
        if (!PrefsUtil.getBoolean("push_identifier_binded", false)) {
            mGetuiCid = PrefsUtil.getString("push_bind_cid_value", null);
            if (!TextUtils.isEmpty(mGetuiCid)) {
                super.start(1);
            }
        }
    }

    @Override
    protected String generalUrl() {
        RequestParams params = new RequestParams();
        // mGetuiCid is read in start() just before the request, so the URL carries the id current
        // at that moment.
        params.add("clientId", this.mGetuiCid);
        return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().uploadPushInfoUrl);
    }

    /**
     * Nothing is done on failure, so the flag stays false and the next start() sends the id again.
     */
    @Override
    protected void onAuthFailure(int id) {

    }

    @Override
    protected void onError(int id, ApiError error) {

    }

    @Override
    protected void onSuccess(String response) {
        // mark the client id as bound
        PrefsUtil.putBoolean("push_identifier_binded", true);
    }
}
