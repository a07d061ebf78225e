// Stand-in for the Tencent IM SDK (com.tencent.TIMGroupSystemElem): group system notice with user data.
package com.tencent;

public class TIMGroupSystemElem extends TIMElem {
    private final byte[] userData;

    public TIMGroupSystemElem(byte[] userData) {
        this.userData = userData;
    }

    public byte[] getUserData() {
        return userData;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
