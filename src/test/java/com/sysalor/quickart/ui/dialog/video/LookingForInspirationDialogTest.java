/*
 * Drives the tutorial dialog that the editor opens for a package type. Tapping the adjust screen's
 * tutorial button lists the "TutorialsHSL" tutorials served by a local material server and drops
 * stored videos of that package that the list no longer names. Picking a tutorial downloads its
 * video into the download folder and records it in the video table, and at most one tutorial stays
 * picked. A second test asks for a type the server lacks and expects an empty list with a retry
 * view. waitFor polls both the real clock and the main looper, since downloads and database work
 * finish off the main thread.
 */
package com.sysalor.quickart.ui.dialog.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.component.bean.TutorialBean;
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap;
import com.sysalor.editor.activity.AdjustActivity;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.cache.ParamsCache;
import com.sysalor.editor.view.editor.params.AdjustParams;
import com.sysalor.quickart.adapter.TutorialsVideoAdapterNew;
import com.sysalor.quickart.bean.db.VideoDataBean;
import com.sysalor.quickart.db.QuickArtDatabase;
import com.sysalor.quickart.db.VideoDao;
import com.sysalor.quickart.repositorys.AppDownloadResourceRepository;
import com.sysalor.quickarte.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The tutorials that the editor's tools open through TutorialServiceWrap: the adjust screen's
// tutorial button lists the "TutorialsHSL" package of the resource server (the material server
// stand-in); picking a tutorial downloads its video and opens it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookingForInspirationDialogTest {
    /**
     * Started once for the class; both tests read their tutorials and files from it.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /**
     * Checks done before each step and gives up after 250 steps. Each step advances the looper 20
     * ms and sleeps 20 ms, about 5 s in all. On timeout it returns silently, so the assertions
     * that follow report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A last idle runs whatever the final step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LookingForInspirationDialog dialogOf(FragmentActivity activity) {
        return (LookingForInspirationDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("LookingForInspirationDialog");
    }

    /**
     * The video table of the app's database singleton, which holds each stored video's name and
     * local path.
     */
    private static VideoDao videos() {
        return QuickArtDatabase.getInstance(RuntimeEnvironment.getApplication()).videoDao();
    }

    /**
     * Writes a one-byte file where the repository keeps a video of this name and inserts a
     * matching row, so the dialog sees a video that is already downloaded.
     */
    private static File storedVideo(String name) throws Exception {
        String path = AppDownloadResourceRepository.getInstance().getFilePath(name, "video");
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(1);
        }
        VideoDataBean bean = new VideoDataBean();
        bean.setVideoName(name);
        bean.setLocalPath(path);
        videos().insert(Arrays.asList(bean));
        return new File(path);
    }

    @Test
    public void theAdjustToolsTutorialButtonListsItsVideosAndAPickedOneIsDownloadedAndOpened() throws Exception {
        // Seeds the editor's shared caches with a 30 by 30 bitmap and default adjust params before
        // the adjust screen is built.
        BitmapCache.INSTANCE.setInputBitmap(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        ParamsCache.INSTANCE.setAdjustParams(new AdjustParams());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustActivity.class);
        AdjustActivity activity = Robolectric.buildActivity(AdjustActivity.class, intent).setup().visible().get();
        // One second of looper time lets the screen add its tool fragments, including the one
        // tagged "Adjust".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A video of this package that the server no longer lists, and one of another package.
        File outdated = storedVideo("TutorialsHSL_0");
        File otherTool = storedVideo("TutorialsText_1");

        Fragment adjust = activity.getSupportFragmentManager().findFragmentByTag("Adjust");
        adjust.requireView().findViewById(R.id.iv_tutorial).performClick();
        // A one-element array lets the lambda below store the dialog it finds, since a lambda can
        // only capture effectively final locals.
        LookingForInspirationDialog[] dialog = new LookingForInspirationDialog[1];
        // Waits until the dialog is shown, its adapter holds the two listed tutorials and the
        // outdated file has been removed.
        waitFor(() -> (dialog[0] = dialogOf(activity)) != null && dialog[0].getAdapter() != null
                && dialog[0].getAdapter().getData().size() == 2 && !outdated.exists());
        TutorialsVideoAdapterNew adapter = dialog[0].getAdapter();
        assertEquals("Hue", adapter.getData().get(0).getVideoTitle());
        assertEquals("Saturation and luminance", adapter.getData().get(1).getVideoTitle());
        // The outdated video of the package is deleted, row and file; the other tool's stays.
        assertTrue(!outdated.exists());
        assertNull(videos().getVideo("TutorialsHSL_0"));
        assertTrue(otherTool.exists());

        RecyclerView list = dialog[0].requireView().findViewById(R.id.rv_tutorials);
        // Tapping the first row's top view starts its download; the first row, titled "Hue", is
        // stored as "TutorialsHSL_1".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.top_view).performClick();
        File video = new File(AppDownloadResourceRepository.getInstance().getFilePath("TutorialsHSL_1", "video"));
        // The wait ends only when both the file and its table row exist.
        waitFor(() -> video.exists() && videos().getVideo("TutorialsHSL_1") != null);
        TutorialBean picked = adapter.getData().get(0);
        assertTrue(picked.isClick());
        assertEquals(video.getAbsolutePath(), picked.getVideoLocalPath());
        // The downloaded bytes must equal the tutorial file that the server serves from its data
        // folder, read by a path relative to the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/material-server/data/files/tutorial.mp4").toPath()),
                Files.readAllBytes(video.toPath()));
        // The picked row shows its card, while the other row keeps its card gone.
        View card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view).getVisibility());

        // One tutorial is picked at a time, and a second tap on it closes it again.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.top_view).performClick();
        // Idling lets the adapter apply the new pick, which clears the first row's pick.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.getData().get(0).isClick());
        assertTrue(adapter.getData().get(1).isClick());
        // A second tap on the picked row unpicks it, which leaves no tutorial picked.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.top_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adapter.getData().get(1).isClick());

        // Closing removes the dialog, so the tag lookup then returns null.
        dialog[0].requireView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogOf(activity));
    }

    // A package type that the server doesn't list leaves the list empty with a retry button.
    @Test
    public void aTypeTheServerDoesNotListShowsTheRetryView() throws Exception {
        // A plain activity is enough here, because the test calls showTutorial directly with a
        // type the server has no package for.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        TutorialServiceWrap.INSTANCE.showTutorial(activity.getSupportFragmentManager(), "TutorialsNone");
        LookingForInspirationDialog[] dialog = new LookingForInspirationDialog[1];
        // Waits for the adapter's empty layout rather than for data, since nothing is ever listed.
        waitFor(() -> (dialog[0] = dialogOf(activity)) != null && dialog[0].getAdapter().getEmptyLayout() != null);
        assertNotNull(dialog[0].getAdapter().getEmptyLayout().findViewById(R.id.btn_retry));
        assertEquals(0, dialog[0].getAdapter().getData().size());
    }
}
