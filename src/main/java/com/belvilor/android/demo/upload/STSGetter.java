/*
 * Supplies OSS with temporary credentials taken from a single STSData object.
 */
package com.belvilor.android.demo.upload;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.belvilor.android.framework.store.model.STSData;

/**
 * 调用OSS服务的凭证
 */
public class STSGetter extends OSSFederationCredentialProvider {

    private STSData stsData;

    public STSGetter(STSData data) {
        this.stsData = data;
    }

    @Override
    public OSSFederationToken getFederationToken() {
        // A new token is built from the held object's current fields on every call, so credentials
        // change only if that object's fields change.
        return new OSSFederationToken(stsData.accessid, stsData.secret, stsData.signature, stsData.expire);
    }

}
