/*
 * Runs home with the privacy flag already stored and waits for the recommended list, which here
 * comes from the app's own data. pickFromRow taps a row's first material, checks that the gallery
 * was started and lets the row's material lookup finish. It then hands home a gallery result
 * carrying the photo and returns the tool that home started next. Row 0 must reach the art-filter
 * detail screen with the photo and its filter id, and row 1 must reach the spiral screen with its
 * click position.
 */
package com.sysalor.quickart.ui.fragment.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.artfilter.ui.activity.ArtFilterDetailActivity;
import com.sysalor.common.util.SpHelper;
import com.sysalor.quickart.ui.activity.GalleryActivity;
import com.sysalor.quickart.ui.activity.MainActivity;
import com.sysalor.quickart.ui.activity.quickart.QuickArtSpiralActivity;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home's recommended list (the one the app ships, as no network is up): a tapped material of a row
 * opens the gallery, and the photo picked there goes to the row's tool.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNewRecommendFunFragmentTest {
    /**
     * Returned as the gallery's picked photo; the art-filter tool must receive it as its data.
     */
    private final Uri photo = Uri.parse("file:///sdcard/DCIM/landscape.jpg");

    @Test
    public void thePickedPhotoGoesToTheToolOfTheTappedRow() throws Exception {
        // Storing the agreement flag keeps the privacy dialog from holding home back.
        SpHelper.put("SP_SHOW_PRIVACY_AGREEMENT", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView list = home.findViewById(R.id.fl_recommend_list).findViewById(R.id.recycler_view);
        // Polls up to 100 times, 20 ms each, until the adapter is set and the second row is laid
        // out.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.findViewHolderForAdapterPosition(1) == null); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }

        Intent artFilter = pickFromRow(home, list, 0); // "Art filter", quickart://home.example/artFilter
        assertEquals(ArtFilterDetailActivity.class.getName(), artFilter.getComponent().getClassName());
        assertEquals(photo, artFilter.getData());
        assertEquals("ink", artFilter.getStringExtra("ART_FILTER_ID"));
        Intent spiral = pickFromRow(home, list, 1); // "Spiral", .../quickart?type=15
        assertEquals(QuickArtSpiralActivity.class.getName(), spiral.getComponent().getClassName());
        assertEquals(10016, spiral.getIntExtra("intent_click_position", 0));
    }

    /** Taps the row's first material, picks the photo in the gallery, and returns what home opened. */
    private Intent pickFromRow(MainActivity home, RecyclerView list, int row) throws Exception {
        RecyclerView materials = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rv_materials);
        materials.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a material only starts the gallery; the tool opens once a result arrives.
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        for (int i = 0; i < 10; i++) { // the row's recommended material is looked up meanwhile
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Delivers RESULT_OK with the photo to home as the gallery's answer to that intent, which
        // is what makes home start the row's tool.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(getMainLooper()).idle();
        // Read after idling, so a tool start posted by the result handler is included.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull("home opened no tool", opened);
        return opened;
    }
}
