/*
 * Receives WeChat SDK results for login and sharing and turns them into app broadcasts. onCreate
 * and onNewIntent pass the delivered intent to the IWXAPI, which calls back onReq or onResp on
 * this activity. A request for a message from WeChat opens LaunchActivity. Responses are split by
 * error code and by whether they are SendAuth login responses, and each branch broadcasts a
 * success, cancel or fail action.
 */
package com.belvilor.android.demo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ui.LaunchActivity;

import unnamed.LogUtil;
import unnamed.ToastUtil;
import unnamed.WeixinShareHelper;

/**
 * 微信回调接口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi =  WeixinShareHelper.getWXApi();
        // This activity is passed as the handler, so the parsed result arrives in its onReq or
        // onResp.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.log("-------weixin------a");
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Intent it = new Intent(WXEntryActivity.this, LaunchActivity.class);
                startActivity(it);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.log("------微信返回-----");
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                // A SendAuth.Resp is a login and its code travels in the code extra; any other
                // successful response is treated as a share.
                if (resp instanceof SendAuth.Resp){
                    Intent intent = new Intent("action_wx_login_success");
                    // Only this login-success broadcast is limited to the app's package; the other
                    // broadcasts here set no package.
                    intent.setPackage(getPackageName());
                    intent.putExtra("code", ((SendAuth.Resp) resp).code);
                    WaquApplication.getInstance().sendBroadcast(intent);
                }else{
                    ToastUtil.show("分享成功");
                    WaquApplication.getInstance().sendBroadcast(new Intent("action_share_success"));
                }
                finish();
                break;
            // User cancel and auth denied are handled identically: a login becomes
            // action_wx_login_cancel and a share becomes action_share_fail.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                LogUtil.log("-----微信分享失败------sd");
                if (resp instanceof SendAuth.Resp){
                    Intent intent = new Intent("action_wx_login_cancel");
                    WaquApplication.getInstance().sendBroadcast(intent);
                }else{
                    LogUtil.log("-----微信分享失败------");
                    WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtil.log("-----微信分享失败------sd");
                if (resp instanceof SendAuth.Resp){
                    Intent intent = new Intent("action_wx_login_cancel");
                    WaquApplication.getInstance().sendBroadcast(intent);
                }else{
                    LogUtil.log("-----微信分享失败------");
                    WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
                }
                finish();
                break;
            // For unsupported and unknown codes, a login response returns with no broadcast and no
            // finish, and a share response broadcasts action_share_fail but also does not finish.
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            default:
                LogUtil.log("-----微信分享失败------sd");
                if (resp instanceof SendAuth.Resp){
                    return;
                }
                LogUtil.log("-----微信分享失败------");
                WaquApplication.getInstance().sendBroadcast(new Intent("action_share_fail"));
                break;
        }
    }
}
