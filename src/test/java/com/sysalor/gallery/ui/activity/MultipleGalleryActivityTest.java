/*
 * Opens the multiple-pick gallery over fake device media served by a content provider registered
 * under the "media" authority. The first test picks photos with a limit of two layers and expects
 * them back, in the order picked, after "next". The second adds a row in an app folder under
 * Android/data, opens the folder list and taps the fourth folder, expecting the picture grid to
 * empty. The helper tap clicks a bound row and flushes the main looper; waitFor polls a condition
 * and leaves the assertion to the caller.
 */
package com.sysalor.gallery.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.gallery.R;
import com.sysalor.gallery.adapter.GalleryImageAdapter;
import com.sysalor.gallery.bean.ImageBean;
import com.sysalor.quickart.repositories.gallery.GalleryRepositoryTest;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The multiple-pick gallery, opened for two layers: two tapped photos are picked (a third is
 * refused, a second tap un-picks), and "next" hands them back in the order picked.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleGalleryActivityTest {
    @Test
    @SuppressWarnings("unchecked")
    public void picksUpToTheLayerCountAndHandsThemBackInOrder() throws Exception {
        // The provider is registered before the activity is built, so the gallery's first media
        // query already reaches the fake rows.
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        // layer_count 2 caps the number of photos that can be picked at once.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), MultipleGalleryActivity.class).putExtra("layer_count", 2);
        MultipleGalleryActivity gallery = Robolectric.buildActivity(MultipleGalleryActivity.class, request).setup().get();
        RecyclerView pictures = gallery.findViewById(R.id.fl_gallery_image).findViewById(R.id.recycler_view);
        // Rows bind asynchronously, so the loop waits up to 100 rounds of 50 ms sleep plus 50 ms
        // of looper time for at least three rows.
        for (int i = 0; i < 100 && pictures.getChildCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // With nothing picked, "next" starts disabled.
        assertFalse(gallery.findViewById(R.id.tv_next).isEnabled());

        // Tracing the taps: 1 and 0 are picked, so the limit is reached. Tapping 2 is refused.
        // Tapping 0 again un-picks it, and tapping 2 now succeeds, leaving 1 then 2 picked.
        tap(pictures, 1);
        tap(pictures, 0);
        tap(pictures, 2);
        tap(pictures, 0);
        tap(pictures, 2);
        gallery.findViewById(R.id.tv_next).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The picked list comes back as a serializable extra under the result key, hence the
        // unchecked cast.
        List<ImageBean> picked = (List<ImageBean>) shadowOf(gallery).getResultIntent().getSerializableExtra(MultipleGalleryResultKt.INTENT_RESULT_LIST);
        assertEquals(2, picked.size());
        // Position 1 was picked first, so its URI leads the list, followed by position 2's.
        assertEquals("content://media/external/images/media/3", picked.get(0).getImageUri().toString());
        assertEquals("content://media/external/images/media/2", picked.get(1).getImageUri().toString());
    }

    /** The device's pictures and one in an app's folder under Android/data, which the grid leaves out. */
    public static class WithAppFolder extends GalleryRepositoryTest.DeviceMedia {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cast relies on the base provider returning a MatrixCursor. One more image row is
            // appended to it, with id 6 in bucket 3 named "files", whose relative path lies under
            // Android/data.
            MatrixCursor cursor = (MatrixCursor) super.query(uri, projection, selection, args, sort);
            cursor.newRow().add(Media._ID, 6).add(Media.DISPLAY_NAME, "f.jpg").add(Media.BUCKET_ID, "3")
                    .add(Media.BUCKET_DISPLAY_NAME, "files").add(Media.RELATIVE_PATH, "Android/data/com.example/files/")
                    .add(Media.MIME_TYPE, "image/jpeg").add(Media.DATE_MODIFIED, 0);
            return cursor;
        }
    }

    @Test
    public void aFolderWithNoPictureToShowEmptiesTheGrid() throws Exception {
        Robolectric.setupContentProvider(WithAppFolder.class, "media");
        Intent request = new Intent(RuntimeEnvironment.getApplication(), MultipleGalleryActivity.class).putExtra("layer_count", 2);
        MultipleGalleryActivity gallery = Robolectric.buildActivity(MultipleGalleryActivity.class, request).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.fl_gallery_image).findViewById(R.id.recycler_view);
        GalleryImageAdapter pictures = (GalleryImageAdapter) grid.getAdapter();
        // The grid's data is checked through the adapter, not the child views, so unbound rows
        // still count.
        waitFor(() -> pictures.getData().size() == 4);
        assertEquals(4, pictures.getData().size());

        gallery.findViewById(R.id.iv_photo_folder).performClick();
        // The click posts the switch to the folder list, so the looper is flushed before that list
        // is looked up.
        shadowOf(getMainLooper()).idle();
        RecyclerView folders = gallery.findViewById(R.id.fl_gallery_folder).findViewById(R.id.recycler_view);
        waitFor(() -> folders.getChildCount() == 4);
        // Tapping the fourth folder row selects a folder whose pictures the grid does not show, so
        // the adapter's data is expected to become empty.
        tap(folders, 3);
        waitFor(() -> pictures.getData().isEmpty());
        assertEquals(0, pictures.getData().size());
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and advancing the main looper 50 ms each time; it
     * returns quietly on timeout, so each caller asserts afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void tap(RecyclerView pictures, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so positions are
        // tapped only after a wait for the rows to bind.
        pictures.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
