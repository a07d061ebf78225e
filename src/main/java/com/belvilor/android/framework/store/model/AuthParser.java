package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * Base of server objects that name themselves by an id, a source and a sequence id.
 */
public abstract class AuthParser implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String P_VIDEO = "video";

    public abstract String getParseId();

    public abstract String getParseSource();

    public abstract long getSequenceId();
}
