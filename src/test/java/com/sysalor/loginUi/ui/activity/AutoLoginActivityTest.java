/*
 * Robolectric tests of the one-key login page, reached the way a caller reaches it: a plain host
 * activity navigates to the ARouter route for a result, and the test builds the started
 * AutoLoginActivity from the intent the host's shadow recorded. It then idles the main looper so
 * the page's queued work runs, and checks what the page starts or returns. Two tests check the
 * hand-over to LoginActivity and the relay of its answer. The third starts a local BackendServer,
 * feeds a phone number into the page's LoginViewModel and waits for OkHttp's calls to end before
 * checking the page's state.
 */
package com.sysalor.loginUi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sysalor.backend.BackendServer;
import com.sysalor.loginUi.LoginManager;
import com.sysalor.loginUi.manager.OkHttpManager;
import com.sysalor.loginUi.viewmodels.LoginViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** One-key login: no carrier's gateway answers here, so it falls back to the phone login. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginActivityTest {

    @Test
    public void failedOneKeyLoginHandsOverToPhoneLoginAndPassesItsAnswerOn() {
        // A plain Activity acts as the caller, so its shadow records the for-result start that the
        // navigation makes.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // a China Mobile SIM, so the page asks the carrier for the number
        shadowOf(caller.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        // as the VIP sale dialog opens it for a user who isn't signed in
        ARouter.getInstance().build("/login/autoLogin").navigation(caller, 20032);
        // Under Robolectric the started activity is only recorded, not created, so the test builds
        // it from this intent.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(AutoLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup() takes the page through create, start and resume, with the route's intent and its
        // extras.
        ActivityController<AutoLoginActivity> controller = Robolectric.buildActivity(AutoLoginActivity.class, started.intent).setup();
        AutoLoginActivity oneKey = controller.get();
        // Runs the work the page posted while starting up; without it the fallback start would not
        // be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();

        // The fallback must be a for-result start, because its intent is needed to deliver
        // LoginActivity's answer below.
        ShadowActivity.IntentForResult phoneLogin = shadowOf(oneKey).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), phoneLogin.intent.getComponent().getClassName());
        Intent answer = new Intent()
                .putExtra(LoginManager.REQUEST_TOKEN, "token-1")
                .putExtra(LoginManager.REQUEST_PHONE_NUMBER, "13800138000");
        // Feeds the answer to the page's onActivityResult as if LoginActivity had finished with
        // RESULT_OK and these extras.
        shadowOf(oneKey).receiveResult(phoneLogin.intent, Activity.RESULT_OK, answer);

        // The page has to finish and copy the token into its own result, so that the original
        // caller receives it.
        assertTrue(oneKey.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(oneKey).getResultCode());
        assertEquals("token-1", shadowOf(oneKey).getResultIntent().getStringExtra(LoginManager.REQUEST_TOKEN));
    }

    @Test
    public void withoutASimTheOneKeyPageOpensPhoneLogin() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(caller.getSystemService(TelephonyManager.class)).setSimOperator("");
        ARouter.getInstance().build("/login/autoLogin").navigation(caller, 20032);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        AutoLoginActivity oneKey = Robolectric.buildActivity(AutoLoginActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult phoneLogin = shadowOf(oneKey).getNextStartedActivityForResult();
        // The message makes a missing start fail clearly instead of with a NullPointerException on
        // the next line.
        assertNotNull("no login page was opened", phoneLogin);
        assertEquals(LoginActivity.class.getName(), phoneLogin.intent.getComponent().getClassName());
    }

    @Test
    public void aTokenTheServerRefusesKeepsThePageOpen() throws Exception {
        // Starts a local login server; stop() in the finally block ends it even when an assertion
        // fails, so it does not outlive this test.
        BackendServer backend = BackendServer.start();
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ARouter.getInstance().build("/login/autoLogin").navigation(caller, 20032);
            // ViewModelProvider with the page as owner returns the page's own LoginViewModel, so
            // the value set next reaches the page's observers.
            AutoLoginActivity oneKey = Robolectric.buildActivity(AutoLoginActivity.class,
                    shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
            // a number the login server has not verified: it answers code 401 and no date block
            new ViewModelProvider(oneKey).get(LoginViewModel.class).getPhoneNumberLiveData().setValue("13800138001");
            // The login request runs on OkHttp's threads, not the looper, so this waits up to 200
            // × 20 ms = 4 s for the dispatcher to have no running calls.
            for (int i = 0; i < 200 && OkHttpManager.getOkHttpClient().dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(20);
            }
            // Runs the callbacks that the finished call posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(oneKey.isFinishing());
            // RESULT_CANCELED is 0, the code an activity reports when setResult was never called,
            // so this shows no RESULT_OK was set.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(oneKey).getResultCode());
        } finally {
            backend.stop();
        }
    }
}
