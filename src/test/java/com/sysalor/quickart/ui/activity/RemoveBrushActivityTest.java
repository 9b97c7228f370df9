/*
 * Opens the remove brush screen on a gallery picture and checks that it loads and that Done sends
 * a free user to the subscription screen. The picture is a solid green 120x80 PNG written to the
 * cache. It reaches the activity as a GalleryImage in a bundle under "intent_bundle". The fragment
 * loads it without blocking, so the test polls the main looper until removeView exists before it
 * checks the pixel and clicks Done.
 */
package com.sysalor.quickart.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.bean.GalleryImage;
import com.sysalor.quickart.ui.fragment.removebrush.RemoveBrushFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoveBrushActivityTest {

    @Test
    public void opensTheGalleryPictureInTheRemoveBrushAndDoneAsksAFreeUserForVip() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "remove.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_selected_image", image);
        // lastClickTime is static and shared with every other test in the process, so it is set to
        // 0 before this activity is clicked.
        TouchUtil.lastClickTime = 0;
        RemoveBrushActivity activity = Robolectric.buildActivity(RemoveBrushActivity.class,
                new Intent().putExtra("intent_bundle", bundle)).setup().get();
        RemoveBrushFragment fragment = activity.removeBrushFragment;
        // The loop gives up after 300 rounds of 10 ms, about 3 s. A load that took longer fails at
        // the assertNotNull below.
        for (int i = 0; i < 300 && fragment.removeView == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(fragment.removeView);
        assertEquals(1, fragment.mode);
        // (60, 40) is the middle of the 120x80 picture, so a green pixel there shows the view
        // holds the gallery picture.
        assertEquals(Color.GREEN, fragment.removeView.getBitmap().getPixel(60, 40));

        // For a user who isn't VIP, Done starts ProductActivity and leaves processing false
        // instead of working on the picture.
        fragment.ivDone.performClick();
        shadowOf(getMainLooper()).idle();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(false, fragment.processing);
    }
}
