/*
 * Builds the intent WeChat would deliver with a sign-in response and starts WXEntryActivity with
 * it. The test checks that the activity finishes at once, that the query callback registered
 * beforehand on the WxPaySdk singleton gets -1, and the singleton's open-id type afterwards. A
 * local BackendServer is started first and stopped in finally, so it goes down even when an
 * assertion fails.
 */
package com.sysalor.quickarte.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sysalor.backend.BackendServer;
import com.sysalor.quickart.domestic.weichat.WxPaySdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat's sign-in answer goes to the pay server, which takes no code here: no VIP is found. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The intent that WeChat sends its answer in. */
    private static Intent fromWeChat(SendAuth.Resp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // Content, SDK version and package sit in locals because each is used twice: once as its
        // own extra and once as an argument for the checksum extra.
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int sdkVersion = 0x27000D00;
        return new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, wechat))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
    }

    @Test
    public void signInAnswerIsCheckedAtThePayServerAndFindsNoVip() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // Starts at 1, a value the wait loop treats as "no result yet".
            AtomicInteger queryResult = new AtomicInteger(1);
            WxPaySdk.getIntance().query((code, bean) -> queryResult.set(code));
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "auth-code";

            // Only create() is run, since the activity is expected to be finishing already by the
            // end of onCreate.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).create().get();
            assertTrue(entry.isFinishing());
            // Up to 100 rounds of a 20 ms real sleep plus 50 ms of looper time, stopping once the
            // code changes from 1.
            for (int i = 0; i < 100 && queryResult.get() == 1; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(-1, queryResult.get());
            // Read after the query result, so the test also pins the state that handling the
            // response leaves on the singleton.
            assertEquals("alipay_", WxPaySdk.getIntance().getOpenIdType());
        } finally {
            backend.stop();
        }
    }
}
