package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * A card shown on a page (table lcw).
 */
public class LcwEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long key;
    public String ct;
    public int hash;
    public String refer;
    public long rseq;
    public int position;
    public String otherinfo;

    public LcwEvent() {
    }

    public LcwEvent(String ct, int hash, String refer, long rseq) {
        this.ct = ct;
        this.hash = hash;
        this.refer = refer;
        this.rseq = rseq;
    }

    /**
     * Full constructor, used by LcwEventDao.readEntity in table column order.
     */
    public LcwEvent(Long key, String ct, int hash, String refer, long rseq, int position, String otherinfo) {
        this.key = key;
        this.ct = ct;
        this.hash = hash;
        this.refer = refer;
        this.rseq = rseq;
        this.position = position;
        this.otherinfo = otherinfo;
    }
}
