/*
 * Plain record stored by LdwEventDao in the ldw table, where id is the primary key. isSend is the
 * flag that DAO filters on: rows with 0 are queried and rows with 1 are cleaned.
 */
package com.android.duipai.presenter.store.model;

import java.io.Serializable;

public class LdwEvent implements Serializable {

	private static final long serialVersionUID = -1227939717518142102L;

    public String id;
    public String wid;
    public String ctag;
    public String refer;
    public long rseq;
    public int isSend;
    public int position;
    public int vtype;
    public String otherInfo;


    public LdwEvent(){}

    public LdwEvent(String id){
        this.id = id;
    }

    /**
     * The key concatenates wid, refer and position; for example, wid w1, refer home and position 3
     * give w1home3. A null wid or refer appears as the text null.
     */
    public LdwEvent(String wid,int position,String refer){
        this.wid = wid;
        this.refer = refer;
        this.id = this.wid + this.refer + position;
    }

    /**
     * Builds the same concatenated key as the three-argument constructor and also stores ctag and
     * position. The same wid, refer and position always give the same primary key, so only one row
     * per combination fits in the table.
     */
    public LdwEvent(String wid,String cid,String ctag,int position,String refer, String qrid){
        this.wid = wid;
        this.ctag = ctag;
        this.refer = refer;
        this.position = position;
        this.id = this.wid + this.refer  + position ;
    }
    /**
     * Field-for-field constructor that LdwEventDao.readEntity calls in column order.
     */
    public LdwEvent(String id, String wid, String ctag, String refer, long rseq, int isSend,int position,int vtype,String otherInfo){
        this.id = id;
        this.wid = wid;
        this.ctag = ctag;
        this.refer = refer;
        this.rseq = rseq;
        this.isSend = isSend;
        this.position = position;
        this.vtype = vtype;
        this.otherInfo = otherInfo;
    }
}
