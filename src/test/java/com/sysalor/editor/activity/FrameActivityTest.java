/*
 * Drives the frame screen under Robolectric with native graphics. Each test puts a picture in
 * BitmapCache's input slot, starts FrameActivity and picks a frame through FrameFragment's
 * adapter. It then reads the exported bitmap back from BitmapCache's output slot. The helpers poll
 * FrameLayer's frame type, or the material store, while advancing the main looper, because frame
 * loading and downloads finish off the test thread. BitmapCache, the material database and the
 * download manager outlive a single test, so open clears the output slot first and the last test
 * empties the tables and tasks before it starts.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.component.bean.material.EditorMaterialJumpData;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.frame.FrameFragment;
import com.sysalor.editor.view.editor.layer.FrameLayer;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.material.repositorys.MaterialCenterRepository;
import com.sysalor.material.repositorys.material.MaterialDbRepository;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.material.util.download.MaterialDownloadManager;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The frame screen, opened the way JumpToFrame opens it from the editor: the editor's first layer
// cached as the input picture, then FrameActivity started without material data.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {
    /**
     * A class rule, so one instance lives across every test in this class rather than being
     * rebuilt per test.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /**
     * Clearing the output slot means a later getOutputBitmap can only return what this screen
     * exports, not a bitmap left by an earlier test. The intent carries no MATERIAL_DATA extra, so
     * nothing is preselected. A second of main-looper time lets posted setup run before the
     * fragment is looked up by its "Frame" tag.
     */
    private static FrameFragment open(Bitmap picture) {
        BitmapCache.INSTANCE.setInputBitmap(picture);
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class);
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (FrameFragment) activity.getSupportFragmentManager().findFragmentByTag("Frame");
    }

    /** Taps the listed frame and waits until the frame layer draws that kind of frame. */
    private static void tap(FrameFragment fragment, int position, int frameType) throws InterruptedException {
        RecyclerView list = fragment.requireActivity().findViewById(R.id.rv_frame);
        // Calls the adapter's click listener directly instead of clicking a view, so the row need
        // not be laid out or on screen.
        fragment.getFrameAdapter().getOnItemClickListener().onItemClick(fragment.getFrameAdapter(), list, position);
        // Up to 150 rounds, each sleeping 20 ms of real time for other threads and advancing the
        // looper 100 ms: about 3 s of sleep and 15 s of looper time at most. The assertion after
        // the loop then reports a frame type that never arrived.
        for (int i = 0; i < 150 && fragment.getFrameLayer().getFrameType() != frameType; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(frameType, fragment.getFrameLayer().getFrameType());
    }

    @Test
    public void theBundledFrameIsListedAndDrawnRoundTheExport() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 40, 40));
        FrameFragment fragment = open(picture);
        // "None", then the app's own frame (assets/frame/border/1).
        MaterialDataItemBean bundled = fragment.getFrameAdapter().getData().get(2);
        // The bundled frame's theme id is its asset icon path, which is how it is told apart from
        // downloaded ones.
        assertEquals("frame/border/1/icon.webp", bundled.getMaterialPackageBean().getThemeId());
        tap(fragment, 2, FrameLayer.FRAME_TYPE_TEMPLATE);

        // The output slot is read straight after the click with no looper idling, so this test
        // relies on export filling it during performClick.
        fragment.requireActivity().findViewById(R.id.export).performClick();
        // The template's 500x500 canvas: its teal border (a tenth of each side) round the picture.
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        assertEquals(500, result.getWidth());
        // A tenth of 500 is 50, so x = 10 lies in the left border, and (480, 490) lies in the
        // bottom-right band beyond 450.
        assertEquals(Color.rgb(0, 128, 128), result.getPixel(10, 250));
        assertEquals(Color.rgb(0, 128, 128), result.getPixel(480, 490));
        assertEquals(picture.getPixel(20, 20), result.getPixel(250, 250));
        // (70, 70) sits just inside the 50-pixel border, so it must already be picture. The
        // picture is one flat grey, so any of its pixels serves as the expected value.
        assertEquals(picture.getPixel(20, 20), result.getPixel(70, 70));
    }

    @Test
    public void noneAfterATemplateFrameExportsThePictureAlone() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 40, 40));
        FrameFragment fragment = open(picture);
        tap(fragment, 2, FrameLayer.FRAME_TYPE_TEMPLATE);
        // Index 0 is the "None" entry; choosing it after the template must drop the template's
        // canvas as well as its border.
        tap(fragment, 0, FrameLayer.FRAME_TYPE_NONE);

        fragment.requireActivity().findViewById(R.id.export).performClick();
        // The template's canvas and teal background are gone with its frame.
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        // 40 is the input picture's own width, not the template's 500.
        assertEquals(40, result.getWidth());
        // x = 1 would fall inside a border if one were still drawn.
        assertEquals(picture.getPixel(1, 20), result.getPixel(1, 20));
    }

    @Test
    public void aFramePackageWithoutMaterialsIsListedWithoutItsMark() throws Exception {
        FrameFragment fragment = open(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        MaterialPackageBean pkg = new MaterialPackageBean();
        pkg.setThemeId("empty");
        pkg.setCategoryId(MaterialCategory.Frame.getCategoryid());
        pkg.setMaterialBeans(new java.util.ArrayList<>());
        // Item type 2 with a package whose material list is empty, inserted at the head so it
        // becomes row 0.
        fragment.getFrameAdapter().addData(0, new MaterialDataItemBean(2, pkg, false));
        RecyclerView list = fragment.requireActivity().findViewById(R.id.rv_frame);
        // Scrolling and idling lay out row 0, so findViewHolderForAdapterPosition returns a holder
        // rather than null.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select).getVisibility());
    }

    @Test
    public void aColourfulFrameIsScreenedOverThePictureAndSaveHandsItBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 40, 40));
        FrameFragment fragment = open(picture);
        FrameActivity activity = (FrameActivity) fragment.requireActivity();

        // A downloaded colourful frame: a red picture on disk.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 0, 0));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MaterialDbBean material = new MaterialDbBean();
        material.setPic(file.getAbsolutePath());
        material.setId("red");
        MaterialPackageBean pkg = new MaterialPackageBean();
        pkg.setDownload(true);
        pkg.setThemeId("red");
        pkg.setCategoryId(MaterialCategory.COLORFUL_FRAME.getCategoryid());
        pkg.setMaterialBeans(Collections.singletonList(material));
        fragment.getFrameAdapter().addData(0, new MaterialDataItemBean(2, pkg, false));
        // Position 0 is the package just added; its COLORFUL_FRAME category is what should lead to
        // FRAME_TYPE_COLORFUL.
        tap(fragment, 0, FrameLayer.FRAME_TYPE_COLORFUL);

        activity.findViewById(R.id.export).performClick();
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        int centre = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        // Screen blend of the red frame over dark grey.
        assertTrue(Color.red(centre) > 150);
        assertTrue(Color.green(centre) < 100);
        // Export also leaves RESULT_OK set on the activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The material center's download of a served frame theme (an archive of FrameInfo.json and its patches). */
    private static void download(String api, String themeId) throws InterruptedException {
        // Takes the first theme on page 1 (20 per page) that the given api lists.
        com.sysalor.material.bean.db.MaterialPackageBean served = MaterialCenterRepository.getInstance()
                .getThemePkg104List(api, 1, 20).blockingFirst().get(0);
        MaterialDownloadManager.INSTANCE.newBuilder().setMaterialPackageBean(served).startDownload();
        // Up to 750 rounds of 20 ms sleep, about 15 s. The download counts as done only when the
        // package is stored under its theme id and its task has also left the manager.
        for (int i = 0; i < 750 && (MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId(themeId).isEmpty()
                || MaterialDownloadManager.INSTANCE.getTaskByThemeId(themeId) != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The next download is stored later, so it is listed first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lets the downloaded pages load. */
    private static void settle() throws InterruptedException {
        // A fixed wait with no exit condition: 2 s of real sleep and 10 s of looper time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** No two lines stand side by side in the frame row, and each downloaded theme is listed once. */
    private static void assertRowListsEachThemeOnceBetweenSingleLines(FrameFragment fragment, String... themeIds) {
        List<MaterialDataItemBean> row = fragment.getFrameAdapter().getData();
        for (int i = 1; i < row.size(); i++) {
            // Item type 1 is a line in the row; two in a row fail here.
            assertFalse("two lines at " + i, row.get(i - 1).getItemType() == 1 && row.get(i).getItemType() == 1);
        }
        for (String themeId : themeIds) {
            int listed = 0;
            for (MaterialDataItemBean item : row) {
                if (item.getMaterialPackageBean() != null && themeId.equals(item.getMaterialPackageBean().getThemeId())) listed++;
            }
            // Exactly one match per theme id: 0 means it was dropped, and 2 means it was listed
            // twice.
            assertEquals(themeId, 1, listed);
        }
    }

    @Test
    public void aServedFrameFromTheMaterialCenterOrHomeIsListedOnceBetweenSingleLinesAndDrawnRoundTheExport() throws Exception {
        // Packages and tasks left by earlier tests would change the row and the counts, so both
        // stores are emptied first.
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        MaterialDownloadManager.INSTANCE.clearTasks();
        download("BorderMaterial", "theme-border-frame");
        download("BorderMaterial2022", "theme-border2022-frame");

        // The editor opens the frame screen with the material center's pick, as EditorHomeFragment does.
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 40, 40));
        BitmapCache.INSTANCE.setInputBitmap(picture);
        // MATERIAL_DATA carries the pick: the frame category, the 2022 border theme id and its
        // further ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class).putExtra("MATERIAL_DATA",
                new EditorMaterialJumpData(MaterialCategory.Frame.getCategoryid(), "theme-border2022-frame", "pkg-border-02", "app-border2022-frame", "", false));
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().visible().get();
        FrameFragment fragment = (FrameFragment) activity.getSupportFragmentManager().findFragmentByTag("Frame");
        settle();
        // FRAME_TYPE_NORMAL shows that the picked served frame was applied, rather than a template
        // or colourful one.
        assertEquals(FrameLayer.FRAME_TYPE_NORMAL, fragment.getFrameLayer().getFrameType());
        assertRowListsEachThemeOnceBetweenSingleLines(fragment, "theme-border2022-frame", "theme-border-frame", "frame/border/1/icon.webp");

        activity.findViewById(R.id.export).performClick();
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        // The left edge at mid-height now differs from the picture, so a border was drawn there,
        // while the centre keeps the picture.
        assertTrue(result.getPixel(1, result.getHeight() / 2) != picture.getPixel(1, 100));
        assertEquals(picture.getPixel(100, 100), result.getPixel(result.getWidth() / 2, result.getHeight() / 2));

        // The editor's home row opens it without a pick (JumpToFrame).
        FrameFragment fromHome = open(picture);
        settle();
        assertRowListsEachThemeOnceBetweenSingleLines(fromHome, "theme-border2022-frame", "theme-border-frame", "frame/border/1/icon.webp");
    }
}
