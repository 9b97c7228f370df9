/*
 * Drives WorksActivity against a content provider registered under the media authority, which
 * serves image rows from a static list and deletes from it. Each test fills the rows, starts the
 * activity, and calls settle() after every click so that background loading and posted UI work
 * finish before it asserts. The first test opens a work into the detail fragment, goes back, then
 * deletes from the detail view through a confirm dialog. The second selects by long press and
 * shares. The third deletes a selection after one of its rows has vanished. The camera row is
 * expected to be left out of the list.
 */
package com.sysalor.quickart.ui.fragment.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.quickart.ui.activity.WorksActivity;
import com.sysalor.quickart.ui.dialog.BottomShareDialog;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The works screen lists the pictures the app saved, opens one and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {
    /** The device's media: a work the app saved and a camera photo. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test body share one list;
         * each test clears and refills it before registering the provider.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, args and sort are ignored: every query returns all rows in list order, so
            // any filtering the screen shows is done by the app. RowBuilder.add(column, value)
            // skips columns missing from the projection, so the same code serves any projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.newRow().add(Media._ID, row[0]).add(Media.DISPLAY_NAME, row[1])
                        .add(Media.BUCKET_DISPLAY_NAME, row[2]).add(Media.RELATIVE_PATH, row[3])
                        .add(Media.MIME_TYPE, "image/png");
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The id is the URI's last path segment, for example 9 for a URI ending in /9; a
            // non-numeric segment throws NumberFormatException.
            long id = Long.parseLong(uri.getLastPathSegment());
            // Row ids are boxed Integers, unboxed and compared with the long id. The method
            // returns 1 if any row matched and 0 if none did.
            return rows.removeIf(row -> ((Integer) row[0]) == id) ? 1 : 0;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Twenty rounds of a 50 ms real sleep, for background threads, plus 100 ms of main-looper
     * time, for delayed posts: about 1 s real and 2 s of looper time.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    @Test
    public void listsTheSavedWorksThenOpensOneAndDeletesItAndBackListsTheRest() throws Exception {
        DeviceMedia.rows.clear();
        DeviceMedia.rows.addAll(Arrays.asList(
                new Object[]{9, "quickart_3.png", "quickArt", "DCIM/quickArt/"},
                new Object[]{8, "quickart_2.png", "quickArt", "DCIM/quickArt/"},
                new Object[]{7, "quickart_.png", "quickArt", "DCIM/quickArt/"},
                new Object[]{3, "IMG_1.png", "Camera", "DCIM/Camera/"}));
        // "media" is the MediaStore authority, so the app's content resolver calls for images
        // reach DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");

        WorksActivity activity = Robolectric.buildActivity(WorksActivity.class).setup().visible().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Four rows are served but three are listed: the camera photo is dropped, and the newest
        // id comes first.
        assertEquals(3, activity.worksFragment.worksImageAdapter.getData().size());
        assertEquals("quickart_3.png", activity.worksFragment.worksImageAdapter.getData().get(0).getName());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // The detail title reads position/count: 1 of the 3 works.
        assertEquals("1/3", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.iv_back).performClick();
        settle();
        assertEquals(3, activity.worksFragment.worksImageAdapter.getData().size()); // the list made again shows them again

        // Looked up again rather than reusing the earlier reference, since going back rebuilt the
        // list.
        list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        activity.findViewById(R.id.ll_delete).performClick();
        settle();
        WorksDetailFragment detail = (WorksDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(WorksDetailFragment.class.getSimpleName());
        // The confirm dialog is a child of the detail fragment under the tag exitDialog, and
        // tv_sure confirms it.
        DialogFragment confirm = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("exitDialog");
        assertNotNull(confirm);
        confirm.requireView().findViewById(R.id.tv_sure).performClick();
        settle();
        // Id 9, the work that was opened, is removed; the detail then shows 1 of the remaining 2.
        assertEquals(3, DeviceMedia.rows.size());
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.iv_back).performClick();
        settle();
        assertEquals(2, activity.worksFragment.worksImageAdapter.getData().size());
        assertEquals("quickart_2.png", activity.worksFragment.worksImageAdapter.getData().get(0).getName());
    }

    @Test
    public void aLongPressSelectsWorksThatShareThenSharesTogether() throws Exception {
        DeviceMedia.rows.clear();
        DeviceMedia.rows.addAll(Arrays.asList(
                new Object[]{8, "b.png", "quickArt", "DCIM/quickArt/"},
                new Object[]{7, "a.png", "quickArt", "DCIM/quickArt/"}));
        Robolectric.setupContentProvider(DeviceMedia.class, "media");

        WorksActivity activity = Robolectric.buildActivity(WorksActivity.class).setup().visible().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The long press starts select mode on position 0, and the following tap adds position 1,
        // so both works are selected.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        // In select mode a tap selects instead of opening the work.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.iv_share).getVisibility());

        activity.findViewById(R.id.iv_share).performClick();
        settle();
        // The sheet lives in the works fragment's child manager under "share" and holds both
        // images; sharing also ends select mode, so the icon hides and the flags clear.
        BottomShareDialog sheet = (BottomShareDialog) activity.worksFragment.getChildFragmentManager().findFragmentByTag("share");
        assertEquals(2, sheet.galleryImages.size());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.iv_share).getVisibility());
        assertEquals(false, activity.worksFragment.worksImageAdapter.getData().get(0).isSelect());
    }

    /** A selected work that is already gone from the device doesn't stop the other selected works' delete. */
    @Test
    public void deletingSelectedWorksGoesOnPastOneAlreadyGone() throws Exception {
        DeviceMedia.rows.clear();
        DeviceMedia.rows.addAll(Arrays.asList(
                new Object[]{9, "c.png", "quickArt", "DCIM/quickArt/"},
                new Object[]{8, "b.png", "quickArt", "DCIM/quickArt/"},
                new Object[]{7, "a.png", "quickArt", "DCIM/quickArt/"}));
        Robolectric.setupContentProvider(DeviceMedia.class, "media");

        WorksActivity activity = Robolectric.buildActivity(WorksActivity.class).setup().visible().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Selects c.png (id 9) and b.png (id 8); a.png stays unselected.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        DeviceMedia.rows.remove(0); // c.png is deleted elsewhere while the list is open
        // Deletion from the list goes through the works fragment's own confirm dialog, again
        // tagged exitDialog.
        activity.findViewById(R.id.iv_delete).performClick();
        settle();
        DialogFragment confirm = (DialogFragment) activity.worksFragment.getChildFragmentManager().findFragmentByTag("exitDialog");
        confirm.requireView().findViewById(R.id.tv_sure).performClick();
        settle();
        // The delete for the missing c.png matched no row and returned 0, yet b.png was still
        // deleted, leaving only a.png.
        assertEquals(1, DeviceMedia.rows.size());
        assertEquals("a.png", DeviceMedia.rows.get(0)[1]);
    }
}
