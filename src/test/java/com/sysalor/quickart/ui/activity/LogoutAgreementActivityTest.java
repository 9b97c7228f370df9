/*
 * Checks the account-cancellation page against the shared backend, with each test opening the page
 * through the ARouter route as the settings screen does. The first test signs in for real: the
 * login launcher's one-key screen falls through to the phone login. The code that the server
 * records for the number is typed in, and each screen's result is handed back by hand up the
 * chain. Cancelling then shows the loading dialog, finishes the page and signs the app out. The
 * other tests show that confirm stays disabled until the agreement is ticked, that the server
 * refuses an account it never signed in, and that an unreachable server only closes the dialog.
 */
package com.sysalor.quickart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sysalor.backend.BackendServer;
import com.sysalor.component.bean.LoginData;
import com.sysalor.component.launcher.BaseActivityResultLauncher;
import com.sysalor.component.service.login.wrap.LoginServiceWrap;
import com.sysalor.net.NetConfig;
import com.sysalor.loginUi.ui.activity.AutoLoginActivity;
import com.sysalor.loginUi.ui.activity.LoginActivity;
import com.sysalor.quickart.App;
import com.sysalor.quickart.bean.VIPDataBean;
import com.sysalor.quickart.ui.dialog.NewLoadingDialog;
import com.sysalor.quickart.util.VipManager;
import com.sysalor.quickarte.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Account cancellation: only after the agreement is ticked, and only for a number signed in by the phone login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAgreementActivityTest {
    /**
     * The number typed into the phone login, and the number the later tests set on the VIP data
     * without any login.
     */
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

    /**
     * Each round advances looper time by 100 ms and sleeps 10 ms, up to 100 rounds, then asserts
     * the condition so a timeout fails here.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Navigates the route from a plain activity and builds the page from the intent ARouter
     * started, so the route's target is exercised too.
     */
    private LogoutAgreementActivity open() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/quickart/logoutAgreement").navigation(settings);
        return Robolectric.buildActivity(LogoutAgreementActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void afterAPhoneLoginTheCancellationReachesTheServerSignedInAndSignsTheUserOut() throws Exception {
        App.getApp().setLogin(false); // signed out
        // The VIP data starts from a bean with no number set, so the number only comes from the
        // login.
        VipManager.Companion.getInstance().observeVip(new VIPDataBean());
        ActivityController<FragmentActivity> settingsPage = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity settings = settingsPage.get();
        // LoginServiceWrap.login is called after create and before start, the window in which
        // AndroidX result launchers may be registered.
        BaseActivityResultLauncher<Unit, LoginData> login = LoginServiceWrap.INSTANCE.login(settings);
        settingsPage.start().resume();
        // a China Mobile SIM: the one-key login asks the carrier, fails here and opens the phone login
        shadowOf(settings.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        // A one-element array lets the callback store its answer, since the lambda can only
        // capture effectively final locals.
        LoginData[] answer = new LoginData[1];
        login.launch(Unit.INSTANCE, data -> answer[0] = data);
        // Each intent started for a result is built into its activity. Once that activity is done,
        // its result is replayed to the caller with receiveResult, phone to one-key first and then
        // one-key to settings.
        ShadowActivity.IntentForResult oneKeyStarted = shadowOf(settings).getNextStartedActivityForResult();
        AutoLoginActivity oneKey = Robolectric.buildActivity(AutoLoginActivity.class, oneKeyStarted.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult phoneStarted = shadowOf(oneKey).getNextStartedActivityForResult();
        LoginActivity phone = Robolectric.buildActivity(LoginActivity.class, phoneStarted.intent).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone_number)).setText(PHONE);
        phone.findViewById(R.id.tv_continue).performClick();
        // The server records the code it sends, so the test waits for it and types that exact
        // code.
        waitFor(() -> backend.lastCodeSentTo(PHONE) != null);
        ((EditText) phone.findViewById(R.id.et_verification_code)).setText(backend.lastCodeSentTo(PHONE));
        phone.findViewById(R.id.tv_login).performClick();
        waitFor(phone::isFinishing);
        shadowOf(oneKey).receiveResult(phoneStarted.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        shadowOf(settings).receiveResult(oneKeyStarted.intent, shadowOf(oneKey).getResultCode(), shadowOf(oneKey).getResultIntent());
        assertEquals(PHONE, answer[0].getPhoneNumber());
        assertTrue(App.getApp().isLogin());

        LogoutAgreementActivity page = open();
        page.findViewById(R.id.radio_agreement).performClick();
        page.findViewById(R.id.tv_confirm).performClick();
        // Runs the pending dialog transaction now, so findFragmentByTag can see it.
        page.getSupportFragmentManager().executePendingTransactions();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NewLoadingDialog);

        // The page finishes only after the server has answered, and by then the app must be signed
        // out.
        waitFor(page::isFinishing);
        assertFalse(App.getApp().isLogin());
    }

    @Test
    public void confirmWaitsForTheTickAndTheServerRefusesAnAccountNotSignedIn() throws Exception {
        VIPDataBean account = new VIPDataBean(); // a number that the login server never verified
        account.setPhoneNumber(PHONE);
        VipManager.Companion.getInstance().observeVip(account);
        LogoutAgreementActivity page = open();
        // Confirm starts disabled, and the tick on the agreement enables it.
        assertFalse(page.findViewById(R.id.tv_confirm).isEnabled());
        page.findViewById(R.id.radio_agreement).performClick();
        assertTrue(page.findViewById(R.id.tv_confirm).isEnabled());

        page.findViewById(R.id.tv_confirm).performClick();
        // The refusal comes back as a toast with the server's message, and the page stays open.
        waitFor(() -> "not signed in".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aCancellationThatCannotReachTheServerClosesTheLoadingDialog() throws Exception {
        // Points the shared network config at a port where nothing listens, so the cancellation
        // request fails.
        NetConfig.INSTANCE.setBaseUrl("http://127.0.0.1:1/"); // no server answers there
        VIPDataBean account = new VIPDataBean();
        account.setPhoneNumber(PHONE);
        VipManager.Companion.getInstance().observeVip(account);
        LogoutAgreementActivity page = open();
        page.findViewById(R.id.radio_agreement).performClick();
        page.findViewById(R.id.tv_confirm).performClick();
        page.getSupportFragmentManager().executePendingTransactions();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("dialog") instanceof NewLoadingDialog);

        // After the failure the dialog is removed but the page stays open.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("dialog") == null);
        assertFalse(page.isFinishing());
    }
}
