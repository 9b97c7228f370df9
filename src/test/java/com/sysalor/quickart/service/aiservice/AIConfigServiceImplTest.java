package com.sysalor.quickart.service.aiservice;

import static org.junit.Assert.assertEquals;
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

/** Whether an effect's cutout runs on the device or on the server (AIServiceWrap's switch). */
@RunWith(RobolectricTestRunner.class)
public class AIConfigServiceImplTest {
    private final List<Boolean> answers = new ArrayList<>();

    @After
    public void switchesOff() {
        switches("false");
    }

    @Test
    public void theCutoutStaysOnTheDeviceWhileTheServerCutoutIsSwitchedOff() {
        ask(Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager());
        assertEquals(List.of(false), answers);
    }

    @Test
    public void theServerCutoutWaitsForTheUsersConsentThenIsUsed() {
        switches("true");
        FragmentManager fragments = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        ask(fragments);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment consent = (DialogFragment) fragments.findFragmentByTag("AiCutoutPermissionDialog");
        ((CheckBox) consent.requireView().findViewById(R.id.checkbox)).setChecked(true);
        consent.requireView().findViewById(R.id.tv_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ask(fragments);
        assertEquals(List.of(true, true), answers);
    }

    private void ask(FragmentManager fragments) {
        AIServiceWrap.INSTANCE.getServiceCutoutSwitch(fragments, 10040, answer -> {
            answers.add(answer);
            return Unit.INSTANCE;
        });
    }

    private static void switches(String value) {
        Map<String, Object> values = new HashMap<>();
        values.put("ThirdPartyCutOutSwitch", value);
        values.put("AICutOutUserAuthorizationSwitch", value);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }
}
