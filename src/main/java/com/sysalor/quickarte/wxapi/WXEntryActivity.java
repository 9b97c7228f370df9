/*
 * Receives callbacks from the WeChat SDK. Both onCreate and onNewIntent pass the launching intent
 * to IWXAPI.handleIntent, which calls back onReq or onResp. Auth responses hand their code to
 * WxPaySdk, and mini-program launch responses show their error code in a toast. The activity
 * finishes after each callback.
 */
package com.sysalor.quickarte.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sysalor.quickart.domestic.weichat.WxPaySdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent and kept in a field so onNewIntent can reuse it.
        wxApi = WXAPIFactory.createWXAPI(this, WxPaySdk.WX_APPID, false);
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not handled, and the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The type is checked before each cast, since a mismatched cast would throw
        // ClassCastException.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            //授权接口的回调
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            String code = authResp.code;
            WxPaySdk.getIntance().setAuthResult(code);
        }

        if ((resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            Toast.makeText(this, "launchMiniProResp.errCode:" + launchMiniProResp.errCode, Toast.LENGTH_SHORT).show();
        }
        // Finishes for every response type, not just the two handled above.
        finish();
    }

}
