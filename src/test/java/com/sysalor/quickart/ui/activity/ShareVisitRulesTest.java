/*
 * Checks the share screen's per-day visit count and the prompts it drives by seeding SPUtil
 * preferences and then opening ShareActivity again and again. The preferences persist across
 * visit() calls within a test, which lets the count go from 1 to 2. The rating dialog depends on
 * it being the day's first visit and on five_stars being unset, and the second visit shows the VIP
 * dialog.
 */
package com.sysalor.quickart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.sysalor.common.util.SPUtil;
import com.sysalor.quickart.util.ShareCountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share screen counts the day's visits; the count decides the rating and VIP prompts. */
@RunWith(RobolectricTestRunner.class)
public class ShareVisitRulesTest {

    /**
     * Each call builds a new activity instance on a media content Uri. Only the shared preferences
     * carry over from one call to the next.
     */
    private static ShareActivity visit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .setData(Uri.parse("content://media/external/images/media/7"));
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void aNewDayAsksForARatingTheSecondVisitOffersVip() {
        SPUtil.INSTANCE.setSP("last_show_time", "2020-01-01");
        // The stored count belongs to a past day, so the first visit starts over at 1 instead of
        // reaching 10.
        SPUtil.INSTANCE.setSP("share_show_count", 9);

        ShareActivity first = visit();
        assertEquals(1, ShareCountUtil.getShowCount());
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("RatingFilterDialog"));
        assertNull(first.getSupportFragmentManager().findFragmentByTag("vipDialog"));

        ShareActivity second = visit();
        assertEquals(2, ShareCountUtil.getShowCount());
        assertNull(second.getSupportFragmentManager().findFragmentByTag("RatingFilterDialog"));
        assertNotNull(second.getSupportFragmentManager().findFragmentByTag("vipDialog"));
    }

    @Test
    public void aFiveStarRatingIsNeverAskedAgain() {
        SPUtil.INSTANCE.setSP("last_show_time", "2020-01-01");
        // five_stars is set with a past day, which alone would bring up the rating dialog on the
        // first visit, as in the test above.
        SPUtil.INSTANCE.setSP("five_stars", true);

        assertNull(visit().getSupportFragmentManager().findFragmentByTag("RatingFilterDialog"));
    }
}
