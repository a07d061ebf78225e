package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * A push message already handled, keyed by its push id (table push_simple_message).
 */
public class PushSimpleMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pushId;
    public int pushSource;
    public long time;

    public PushSimpleMessage() {
    }

    public PushSimpleMessage(String pushId, int pushSource, long time) {
        this.pushId = pushId;
        this.pushSource = pushSource;
        this.time = time;
    }
}
