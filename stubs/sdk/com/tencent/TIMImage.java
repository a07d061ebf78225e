// Stand-in for the Tencent IM SDK (com.tencent.TIMImage): one stored size of a sent picture.
package com.tencent;

import android.graphics.BitmapFactory;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String source;

    TIMImage(TIMImageType type, String uuid, String source) {
        this.type = type;
        this.uuid = uuid;
        this.source = source;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /** the loopback serves the sender's file itself */
    public String getUrl() {
        return source;
    }

    public long getSize() {
        return new java.io.File(source).length();
    }

    private BitmapFactory.Options bounds() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, o);
        return o;
    }

    public long getHeight() {
        return Math.max(0, bounds().outHeight);
    }

    public long getWidth() {
        return Math.max(0, bounds().outWidth);
    }

    public void getImage(TIMValueCallBack<byte[]> cb) {
        TIMLoopback.readFile(source, cb);
    }
}
