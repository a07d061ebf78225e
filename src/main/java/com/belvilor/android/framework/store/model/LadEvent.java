package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * An advertisement shown on a page (table lad).
 */
public class LadEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long key;
    public String id;
    public String qdid;
    public String opid;
    public long rseq;
    public int position;
    public String type;
    public String title;
    public String otherinfo;

    public LadEvent() {
    }

    public LadEvent(String id, String qdid, String opid, long rseq) {
        this.id = id;
        this.qdid = qdid;
        this.opid = opid;
        this.rseq = rseq;
    }

    /**
     * Full constructor, used by LadEventDao.readEntity in table column order.
     */
    public LadEvent(Long key, String id, String qdid, String opid, long rseq, int position, String type,
                    String title, String otherinfo) {
        this.key = key;
        this.id = id;
        this.qdid = qdid;
        this.opid = opid;
        this.rseq = rseq;
        this.position = position;
        this.type = type;
        this.title = title;
        this.otherinfo = otherinfo;
    }
}
