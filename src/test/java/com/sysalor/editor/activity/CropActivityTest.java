package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The crop screen as the picture-in-picture screen opens it (AddFragment.startCrop): the layer's
// picture in BitmapCache, level 2 in the intent; export hands the cropped picture back.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void exportHandsTheCroppedPictureBack() throws InterruptedException {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("level", 2);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() != View.VISIBLE);

        activity.findViewById(R.id.export).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        assertNotNull(result);
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }
}
