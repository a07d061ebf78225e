// Stand-in for the Tencent IM SDK (com.tencent.TIMMessageOfflinePushSettings): per-message push text.
package com.tencent;

public class TIMMessageOfflinePushSettings {
    String descr;
    byte[] ext;
    boolean enabled;

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
