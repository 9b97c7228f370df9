/*
 * Drives AIServiceWrap.getServiceCutoutSwitch with both remote-config switches set to "true", and
 * records every answer in order. The first request shows AiCutoutPermissionDialog, and closing it
 * answers false. After that, a later request from the same button answers false without a dialog,
 * while another button is asked again. Agreeing answers true and lets later requests get true at
 * once. The switches are reset to "false" after each test so they don't carry over.
 */
package com.sysalor.quickart.service.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap;
import com.sysalor.quickarte.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** AIServiceWrap's cut-out switch with the server's cut-out switched on and asking for consent. */
@RunWith(RobolectricTestRunner.class)
public class AiCutoutImageImplTest {
    /**
     * Holds the answers in the order the callback delivered them; it is a fresh list in each test
     * because JUnit creates a new instance for each test method.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @After
    public void switchesOff() {
        switches("false");
    }

    @Test
    public void theServerCutoutWaitsForConsentAndADeclinedButtonIsNotAskedAgainToday() {
        switches("true");
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        ask(fragments, 10040);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment consent = (DialogFragment) fragments.findFragmentByTag("AiCutoutPermissionDialog");
        // Closing with the close icon is a decline and adds false.
        consent.requireView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ask(fragments, 10040); // declined today: on the device, no dialog
        ask(fragments, 10048); // another button asks
        shadowOf(Looper.getMainLooper()).idle();
        consent = (DialogFragment) fragments.findFragmentByTag("AiCutoutPermissionDialog");
        ((CheckBox) consent.requireView().findViewById(R.id.checkbox)).setChecked(true);
        consent.requireView().findViewById(R.id.tv_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ask(fragments, 10040); // agreed once: the server for every button
        assertEquals(List.of(false, false, true, true), answers);
    }

    /** Turning the screen while the consent dialog is open is no decline: nothing is answered yet. */
    @Test
    public void aRotationWhileAskingAnswersNothing() {
        switches("true");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ask(controller.get().getSupportFragmentManager(), 10040);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity; the dialog comes back from saved state
        // without the callback being called.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("AiCutoutPermissionDialog"));
        assertEquals(List.of(), answers);
    }

    private void ask(FragmentManager fragments, int button) {
        AIServiceWrap.INSTANCE.getServiceCutoutSwitch(fragments, button, answer -> {
            answers.add(answer);
            return Unit.INSTANCE;
        });
    }

    private static void switches(String value) {
        Map<String, Object> values = new HashMap<>();
        values.put("ThirdPartyCutOutSwitch", value);
        values.put("AICutOutUserAuthorizationSwitch", value);
        // Both keys take the same value, so the cut-out switch and the consent switch are always
        // on or off together here.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }
}
