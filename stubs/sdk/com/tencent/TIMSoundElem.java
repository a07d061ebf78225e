// Stand-in for the Tencent IM SDK (com.tencent.TIMSoundElem): a voice message; duration in seconds.
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private String path;
    private String source;
    private long duration;

    public void setPath(String path) {
        this.path = path;
        this.source = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void getSound(TIMValueCallBack<byte[]> cb) {
        TIMLoopback.readFile(source, cb);
    }

    @Override
    TIMElem copyForReceiver() {
        TIMSoundElem c = new TIMSoundElem();
        c.source = source;
        c.duration = duration;
        return c;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
