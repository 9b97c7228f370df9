/*
 * Opens the multiple-type material store against the MaterialServerRule server and checks that it
 * shows five tabs. It also checks that the first tab's detail fragment is filled from the server's
 * background package. The detail fragment appears only after background loading, so the test idles
 * the main looper and sleeps in turns until the fragment is attached.
 */
package com.sysalor.material.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.material.R;
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The material store: a tab a kind of material, the first showing the server's backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class MultipleTypeMaterialCenterActivityTest {
    /**
     * As a ClassRule it runs once around the whole class, so the server is up before any test
     * builds the activity.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void showsAStoreTabForEachKindWithTheServersPackages() throws Exception {
        MultipleTypeMaterialCenterActivity store = Robolectric.buildActivity(MultipleTypeMaterialCenterActivity.class).setup().get();
        TabLayout tabs = store.findViewById(R.id.tab_layout);
        // Polls for at most 750 rounds of 20 ms, about 15 seconds, and stops early once the detail
        // fragment is attached; if it never appears, the later detail(store) call returns null.
        for (int i = 0; i < 750 && detail(store) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(5, tabs.getTabCount());
        // The backgrounds tab: the server lists one package of one theme, so its detail opens.
        assertEquals("theme-background-sea", detail(store).materialPackageBean().getThemeId());
    }

    private static BaseMaterialCenterDetailFragment detail(MultipleTypeMaterialCenterActivity store) {
        return (BaseMaterialCenterDetailFragment) store.getSupportFragmentManager().findFragmentById(R.id.fl_detail_content);
    }
}
