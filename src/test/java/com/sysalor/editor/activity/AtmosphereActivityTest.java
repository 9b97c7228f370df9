/*
 * Drives the atmosphere tool under Robolectric with the local material server. The tests cover a
 * downloaded material applied and exported, a VIP material refused, a material downloaded and used
 * in the material center and applied on return, and the list built when the tool opens on one
 * stored theme. Input pictures go in through BitmapCache; results come back through its output
 * bitmap and the activity result code. open, item and waitFor are shared helpers. The tests that
 * touch stored materials clear the material database first.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.editor.R;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.EditorHomeFragment;
import com.sysalor.editor.fragment.atmosphere.AtmosphereFragment;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.material.ui.activity.MaterialCenterActivity;
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment;
import com.sysalor.material.util.MaterialCategory;
import com.sysalor.material.util.download.MaterialDownloadManager;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The atmosphere screen, opened the way EditorHomeFragment.jumpToAtmosphere opens it: the editor's
// first layer cached as the input picture, then AtmosphereActivity started without material data.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AtmosphereActivityTest {
    /**
     * A class rule, so the server is up before any activity of the class asks it for materials.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /**
     * Caches the picture, starts the tool without material data and lets one second of simulated
     * time pass, so the fragment tagged Atmosphere exists when it is looked up.
     */
    private AtmosphereFragment open(Bitmap picture) {
        BitmapCache.INSTANCE.setInputBitmap(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmosphereActivity.class);
        AtmosphereActivity activity = Robolectric.buildActivity(AtmosphereActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AtmosphereFragment) activity.getSupportFragmentManager().findFragmentByTag("Atmosphere");
    }

    /**
     * Wraps one material in a package marked as downloaded and tagged with the material's
     * category, then in a list entry the adapter can show and click.
     */
    private static MaterialDataItemBean item(MaterialDbBean material) {
        MaterialPackageBean pkg = new MaterialPackageBean();
        pkg.setDownload(true);
        pkg.setCategoryId(material.getCategoryId());
        pkg.setMaterialBeans(Collections.singletonList(material));
        return new MaterialDataItemBean(2, pkg, false);
    }

    /**
     * Up to 500 rounds of a 20 ms sleep and a main-looper idle, about 10 s, then asserts the
     * condition so a timeout fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aDownloadedAtmosphereLightensThePictureAndExportHandsItBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Dark grey at 40 per channel, so blending the orange material over it raises red clearly.
        picture.eraseColor(Color.rgb(40, 40, 40));
        AtmosphereFragment fragment = open(picture);

        // A downloaded atmosphere material: an orange picture on disk.
        Bitmap glow = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        glow.eraseColor(Color.rgb(200, 120, 40));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "glow.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            glow.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MaterialDbBean material = new MaterialDbBean();
        // The material's pic is the absolute path of the PNG just written.
        material.setPic(file.getAbsolutePath());
        material.setId("glow");
        material.setCategoryId(MaterialCategory.ATMOSPHERE.getCategoryid());
        // Inserted at position 0, so the clicks below hit it.
        fragment.getMaterialAdapter().addData(0, item(material));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until the atmosphere layer exists and the editor view has stopped touching.
        waitFor(() -> fragment.getAtmosphereLayer() != null && !fragment.getEditorView().getTouching());

        // Tapping the applied atmosphere again opens its adjust menu; back returns to the main one.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.cl_adjust).getVisibility());
        fragment.requireView().findViewById(R.id.iv_second_child_back).performClick();
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.cl_adjust).getVisibility());

        // Cleared so the wait below sees only this export's output.
        BitmapCache.INSTANCE.setOutputBitmap(null);
        fragment.requireView().findViewById(R.id.export).performClick();
        // Waits for both the output bitmap and RESULT_OK before reading either.
        waitFor(() -> BitmapCache.INSTANCE.getOutputBitmap() != null
                && shadowOf(fragment.requireActivity()).getResultCode() == Activity.RESULT_OK);
        // At full strength, a screen blend of red 200 over 40 gives 255 - 55 * 215 / 255 ≈ 209,
        // well above the 150 threshold.
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        // Screen blend of the orange material over dark grey.
        assertTrue(Color.red(result.getPixel(result.getWidth() / 2, result.getHeight() / 2)) > 150);
        assertEquals(Activity.RESULT_OK, shadowOf(fragment.requireActivity()).getResultCode());
    }

    @Test
    public void aVipAtmosphereIsNotAppliedForAUserWithoutVip() throws Exception {
        // A blank picture is enough, since the material is never applied.
        AtmosphereFragment fragment = open(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        MaterialDbBean material = new MaterialDbBean();
        // This lock value with an empty free-period date is what the test treats as a VIP
        // material.
        material.setAdLock(2);
        material.setFreePeriodDate("");
        // Calls the fragment's click handler directly, with no view holder and no material file.
        fragment.clickMaterialAdapterItem(item(material), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No atmosphere layer was added, while the editor view still exists.
        assertNull(fragment.getAtmosphereLayer());
        assertNotNull(fragment.getEditorView());
    }

    // The editor's atmosphere tile (function 12 of its home row) opens the tool on the editor's
    // picture; its store tile opens the material center on the atmospheres (one theme, so its detail
    // shows at once): downloaded and used there, the snow is applied on return without reopening.
    @Test
    public void anAtmosphereDownloadedAndUsedInTheMaterialCenterIsAppliedOnReturn() throws Exception {
        // Clears stored materials and pending downloads, so the center starts with the snow not
        // downloaded.
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        MaterialDownloadManager.INSTANCE.clearTasks();
        // Opens the editor on a grey picture; the export is later compared pixel by pixel against
        // Color.GRAY.
        EditorActivity editor = EditorTestSupport.openEditorOnGrey();
        ((EditorHomeFragment) editor.getSupportFragmentManager().findFragmentById(R.id.frag_editor)).jumpToFunction(12);
        // Waits until the editor has started an activity for result; its intent must name
        // AtmosphereActivity.
        EditorTestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent toTool = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(AtmosphereActivity.class.getName(), toTool.getComponent().getClassName());
        // The tool is built from the editor's own intent, with whatever extras the editor put in
        // it.
        AtmosphereActivity tool = Robolectric.buildActivity(AtmosphereActivity.class, toTool).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AtmosphereFragment fragment = (AtmosphereFragment) tool.getSupportFragmentManager().findFragmentByTag("Atmosphere");

        fragment.requireView().findViewById(R.id.cl_material_shop).performClick();
        // The shop tile's intent is replayed into a separately built MaterialCenterActivity.
        Intent toCenter = shadowOf(tool).getNextStartedActivityForResult().intent;
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, toCenter).setup().get();
        // Waits for the detail fragment and its not-exists status before pressing the button.
        EditorTestSupport.waitFor(() -> detail(center) != null && Integer.valueOf(detail(center).getMATERIAL_STATUS_NOT_EXISTS()).equals(detail(center).getMaterialStatus().getValue()));
        // The first press downloads; the second press, once the status is EXISTS and the button is
        // enabled again, uses the material.
        center.findViewById(com.sysalor.material.R.id.text_progress_bar).performClick();
        EditorTestSupport.waitFor(() -> Integer.valueOf(detail(center).getMATERIAL_STATUS_EXISTS()).equals(detail(center).getMaterialStatus().getValue())
                && center.findViewById(com.sysalor.material.R.id.text_progress_bar).isEnabled());
        center.findViewById(com.sysalor.material.R.id.text_progress_bar).performClick();
        // The center's update status has the tool reload its list, which then lists the snow.
        EditorTestSupport.waitFor(() -> {
            for (MaterialDataItemBean item : fragment.getMaterialAdapter().getData()) {
                if (item.getMaterialPackageBean() != null && "theme-atmosphere-snow".equals(item.getMaterialPackageBean().getThemeId())) return true;
            }
            return false;
        });
        // The center's result code and intent are handed to the tool by hand, because Robolectric
        // does not deliver results between activities built separately.
        shadowOf(tool).receiveResult(toCenter, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());

        // Waits until the returned material is applied as a layer and the editor view is idle.
        EditorTestSupport.waitFor(() -> fragment.getAtmosphereLayer() != null && !fragment.getEditorView().getTouching());
        BitmapCache.INSTANCE.setOutputBitmap(null);
        fragment.requireView().findViewById(R.id.export).performClick();
        EditorTestSupport.waitFor(() -> BitmapCache.INSTANCE.getOutputBitmap() != null);
        Bitmap saved = BitmapCache.INSTANCE.getOutputBitmap();
        int changed = 0;
        // Counts pixels that differ from GRAY; any change shows the atmosphere reached the export.
        for (int y = 0; y < saved.getHeight(); y++) for (int x = 0; x < saved.getWidth(); x++) if (saved.getPixel(x, y) != Color.GRAY) changed++;
        assertTrue(changed > 0);
    }

    // Opened from the material center on one stored theme, the tool lists that theme first; the
    // page of stored atmospheres that follows leaves that theme out with its line and keeps the next.
    @Test
    public void thePageAfterAThemeOpenedFromTheCenterLeavesThatThemeOutWithItsLine() throws Exception {
        // A clean database, so only the two themes below are stored.
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        java.util.List<com.sysalor.material.bean.db.MaterialPackageBean> stored = new java.util.ArrayList<>();
        // Two stored themes, atmo-a and atmo-b, each with one material in the atmosphere category.
        for (String theme : new String[] {"atmo-a", "atmo-b"}) {
            com.sysalor.material.bean.db.MaterialDbBean material = new com.sysalor.material.bean.db.MaterialDbBean();
            material.setId(theme + "-1");
            material.setPic("/m/atmo/" + theme + ".png");
            com.sysalor.material.bean.db.MaterialPackageBean pkg = new com.sysalor.material.bean.db.MaterialPackageBean();
            pkg.setThemeId(theme);
            pkg.setCategoryId(MaterialCategory.ATMOSPHERE.getCategoryid());
            pkg.setMaterialBeans(Collections.singletonList(material));
            stored.add(pkg);
        }
        // Stored through MaterialLocalData, where the tool's list query reads them.
        com.sysalor.material.data.local.MaterialLocalData.getInstance().byNormal().insertMaterial(stored, true);

        BitmapCache.INSTANCE.setInputBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // Jump data naming the atmosphere category, theme atmo-a and material atmo-a-1 have the
        // tool open on that theme.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmosphereActivity.class).putExtra(AtmosphereActivity.MATERIAL_DATA,
                new com.sysalor.component.bean.material.EditorMaterialJumpData(MaterialCategory.ATMOSPHERE.getCategoryid(), "atmo-a", "", "atmo-a-1", "", false));
        AtmosphereActivity activity = Robolectric.buildActivity(AtmosphereActivity.class, intent).setup().visible().get();
        AtmosphereFragment fragment = (AtmosphereFragment) activity.getSupportFragmentManager().findFragmentByTag("Atmosphere");
        // atmo-b showing up means the page after atmo-a has been appended.
        waitFor(() -> fragment.getMaterialAdapter().getData().stream().anyMatch(item -> item.getMaterialPackageBean() != null && "atmo-b".equals(item.getMaterialPackageBean().getThemeId())));

        java.util.List<MaterialDataItemBean> data = fragment.getMaterialAdapter().getData();
        // atmo-a appears once, so the later page left it out instead of listing it again.
        assertEquals(1, data.stream().filter(item -> item.getMaterialPackageBean() != null && "atmo-a".equals(item.getMaterialPackageBean().getThemeId())).count());
        // Entries of item type 1 are what the test counts as lines; no two may stand together, so
        // atmo-a's line was dropped along with it.
        for (int i = 1; i < data.size(); i++) {
            assertTrue("two lines in a row at " + i, data.get(i - 1).getItemType() != 1 || data.get(i).getItemType() != 1);
        }
    }

    /**
     * The material center's detail fragment in fl_detail_content, or null while it is not shown
     * yet.
     */
    private static BaseMaterialCenterDetailFragment detail(MaterialCenterActivity center) {
        return (BaseMaterialCenterDetailFragment) center.getSupportFragmentManager().findFragmentById(com.sysalor.material.R.id.fl_detail_content);
    }
}
