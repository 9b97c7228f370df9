/*
 * Starts home with the agreement flag stored and a material server running, then waits for the
 * competition row to load. It taps the row's view-all link and checks that the competition screen
 * receives the first competition's image URL, package and theme as extras.
 */
package com.sysalor.quickart.ui.fragment.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.util.SpHelper;
import com.sysalor.quickart.ui.activity.MainActivity;
import com.sysalor.quickart.ui.activity.quickart.QuickArtCompetitionListActivity;
import com.sysalor.quickarte.R;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home's competition row lists the material server's competitions; its "view all" opens the
 * quick-art competition screen with the first competition's picture, package and theme.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePartCompetitionFragmentTest {
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void viewAllOpensTheCompetitionScreenWithTheFirstCompetition() throws Exception {
        SpHelper.put("SP_SHOW_PRIVACY_AGREEMENT", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = home.findViewById(R.id.fl_part_competition);
        // Polls up to 100 times, 50 ms each; view all turns visible once the competitions are
        // shown.
        for (int i = 0; i < 100 && row.findViewById(R.id.tv_view_all).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }

        row.findViewById(R.id.tv_view_all).performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(QuickArtCompetitionListActivity.class.getName(), opened.getComponent().getClassName());
        // The image URL is built from the server's base URL plus the file path, so the expected
        // value reads the base URL from the running server.
        assertEquals(server.get().baseUrl() + "files/bg_sea.png", opened.getStringExtra("extra_image"));
        assertEquals("Seaside photo competition", opened.getStringExtra("extra_theme_package"));
        assertEquals("Show us the sea", opened.getStringExtra("extra_theme"));
    }
}
