package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * A web page to open: passed between screens as the Serializable extra "extra_message".
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String url;
    public String refer;
    public String source;
    public String info;

    public Message() {
    }
}
