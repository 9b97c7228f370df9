/*
 * Robolectric tests that drive the filter screen through its list adapter and its export button,
 * then read what it hands back: the output bitmap in the shared BitmapCache and the result intent.
 * Each test builds the screen with open, picks rows with tap and clicks export. The third test
 * also fills the material database through real downloads and a round trip to the material center,
 * so it first clears the database and the download manager's tasks. listedOnce and rows check the
 * adapter's data by theme id.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.component.bean.material.EditorMaterialJumpData;
import com.sysalor.editor.R;
import com.sysalor.editor.adapter.filter.FilterAdapter;
import com.sysalor.editor.bean.FilterItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.material.repositorys.MaterialCenterRepository;
import com.sysalor.material.repositorys.material.MaterialDbRepository;
import com.sysalor.material.ui.activity.MaterialCenterActivity;
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.material.util.download.MaterialDownloadManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// The filter screen, opened the way JumpToFilter opens it from the editor: the editor's first
// layer cached as the input picture, then FilterActivity started without material data.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterActivityTest {
    /**
     * As a class rule, JUnit applies this once around all the tests of this class, not once per
     * test.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /**
     * The output bitmap is reset to null so that a result left by an earlier test can't satisfy
     * this test's assertions. pick may be null, and then no material is preselected. Idling the
     * main looper for a second runs whatever the screen posted during setup.
     */
    private FilterActivity open(Bitmap picture, EditorMaterialJumpData pick) {
        BitmapCache.INSTANCE.setInputBitmap(picture);
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).putExtra("MATERIAL_DATA", pick);
        ActivityController<FilterActivity> controller = Robolectric.buildActivity(FilterActivity.class, intent);
        FilterActivity activity = controller.setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** A tap on the list's row at position, as the adapter hands it on. */
    private static void tap(RecyclerView list, int position) {
        // Calls the adapter's click listener directly instead of dispatching touches, with the
        // adapter, list and position it expects. The idle afterwards runs any work that the click
        // posted to the main thread.
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedFilterRecoloursThePictureAndSaveHandsItBackAsAStep() {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        FilterActivity activity = open(picture, null);
        RecyclerView list = activity.findViewById(R.id.rv_filter);
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();

        // A downloaded filter whose lookup table maps every colour to red.
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        // A 512x512 lookup table filled with red, so every input colour comes out red.
        table.eraseColor(Color.RED);
        MaterialDbBean material = new MaterialDbBean();
        material.setId("red");
        material.setMaterialLoadSealed(new MaterialLoadSealed.BitmapMaterial(table));
        // Inserted at index 0 so that the tap on row 0 below picks this filter.
        adapter.addData(0, new FilterItemBean(FilterItemBean.ITEM_FILTER, material, 100, "", "", null));
        tap(list, 0);

        // Export works synchronously here: the output bitmap and the result are read straight
        // after the click.
        activity.findViewById(R.id.export).performClick();
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        // Pixel (10, 10) is the centre of the 20x20 picture, and the grey there must now be red.
        assertEquals(Color.RED, result.getPixel(10, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("add_step", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVipFilterIsNotAppliedForAUserWithoutVip() {
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        FilterActivity activity = open(picture, null);
        RecyclerView list = activity.findViewById(R.id.rv_filter);
        Bitmap table = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        MaterialDbBean material = new MaterialDbBean();
        material.setAdLock(2);
        material.setFreePeriodDate("");
        material.setMaterialLoadSealed(new MaterialLoadSealed.BitmapMaterial(table));
        ((FilterAdapter) list.getAdapter()).addData(0, new FilterItemBean(FilterItemBean.ITEM_FILTER, material, 100, "", "", null));
        // The test expects this tap to leave no filter applied, as the assertions after export
        // show.
        tap(list, 0);

        // Saving without a filter hands back the picture itself, and no step is asked for.
        activity.findViewById(R.id.export).performClick();
        // assertSame checks that the very input object is handed back, not just a copy with equal
        // pixels.
        assertSame(picture, BitmapCache.INSTANCE.getOutputBitmap());
        // A default of true means that a missing extra would fail the check, so the extra has to
        // be present and false.
        assertEquals(false, shadowOf(activity).getResultIntent().getBooleanExtra("add_step", true));
    }

    @Test
    public void theCentersPickAndEarlierDownloadsAreListedOnceAfterTheStoreTileAndEachRecoloursThePicture() throws Exception {
        // Clearing the tables and the download tasks keeps packages from earlier runs from adding
        // rows or blocking a new download.
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        MaterialDownloadManager.INSTANCE.clearTasks();
        // Two filters downloaded earlier; the oil one is the material center's pick the editor opens the screen with.
        for (String api : new String[] {"lvjingNEW", "filter_shop_2022"}) {
            // Takes the first package from page 1 (20 per page) of each API and blocks until it
            // arrives.
            com.sysalor.material.bean.db.MaterialPackageBean served = MaterialCenterRepository.getInstance().getThemePkg104List(api, 1, 20).blockingFirst().get(0);
            MaterialDownloadManager.INSTANCE.newBuilder().setMaterialPackageBean(served).startDownload();
            // A download counts as done once its package is in the database and its task has left
            // the manager.
            EditorTestSupport.waitFor(() -> !MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeId(served.getThemeId()).isEmpty()
                    && MaterialDownloadManager.INSTANCE.getTaskByThemeId(served.getThemeId()) == null);
        }
        Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(60, 120, 180));
        FilterActivity activity = open(picture, new EditorMaterialJumpData(MaterialCategory.Filter.getCategoryid(),
                "theme-filter-oil", "pkg-filter-01", "app-filter-oil", "", false));
        RecyclerView list = activity.findViewById(R.id.rv_filter);
        FilterAdapter adapter = (FilterAdapter) list.getAdapter();
        listedOnce(adapter, "theme-filter-oil", "theme-filter2022-warm");

        // The store tile and back, without a download.
        tap(list, 1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        listedOnce(adapter, "theme-filter-oil", "theme-filter2022-warm");

        // The store tile opens the material center on the filter shop, whose one theme shows at once; download, then use.
        tap(list, 1);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MaterialCenterActivity.class.getName(), started.intent.getComponent().getClassName());
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, started.intent).setup().get();
        // Waits until the detail fragment is attached and reports the material as not yet
        // downloaded.
        EditorTestSupport.waitFor(() -> detail(center) != null && Integer.valueOf(detail(center).getMATERIAL_STATUS_NOT_EXISTS()).equals(detail(center).getMaterialStatus().getValue()));
        // The first click starts the download. The wait below requires both the downloaded status
        // and the button being enabled again before the second click, which uses the filter and
        // sets the center's result.
        center.findViewById(com.sysalor.material.R.id.text_progress_bar).performClick();
        EditorTestSupport.waitFor(() -> Integer.valueOf(detail(center).getMATERIAL_STATUS_EXISTS()).equals(detail(center).getMaterialStatus().getValue())
                && center.findViewById(com.sysalor.material.R.id.text_progress_bar).isEnabled());
        center.findViewById(com.sysalor.material.R.id.text_progress_bar).performClick();
        // Hands the center's result code and intent to the filter screen as the result for the
        // intent it started.
        shadowOf(activity).receiveResult(started.intent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
        listedOnce(adapter, "theme-filter-oil", "theme-filter2022-warm", "theme-filter-shop-warm");
        // None, the store tile and its line, then the three filters, each with its line.
        assertEquals(9, adapter.getData().size());
        for (String theme : new String[] {"theme-filter-oil", "theme-filter2022-warm", "theme-filter-shop-warm"}) {
            // Tapping None first resets the selection, so each export shows only this theme's
            // filter.
            tap(list, 0);
            tap(list, rows(adapter, theme).get(0));
            activity.findViewById(R.id.export).performClick();
            // The picture is (60, 120, 180), and every filter must change its centre pixel.
            assertTrue(BitmapCache.INSTANCE.getOutputBitmap().getPixel(10, 10) != picture.getPixel(10, 10));
        }
    }

    private static void listedOnce(FilterAdapter adapter, String... themes) throws InterruptedException {
        // Rows appear asynchronously, so this waits until each theme shows up before counting. A
        // count other than 1 fails, with the theme id as the message.
        EditorTestSupport.waitFor(() -> Arrays.stream(themes).noneMatch(theme -> rows(adapter, theme).isEmpty()));
        for (String theme : themes) assertEquals(theme, 1, rows(adapter, theme).size());
    }

    /**
     * Indices of every row whose theme id matches; the list is empty when none matches.
     */
    private static List<Integer> rows(FilterAdapter adapter, String themeId) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (themeId.equals(adapter.getData().get(i).getThemeId())) rows.add(i);
        }
        return rows;
    }

    private static BaseMaterialCenterDetailFragment detail(MaterialCenterActivity center) {
        // Returns null until the detail fragment has been added to its container, and waitFor
        // relies on that.
        return (BaseMaterialCenterDetailFragment) center.getSupportFragmentManager().findFragmentById(com.sysalor.material.R.id.fl_detail_content);
    }
}
