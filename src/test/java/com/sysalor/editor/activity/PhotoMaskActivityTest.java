package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.bean.material.MaterialDbBean;
import com.sysalor.editor.bean.material.MaterialPackageBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.photomask.PhotoMaskFragment;
import java.time.Duration;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The photo mask screen, opened the way JumpToPhotoMask opens it from the editor: the first layer
// cached as the input picture, then PhotoMaskActivity started.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMaskActivityTest {

    @Test
    public void aShapeMasksThePictureOutsideItAndExportHandsItBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoMaskActivity.class);
        PhotoMaskActivity activity = Robolectric.buildActivity(PhotoMaskActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PhotoMaskFragment fragment = (PhotoMaskFragment) activity.getSupportFragmentManager().findFragmentByTag("PhotoMask");

        // A free, downloaded shape: an opaque square in the middle of a clear tile.
        Bitmap shape = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shape.eraseColor(Color.TRANSPARENT);
        for (int x = 5; x < 15; x++) for (int y = 5; y < 15; y++) shape.setPixel(x, y, Color.BLACK);
        MaterialDbBean material = new MaterialDbBean();
        material.setMaterialLoadSealed(new MaterialLoadSealed.BitmapMaterial(shape));
        MaterialPackageBean pkg = new MaterialPackageBean();
        pkg.setDownload(true);
        pkg.setMaterialBeans(Collections.singletonList(material));
        fragment.getShapeAdapter().addData(0, new MaterialDataItemBean(2, pkg, false));

        // The shape function opens the fill panel; its back button leads to the shape list.
        RecyclerView menu = fragment.requireView().findViewById(R.id.photo_mask_menu_recycler_view);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.requireView().findViewById(R.id.iv_second_child_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView shapes = fragment.requireView().findViewById(R.id.rv_shape);
        shapes.findViewHolderForAdapterPosition(0).itemView.performClick();
        for (int i = 0; i < 200 && fragment.getShapeLayer() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        fragment.requireView().findViewById(R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        // Outside the shape the half-clear white mask lightens the red; inside it the red stays.
        int corner = result.getPixel(0, 0);
        assertTrue(Color.red(corner) > 200 && Color.green(corner) > 80);
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
