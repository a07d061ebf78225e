/*
 * Receives WeChat Pay results and rebroadcasts them inside the app. The IWXAPI delivers each
 * intent to onResp, which maps the error code of a pay response to a success, cancel or fail
 * action, and the activity finishes after any response.
 */
package com.belvilor.android.demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belvilor.android.demo.WaquApplication;

import unnamed.LogUtil;
import unnamed.WeixinShareHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WeixinShareHelper.getWXApi();
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only pay responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.log("onPayFinish, errCode = " + resp.errCode);
        // Responses of other types send nothing but still finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent();
            // setPackage keeps the broadcast inside this app.
            intent.setPackage(getPackageName());
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    intent.setAction("action_wx_pay_success");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    intent.setAction("action_wx_pay_cancel");
                    break;
                // Every code other than OK and user cancel is reported as a failure.
                default:
                    intent.setAction("action_wx_pay_fail");
                    break;
            }
            WaquApplication.getInstance().sendBroadcast(intent);
        }
        finish();
    }
}
