package com.belvilor.android.framework.store.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Temporary storage credentials and the object key an upload goes to.
 */
public class STSData implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String accessid;
    @Expose
    public String secret;
    @Expose
    public String signature;
    @Expose
    public long expire;
    @Expose
    public String key;
    @Expose
    public String bucket;
    /** The storage service's address the upload goes to. */
    @Expose
    public String endpoint;
    @Expose
    public CallBack callback;

    public String getBucketKey() {
        return bucket;
    }

    public CallBack getCallBack() {
        return callback;
    }

    public static class CallBack implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        public String callbackUrl;
        @Expose
        public String callbackBody;
    }
}
