/*
 * Drives the gallery activity as its callers do and checks where the chosen picture goes. A tool's
 * request built by GalleryContract gets the picture back as a result, also after the activity is
 * recreated. The removeBrush and artFilter links make the gallery start the tool itself with the
 * picture's uri. The folder panel filters the album by folder, and the online tab searches the
 * shared backend. Every test registers the DeviceMedia provider first, so the device-side pictures
 * come from that provider's fixed rows. Lists load asynchronously, so the helpers poll with real
 * sleeps and main-looper idles until the views are bound.
 */
package com.sysalor.quickart.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.artfilter.ui.activity.ArtFilterDetailActivity;
import com.sysalor.backend.BackendServer;
import com.sysalor.common.util.GotoUtil;
import com.sysalor.editor.activity.RemoveBrushActivity;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.component.bean.GalleryRequestInfo;
import com.sysalor.quickart.adapter.gallery.GalleryAlbumAdapter;
import com.sysalor.quickart.adapter.gallery.GalleryOnlineImageAdapter;
import com.sysalor.quickart.service.gallery.GalleryContract;
import com.sysalor.quickart.ui.fragment.gallery.GalleryOnlineImagesFragment;
import com.sysalor.quickart.repositories.gallery.GalleryRepositoryTest;
import com.sysalor.quickarte.R;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * The gallery, opened through its launcher as a tool opens it, hands the tapped photo of the device
 * back to the tool.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /** The app's server stand-in (its online picture search), started before the app. */
    private static BackendServer backend;

    /**
     * Runs once before the class's tests, and stopServer once after all of them, so every test
     * talks to the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        backend.stop();
    }

    @Test
    public void theTappedPhotoGoesBackToTheToolThatAsked() throws Exception {
        // Registers DeviceMedia under the "media" authority, so the gallery's content queries for
        // that authority are answered by this provider.
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        GalleryRequestInfo info = new GalleryRequestInfo();
        // This position must come back unchanged from getClickPosition, which shows the request
        // info travels inside the intent.
        info.setClickPos(10016);
        Intent request = GalleryContract.INSTANCE.createIntent(RuntimeEnvironment.getApplication(), info);

        // The request intent is built by the contract itself, so this launch matches what a tool's
        // result launcher would start.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, request).setup();
        GalleryActivity gallery = controller.get();
        firstPicture(gallery).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        // Decoding with the contract's own parseResult reads the result exactly as the calling
        // tool would.
        GalleryImage picked = GalleryContract.INSTANCE.parseResult(shadowOf(gallery).getResultCode(), result);
        assertEquals("e.jpg", picked.getName());
        // The picked image's uri is also set as the result intent's data, so callers that only
        // read getData see the same picture.
        assertEquals(picked.getUri(), result.getData());
        assertEquals(10016, gallery.getClickPosition());
        assertEquals(true, gallery.isFinishing());
    }

    @Test
    public void afterTheScreenIsRecreatedTheTappedPhotoStillGoesBack() throws Exception {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        Intent request = GalleryContract.INSTANCE.createIntent(RuntimeEnvironment.getApplication(), new GalleryRequestInfo());
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, request).setup();
        // Waiting for the first picture before recreating makes sure the pager had built its page,
        // so the recreate path restores real state.
        firstPicture(controller.get());
        // The old instance's views are gone after recreate, so the picture is looked up again on
        // the new instance.
        GalleryActivity gallery = controller.recreate().get(); // e.g. turned: the pager restores its pages

        firstPicture(gallery).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals("e.jpg", GalleryContract.INSTANCE.parseResult(Activity.RESULT_OK, shadowOf(gallery).getResultIntent()).getName());
    }
    @Test
    public void homesRemoveBrushLinkOpensTheGalleryThenTheRemoveBrushWithThePickedPhoto() throws Exception {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        Activity home = Robolectric.buildActivity(BasicActivity.class).setup().get();
        // Turns the link into an intent started from home. Resolving it through the package
        // manager checks that the manifest routes the link to GalleryActivity.
        GotoUtil.openActivityByUri(home, "quickart://home.example/removeBrush", R.string.device_does_not_support);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), link.resolveActivity(home.getPackageManager()).getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, link).setup().get();
        // The link, not a GalleryRequestInfo, supplies this click position.
        assertEquals(10005, gallery.getClickPosition());
        firstPicture(gallery).performClick();

        // With a link launch the gallery starts the tool itself instead of setting a result.
        Intent tool = shadowOf(gallery).getNextStartedActivity();
        assertEquals(RemoveBrushActivity.class.getName(), tool.getComponent().getClassName());
        // The first picture shown is the provider's row with media id 5.
        assertEquals("content://media/external/images/media/5", tool.getData().toString());
        // The default of 0 makes the assertion fail if the extra is missing.
        assertEquals(1, tool.getIntExtra("intent_remove_fun_type", 0));
    }

    @Test
    public void aFolderChosenInTheFolderPanelIsShownUnderItsName() throws Exception {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        // visible() attaches the window, so tab selection and list layout behave as on screen.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
        TabLayout tabs = gallery.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select(); // the album tab, tapped again, opens the folder panel
        View panel = gallery.findViewById(R.id.fl_folder);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView folders = panel.findViewById(R.id.recycler_view);
        // Folders load off the main thread, so each round sleeps 20 ms and then drains what was
        // posted back. This gives up to about two seconds for row 1 to be bound.
        for (int i = 0; i < 100 && folders.findViewHolderForAdapterPosition(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(gallery.getString(R.string.all_picture), ((TextView) folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_folder_name)).getText().toString());
        View camera = folders.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_folder_name)).getText().toString());
        // Camera holds three of the provider's pictures, while "all pictures" later shows four.
        assertEquals("3", ((TextView) camera.findViewById(R.id.tv_count)).getText().toString());
        camera.performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Camera", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.title)).getText().toString());
        // The list is looked up inside view_pager2, so this is the album page's picture list.
        RecyclerView pictures = gallery.findViewById(R.id.view_pager2).findViewById(R.id.recycler_view);
        awaitCount(pictures, 3);

        tabs.getTabAt(0).select(); // all pictures again
        // Row 0 is the all-pictures entry, so choosing it restores the full count and the tab's
        // default title.
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        awaitCount(pictures, 4);
        assertEquals(gallery.getString(R.string.all_picture), ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.title)).getText().toString());
    }

    /**
     * Polls the album adapter's data size, up to 100 rounds of 20 ms, and asserts at the end, so a
     * timeout reports expected against actual.
     */
    private static void awaitCount(RecyclerView pictures, int count) throws InterruptedException {
        GalleryAlbumAdapter album = (GalleryAlbumAdapter) pictures.getAdapter();
        for (int i = 0; i < 100 && album.getData().size() != count; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(count, album.getData().size());
    }

    @Test
    public void homesArtFilterLinkOpensTheGalleryThenTheArtFilterWithThePickedPhoto() throws Exception {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        Activity home = Robolectric.buildActivity(BasicActivity.class).setup().get();
        GotoUtil.openActivityByUri(home, "quickart://home.example/artFilter", R.string.device_does_not_support);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), link.resolveActivity(home.getPackageManager()).getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, link).setup().get();
        firstPicture(gallery).performClick();

        Intent tool = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ArtFilterDetailActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals("content://media/external/images/media/5", tool.getData().toString());
    }

    @Test
    public void theOnlineTabSearchesTheServerAndItsPickedPictureOpensTheRemoveBrush() throws Exception {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        Activity home = Robolectric.buildActivity(BasicActivity.class).setup().get();
        GotoUtil.openActivityByUri(home, "quickart://home.example/removeBrush", R.string.device_does_not_support);
        // The online tab is opened from a removeBrush link, so the tap on a result must start the
        // remove-brush tool.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ((TabLayout) gallery.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The pager creates the online page only after tab 1 is selected. Each round advances
        // looper time by 100 ms and scans the fragments until that page has a view.
        GalleryOnlineImagesFragment online = null;
        for (int i = 0; i < 100 && online == null; i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (Fragment page : gallery.getSupportFragmentManager().getFragments()) {
                if (page instanceof GalleryOnlineImagesFragment && page.getView() != null) online = (GalleryOnlineImagesFragment) page;
            }
        }
        // The adapter field is read directly so its data can be polled without going through the
        // list.
        GalleryOnlineImageAdapter results = online.galleryOnlineImageAdapter;
        awaitResults(results, 2); // "man": its two photos (the catalogue's pictures of other words or types stay out)

        ((SearchView) online.requireView().findViewById(R.id.search_view)).setQuery("parrot", true);
        // setQuery with submit true fires the search at once; "parrot" matches a single picture.
        awaitResults(results, 1);
        assertEquals(201, results.getItem(0).getId());
        RecyclerView list = online.requireView().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // An online picture is downloaded before the tool starts, so this polls up to 200 rounds
        // of 20 ms for the started intent.
        Intent tool = null;
        for (int i = 0; i < 200 && tool == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            tool = shadowOf(gallery).getNextStartedActivity();
        }
        assertEquals(RemoveBrushActivity.class.getName(), tool.getComponent().getClassName());
        // The tool's uri is a local file path, and its bytes must equal the server's picture file
        // exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/pictures/parrot_green.png")),
                Files.readAllBytes(Paths.get(tool.getData().getPath())));

        ((SearchView) online.requireView().findViewById(R.id.search_view)).setQuery("zzznothing", true);
        // A term with no matches must empty the result list.
        awaitResults(results, 0);
        assertEquals(1, list.getAdapter().getItemCount()); // the empty view alone
        // The empty layout holds a group whose first child is the message text.
        assertEquals("No pictures found", ((TextView) ((ViewGroup) results.getEmptyLayout().getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /**
     * Polls up to 200 rounds of 20 ms and asserts the count at the end. For 0 it also waits until
     * the empty view has been inflated, because the data can already be empty before that view
     * exists, and the caller reads its text next.
     */
    private static void awaitResults(GalleryOnlineImageAdapter results, int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            if (results.getData().size() == count && (count > 0 || results.hasEmptyView() && results.getEmptyLayout().getChildCount() > 0)) break;
        }
        assertEquals(count, results.getData().size());
    }

    /**
     * Looks the list up again each round, since the pager may not have created its page yet and
     * findViewById then gives null. It waits up to 100 rounds of 50 ms and returns the first
     * laid-out picture.
     */
    private static View firstPicture(GalleryActivity gallery) throws InterruptedException {
        RecyclerView pictures = gallery.findViewById(R.id.view_pager2).findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && (pictures == null || pictures.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            pictures = gallery.findViewById(R.id.view_pager2).findViewById(R.id.recycler_view);
        }
        return pictures.getChildAt(0);
    }
}
