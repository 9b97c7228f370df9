/*
 * Follows a saved picture from the export service into the share screen, and from there to a
 * sharing app and back home. installSharingApp registers one activity that accepts ACTION_SEND for
 * image types, so the share row ends up with that app and a "more" entry. The test builds
 * ShareActivity from the intent the export wrapper started and polls until the row's background
 * load arrives. It then lays the list out so position 0 has a view to click, and checks the send
 * intent and the home intent.
 */
package com.sysalor.quickart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A saved picture goes through the export service to the share screen, which sends it on. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The activity is added before the filter because the package manager attaches the filter to
     * an activity it already knows.
     */
    private static ComponentName installSharingApp() throws Exception {
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.share.ShareHandler");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(instagram, filter);
        return instagram;
    }

    @Test
    public void sharesTheSavedPictureToAnAppAndGoesHome() throws Exception {
        ComponentName instagram = installSharingApp();
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "quickart_.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(saved);
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The export is called on a plain host activity so the intent it starts can be captured
        // and checked before ShareActivity is built from it.
        ExportImageServiceImplWrap.exportImage(editor, 10039, uri);
        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
        RecyclerView row = share.findViewById(R.id.share_recycler_view);
        // The row is filled on the io scheduler, then posted to the main thread.
        for (long end = System.currentTimeMillis() + 15000;
                row.getAdapter().getItemCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Polling stops after 15 s of real time, at 20 ms a round. Each idle runs whatever the
            // io work has posted to the main thread.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Instagram, then "more".
        assertEquals(2, row.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView binds no items, and
        // findViewHolderForAdapterPosition would return null.
        row.measure(0, 0);
        row.layout(0, 0, 1000, 200);
        row.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(instagram, sent.getComponent());
        // The shared stream is the same file Uri that was handed to the export service.
        assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Home opens MainActivity with Uri.EMPTY as its data and finishes the share screen.
        share.findViewById(R.id.ll_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Uri.EMPTY, home.getData());
        assertTrue(share.isFinishing());
    }
}
