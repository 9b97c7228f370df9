/*
 * Starts the store activity against the class-wide local material server and idles the main looper
 * until a fragment appears in the detail container. It then checks that this fragment is
 * MultipleTypeMaterialDetailFragment and that it shows the server's sea background package. The
 * activity finds the package on its own; only the fragment manager is read.
 */
package com.sysalor.quickart.ui.activity.materialcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.material.R;
import com.sysalor.quickart.ui.fragment.materialcenter.MultipleTypeMaterialDetailFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store's variant opens a package's detail in its own fragment, which goes on to the gallery and the editor. */
@RunWith(RobolectricTestRunner.class)
public class MagiCutMultipleTypeMaterialCenterActivityTest {
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void opensTheServersBackgroundInItsOwnDetail() throws Exception {
        MagiCutMultipleTypeMaterialCenterActivity store = Robolectric.buildActivity(MagiCutMultipleTypeMaterialCenterActivity.class).setup().get();
        // Waits at most 750 rounds of 20 ms, about 15 seconds, and stops early once the detail
        // container holds any fragment. Idling the main looper runs the callbacks that the
        // background load posts.
        for (int i = 0; i < 750 && detail(store) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(detail(store) instanceof MultipleTypeMaterialDetailFragment);
        // The cast is guarded by the instanceof assertion above. If that assertion passed, this
        // line fails only on the package's theme id.
        assertEquals("theme-background-sea", ((MultipleTypeMaterialDetailFragment) detail(store)).materialPackageBean().getThemeId());
    }

    private static Fragment detail(MagiCutMultipleTypeMaterialCenterActivity store) {
        return store.getSupportFragmentManager().findFragmentById(R.id.fl_detail_content);
    }
}
