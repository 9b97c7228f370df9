/*
 * Checks PermissionServiceWrap.requestPermission for the camera permission. When the app already
 * holds it, the callback runs at once. Otherwise a PermissionRequestFragment is added that asks
 * the system and runs the callback only on a granted result. The tests deliver results by calling
 * the fragment's onRequestPermissionsResult directly with its REQUEST_CODE.
 */
package com.sysalor.quickart.service.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.sysalor.common.extensions.PermissionRequestFragment;
import com.sysalor.component.service.permission.wrap.PermissionServiceWrap;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The permission service the other parts reach through PermissionServiceWrap. */
@RunWith(RobolectricTestRunner.class)
public class PermissionServiceTest {
    /**
     * Set by the callback; JUnit makes a new instance for each test, so it always starts false.
     */
    private final AtomicBoolean granted = new AtomicBoolean();

    private FragmentActivity ask() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionServiceWrap.INSTANCE.requestPermission(activity, Manifest.permission.CAMERA, () -> {
            granted.set(true);
            return Unit.INSTANCE;
        });
        return activity;
    }

    @Test
    public void heldPermissionGoesStraightOn() {
        // Granting through the application's shadow makes the permission count as held before the
        // request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ask();
        assertTrue(granted.get());
    }

    @Test
    public void askedPermissionGoesOnOnlyWhenGranted() {
        FragmentActivity activity = ask();
        assertFalse(granted.get());
        PermissionRequestFragment request = (PermissionRequestFragment)
                activity.getSupportFragmentManager().findFragmentByTag(PermissionRequestFragment.TAG);
        // The fragment really asked the system for CAMERA, as the activity's shadow recorded.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        request.onRequestPermissionsResult(PermissionRequestFragment.REQUEST_CODE,
                new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(granted.get());

        // A fresh activity and request after a denial: the denial didn't block asking again, and
        // this time the grant runs the callback.
        FragmentActivity again = ask();
        ((PermissionRequestFragment) again.getSupportFragmentManager().findFragmentByTag(PermissionRequestFragment.TAG))
                .onRequestPermissionsResult(PermissionRequestFragment.REQUEST_CODE,
                        new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.get());
    }
}
