/*
 * Checks the three ways the splash screen ends, and each test launches it through start. A launch
 * with only_show stays open until four seconds of looper time pass, then finishes without starting
 * anything. A custom_action starts MainActivity at once, carrying the launch extras, and finishes.
 * Adding extra_is_from_mfr_message holds that same hand-off back until the timer fires.
 */
package com.sysalor.quickart.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash's ways out: only_show, a push's custom_action, and a maker's push message. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    /**
     * setup takes the activity to resumed and visible. The idle that follows runs only the
     * main-looper messages already due, so delayed timers still wait for idleFor.
     */
    private static FirstActivity start(Intent intent) {
        FirstActivity splash = Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return splash;
    }

    @Test
    public void onlyShowClosesTheSplashWithoutOpeningHome() {
        FirstActivity splash = start(new Intent().putExtra("only_show", true));
        assertFalse(splash.isFinishing());

        // Advancing the paused looper clock by four seconds runs any delayed splash step due
        // within that time, without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void customActionOpensHomeAtOnceWithTheLaunchExtras() {
        FirstActivity splash = start(new Intent().putExtra("custom_action", "open_vip"));

        // getNextStartedActivity removes the intent it returns, so this proves the home screen was
        // started during start, before any timer ran.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("open_vip", home.getStringExtra("custom_action"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void makersPushMessageWaitsForTheSplashTimer() {
        FirstActivity splash = start(new Intent()
                .putExtra("custom_action", "open_vip")
                .putExtra("extra_is_from_mfr_message", true));
        // Null here means nothing started straight away; the same home intent only appears once
        // the clock has moved past the timer.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
