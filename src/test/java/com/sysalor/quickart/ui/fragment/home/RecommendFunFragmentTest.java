/*
 * Taps home's view-all link, checks that it starts the recommend screen, then builds that screen
 * from the same intent and waits for its list. With no remote list the screen shows three built-in
 * rows. Tapping the first row starts an intent that carries only a link, and the package manager
 * resolves it to the gallery screen.
 */
package com.sysalor.quickart.ui.fragment.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.util.SpHelper;
import com.sysalor.quickart.ui.activity.GalleryActivity;
import com.sysalor.quickart.ui.activity.MainActivity;
import com.sysalor.quickart.ui.activity.RecommendActivity;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's recommended banner: "View all" lists the recommended tools, and a tapped one opens by its link. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFunFragmentTest {

    @Test
    public void viewAllListsTheRecommendedToolsAndATappedOneOpensByItsLink() throws Exception {
        SpHelper.put("SP_SHOW_PRIVACY_AGREEMENT", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        home.findViewById(R.id.tv_view_all).performClick();
        Intent viewAll = shadowOf(home).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), viewAll.getComponent().getClassName());

        // Building from the captured intent gives the screen the extras that home passed.
        RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class, viewAll).setup().visible().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Polls up to 100 times, 20 ms each, until the first row is laid out.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(0) == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount()); // no remote list here: the three built-in rows
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("quickart://home.example/removeBrush"), opened.getData());
        // The intent names no class, so the test asks the package manager which activity its link
        // resolves to.
        assertEquals(GalleryActivity.class.getName(),
                page.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
