// Stand-in for the Tencent IM SDK (com.tencent.TIMOfflinePushSettings): the app-wide offline push switch.
package com.tencent;

public class TIMOfflinePushSettings {
    boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
