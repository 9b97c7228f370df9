/*
 * Drives the mosaic screen under Robolectric with native graphics. A picture goes into
 * BitmapCache's input slot, MosaicActivity starts, and a mosaic material is chosen through
 * MosaicFragment. Its graffiti layer's patterns becoming non-empty shows that the choice has
 * loaded. Strokes come from EditorTestSupport, and the export is read back from BitmapCache's
 * output slot. The VIP test switches a process-wide flag on BaseContext and restores it in
 * finally, so later tests see a non-VIP user.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.common.BaseContext;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.mosaic.MosaicFragment;
import com.sysalor.editor.view.editor.EditorView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// The mosaic screen, opened the way JumpToMosaic opens it from the editor: the first layer cached
// as the input picture, then MosaicActivity started.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicActivityTest {

    /**
     * Started with no extras. A second of looper time lets posted setup run before the fragment is
     * found under MosaicActivity.MOSAIC.
     */
    private MosaicFragment open(Bitmap picture) {
        BitmapCache.INSTANCE.setInputBitmap(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MosaicActivity.class);
        MosaicActivity activity = Robolectric.buildActivity(MosaicActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (MosaicFragment) activity.getSupportFragmentManager().findFragmentByTag(MosaicActivity.MOSAIC);
    }

    // A downloaded mosaic material: a blue tile on disk.
    private static MaterialDataItemBean blueTile(int adLock) throws Exception {
        // Every call writes the same tile.png in the cache dir, so a later call replaces the
        // earlier file. A locked material also gets an empty free period date.
        Bitmap tile = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tile.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            tile.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MaterialDbBean material = new MaterialDbBean();
        material.setPic(file.getAbsolutePath());
        material.setAdLock(adLock);
        if (adLock != 0) material.setFreePeriodDate("");
        MaterialPackageBean pkg = new MaterialPackageBean();
        pkg.setDownload(true);
        pkg.setMaterialBeans(Collections.singletonList(material));
        // Item type 2; the package has no theme id set.
        return new MaterialDataItemBean(2, pkg, false);
    }

    private static void waitForPattern(MosaicFragment fragment) throws InterruptedException {
        // Up to 100 rounds of 20 ms sleep and a looper idle, about 2 s. On timeout it returns
        // quietly, and the caller's assertion fails instead.
        for (int i = 0; i < 100 && fragment.getGraffitiLayer().getPatterns().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aVipMosaicWaitsForTheVipScreensResult() throws Exception {
        MosaicFragment fragment = open(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // adLock 2 makes this the VIP tile; without VIP, choosing it must load no pattern even
        // after a second.
        MaterialDataItemBean vipTile = blueTile(2);
        fragment.getMaterialAdapter().addData(0, vipTile);
        // clickMaterial is called directly with the item, bypassing the list's views.
        fragment.clickMaterial(0, vipTile);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fragment.getGraffitiLayer().getPatterns().isEmpty());

        // The user buys VIP on the VIP screen, which answers the mosaic screen's request.
        BaseContext.getInstance().setVip(true);
        try {
            ((MosaicActivity) fragment.requireActivity()).onActivityResult(MosaicActivity.REQUEST_SUB_VIP, Activity.RESULT_OK, null);
            waitForPattern(fragment);
            assertFalse(fragment.getGraffitiLayer().getPatterns().isEmpty());
        } finally {
            // Reset in finally because BaseContext's VIP flag outlives the test.
            BaseContext.getInstance().setVip(false);
        }
    }

    @Test
    public void aStrokePaintsTheBundledMosaicAndExportHandsItBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        MosaicFragment fragment = open(picture);
        // The app's own mosaics (assets/mosaic/Mosaic): "dots" and "squares", an orange pattern.
        int squares = -1;
        int bundled = 0;
        for (MaterialDataItemBean item : fragment.getMaterialAdapter().getData()) {
            if (item.getMaterialPackageBean() == null) continue;
            bundled++;
            if ("squares".equals(item.getMaterialPackageBean().getThemeId())) squares = fragment.getMaterialAdapter().getItemPosition(item);
        }
        // Items without a package are skipped, so only the two bundled mosaics count.
        assertEquals(2, bundled);
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        // A real click on the row's view, so the row must be laid out. If "squares" is missing,
        // squares stays -1, no holder is found and the test fails here.
        list.findViewHolderForAdapterPosition(squares).itemView.performClick();
        waitForPattern(fragment);

        EditorView view = fragment.getEditorView();
        EditorTestSupport.strokeAcrossTheMiddle(view);

        // Cleared so that the poll below waits for this export, not a bitmap from earlier.
        BitmapCache.INSTANCE.setOutputBitmap(null);
        fragment.requireView().findViewById(R.id.export).performClick();
        for (int i = 0; i < 100 && BitmapCache.INSTANCE.getOutputBitmap() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        // The stroke's soft edge lets a little of the white through.
        int painted = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        // Bounds instead of an exact colour, since the soft edge shifts each channel a little.
        assertTrue(Color.red(painted) > 230 && Color.green(painted) < 120 && Color.blue(painted) < 90);
        // y = 1 is off the stroke, so the top edge keeps the untouched white.
        assertEquals(Color.WHITE, result.getPixel(result.getWidth() / 2, 1));
        assertEquals(Activity.RESULT_OK, shadowOf(fragment.requireActivity()).getResultCode());
    }

    // A rotation recreates the screen: the restored mosaic panel stays the only one, with no new
    // one added over it.
    @Test
    public void aRotationKeepsOneMosaicPanel() {
        BitmapCache.INSTANCE.setInputBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MosaicActivity.class);
        ActivityController<MosaicActivity> controller = Robolectric.buildActivity(MosaicActivity.class, intent).setup().visible();
        // recreate destroys and rebuilds the activity with its saved state, so the fragment
        // manager restores the earlier MosaicFragment. The count catches a second one added on top
        // of it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int panels = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MosaicFragment) panels++;
        }
        assertEquals(1, panels);
    }
}
