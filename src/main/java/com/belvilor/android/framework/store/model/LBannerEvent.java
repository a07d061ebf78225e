package com.belvilor.android.framework.store.model;

import java.io.Serializable;

/**
 * A banner shown on a page (table lban).
 */
public class LBannerEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public Long key;
    public String id;
    public String opid;
    public String qdid;
    public String type;
    public int position;
    public String refer;
    public long rseq;
    public String referCid;

    public LBannerEvent() {
    }

    public LBannerEvent(String id, String opid, String refer, long rseq) {
        this.id = id;
        this.opid = opid;
        this.refer = refer;
        this.rseq = rseq;
    }

    /**
     * Full constructor, used by LBanEventDao.readEntity in table column order.
     */
    public LBannerEvent(Long key, String id, String opid, String qdid, String type, int position, String refer,
                        long rseq, String referCid) {
        this.key = key;
        this.id = id;
        this.opid = opid;
        this.qdid = qdid;
        this.type = type;
        this.position = position;
        this.refer = refer;
        this.rseq = rseq;
        this.referCid = referCid;
    }
}
