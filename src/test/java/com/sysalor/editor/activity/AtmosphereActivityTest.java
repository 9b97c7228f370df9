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
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.atmosphere.AtmosphereFragment;
import com.sysalor.material.util.MaterialCategory;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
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

    private AtmosphereFragment open(Bitmap picture) {
        BitmapCache.INSTANCE.setInputBitmap(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtmosphereActivity.class);
        AtmosphereActivity activity = Robolectric.buildActivity(AtmosphereActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (AtmosphereFragment) activity.getSupportFragmentManager().findFragmentByTag("Atmosphere");
    }

    private static MaterialDataItemBean item(MaterialDbBean material) {
        MaterialPackageBean pkg = new MaterialPackageBean();
        pkg.setDownload(true);
        pkg.setCategoryId(material.getCategoryId());
        pkg.setMaterialBeans(Collections.singletonList(material));
        return new MaterialDataItemBean(2, pkg, false);
    }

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
        material.setPic(file.getAbsolutePath());
        material.setId("glow");
        material.setCategoryId(MaterialCategory.ATMOSPHERE.getCategoryid());
        fragment.getMaterialAdapter().addData(0, item(material));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> fragment.getAtmosphereLayer() != null && !fragment.getEditorView().getTouching());

        // Tapping the applied atmosphere again opens its adjust menu; back returns to the main one.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.cl_adjust).getVisibility());
        fragment.requireView().findViewById(R.id.iv_second_child_back).performClick();
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.cl_adjust).getVisibility());

        BitmapCache.INSTANCE.setOutputBitmap(null);
        fragment.requireView().findViewById(R.id.export).performClick();
        waitFor(() -> BitmapCache.INSTANCE.getOutputBitmap() != null
                && shadowOf(fragment.requireActivity()).getResultCode() == Activity.RESULT_OK);
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        // Screen blend of the orange material over dark grey.
        assertTrue(Color.red(result.getPixel(result.getWidth() / 2, result.getHeight() / 2)) > 150);
        assertEquals(Activity.RESULT_OK, shadowOf(fragment.requireActivity()).getResultCode());
    }

    @Test
    public void aVipAtmosphereIsNotAppliedForAUserWithoutVip() throws Exception {
        AtmosphereFragment fragment = open(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        MaterialDbBean material = new MaterialDbBean();
        material.setAdLock(2);
        material.setFreePeriodDate("");
        fragment.clickMaterialAdapterItem(item(material), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(fragment.getAtmosphereLayer());
        assertNotNull(fragment.getEditorView());
    }
}
