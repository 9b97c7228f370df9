package com.sysalor.quickart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sysalor.backend.BackendServer;
import com.sysalor.common.util.BlowfishManager;
import com.sysalor.quickart.App;
import com.sysalor.quickart.bean.VIPDataBean;
import com.sysalor.quickart.util.VipManager;
import com.sysalor.quickarte.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account cancellation: only after the agreement is ticked, and only for a signed-in number. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAgreementActivityTest {
    private static final String PHONE = "13900139000";
    private static BackendServer backend;

    @BeforeClass
    public static void startServer() throws Exception {
        // before the app starts, so that its server setting points here
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        backend.stop();
    }

    @Before
    public void signedInAs() {
        VIPDataBean account = new VIPDataBean();
        account.setPhoneNumber(PHONE);
        VipManager.Companion.getInstance().observeVip(account);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Signs the number in at the login server, as the phone login does. */
    private void signIn() throws Exception {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        OkHttpClient http = new OkHttpClient();
        post(http, "login/sendCode", PHONE + "#" + time);
        post(http, "login/verifyCode", PHONE + "#" + time + "#" + backend.lastCodeSentTo(PHONE));
    }

    private void post(OkHttpClient http, String path, String signed) throws Exception {
        FormBody form = new FormBody.Builder().add("decrypt", BlowfishManager.BRIDGELI_CN.encryptString(signed)).build();
        http.newCall(new Request.Builder().url(backend.baseUrl() + path).post(form).build()).execute().close();
    }

    private LogoutAgreementActivity open() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/quickart/logoutAgreement").navigation(settings);
        return Robolectric.buildActivity(LogoutAgreementActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void cancellingTheSignedInAccountSignsTheUserOut() throws Exception {
        signIn();
        App.getApp().setLogin(true);
        LogoutAgreementActivity page = open();
        page.findViewById(R.id.radio_agreement).performClick();
        page.findViewById(R.id.tv_confirm).performClick();

        waitFor(page::isFinishing);
        assertFalse(App.getApp().isLogin());
    }

    @Test
    public void confirmWaitsForTheTickAndTheServerRefusesAnAccountNotSignedIn() throws Exception {
        LogoutAgreementActivity page = open();
        assertFalse(page.findViewById(R.id.tv_confirm).isEnabled());
        page.findViewById(R.id.radio_agreement).performClick();
        assertTrue(page.findViewById(R.id.tv_confirm).isEnabled());

        page.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "not signed in".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }
}
