/*
 * Tests the phone login against a local BackendServer that is started before each test and stopped
 * after. The login screen is opened as the app opens it: ARouter's "/login/login" is started for a
 * result from a plain caller activity, and that intent is used to build LoginActivity. One test
 * sends a code, enters it and expects RESULT_OK carrying the phone number and a token. Another
 * enters a wrong code and expects the screen to stay open. The third sets the phone number
 * directly for a number the server has not verified and expects no login. waitFor pumps the main
 * looper and then asserts its condition.
 */
package com.sysalor.loginUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import androidx.lifecycle.ViewModelProvider;

import com.sysalor.backend.BackendServer;
import com.sysalor.loginUi.manager.OkHttpManager;
import com.sysalor.loginUi.ui.activity.LoginActivity;
import com.sysalor.loginUi.viewmodels.LoginViewModel;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Phone login: the number gets a code from the login server, the code gets a token. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The same number is used for every request, and the local server is asked for the last code
     * it sent to it.
     */
    private static final String PHONE = "13800138000";
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        // A new server per test means the codes sent in one test are not seen by the next.
        backend = BackendServer.start();
    }

    @After
    public void stopServer() {
        backend.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop makes up to 200 rounds of 100 ms looper time plus a 10 ms sleep for network
        // threads. The final assertion makes a timeout fail here and not at a later, less clear
        // check.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private ActivityController<LoginActivity> openLoginAsTheAppDoes() {
        // the way the one-key login page opens it: ARouter's "/login/login", for a result
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code only needs to be non-negative so the shadow records the start as
        // for-result.
        ARouter.getInstance().build("/login/login").navigation(caller, 9887);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // The started intent is reused so LoginActivity gets the same extras the route put on it.
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup();
    }

    @Test
    public void codeSentToThePhoneLogsIn() throws Exception {
        LoginActivity login = openLoginAsTheAppDoes().get();
        EditText phone = login.findViewById(R.id.et_phone_number);
        TextView next = login.findViewById(R.id.tv_continue);
        // A seven-digit prefix leaves "continue" disabled; the full number enables it.
        phone.setText("1380013");
        assertFalse(next.isEnabled());
        phone.setText(PHONE);
        assertTrue(next.isEnabled());
        next.performClick();

        // Waits until the server has recorded a code for the number, which shows the send request
        // finished.
        waitFor(() -> backend.lastCodeSentTo(PHONE) != null);
        EditText code = login.findViewById(R.id.et_verification_code);
        code.setText(backend.lastCodeSentTo(PHONE));
        login.findViewById(R.id.tv_login).performClick();

        // The activity finishing means the token request completed and the result was set.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals(PHONE, result.getStringExtra(LoginManager.REQUEST_PHONE_NUMBER));
        assertNotNull(result.getStringExtra(LoginManager.REQUEST_TOKEN));
    }

    @Test
    public void wrongCodeKeepsTheUserOnTheCodePage() throws Exception {
        LoginActivity login = openLoginAsTheAppDoes().get();
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(PHONE);
        login.findViewById(R.id.tv_continue).performClick();
        waitFor(() -> backend.lastCodeSentTo(PHONE) != null);

        // The wrong code is chosen to always differ from the real one: 111111 if the server
        // happened to send 000000, otherwise 000000.
        String wrong = backend.lastCodeSentTo(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.et_verification_code)).setText(wrong);
        login.findViewById(R.id.tv_login).performClick();
        // The progress bar leaving the screen marks the end of the login request; by then a
        // success would already have begun finishing the activity.
        waitFor(() -> login.findViewById(R.id.ll_progress_bar).getVisibility() != android.view.View.VISIBLE);
        assertFalse(login.isFinishing());
    }

    @Test
    public void aTokenTheServerRefusesIsNoLogin() throws Exception {
        LoginActivity login = openLoginAsTheAppDoes().get();
        // a number the login server has not verified: it answers code 401 and no date block
        new ViewModelProvider(login).get(LoginViewModel.class).getPhoneNumberLiveData().setValue(PHONE);
        // Setting the number starts a token request on the OkHttp client; waiting for its
        // dispatcher to run no calls shows that request is over. The looper is then flushed so its
        // response is handled.
        waitFor(() -> OkHttpManager.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        // RESULT_CANCELED is the result an activity has when none was set, so it shows the refused
        // token produced no login result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
    }
}
