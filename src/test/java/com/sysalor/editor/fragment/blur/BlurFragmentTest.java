/*
 * Tests the blur screen. A 40x40 black-and-white checkerboard goes into BitmapCache as input,
 * BlurActivity is built, and the main looper runs for a second. The fragment tagged "Blur" then
 * selects function 1, which starts on shape 0, and done is tapped. On a checkerboard, blurring
 * mixes each pixel with neighbours of the other colour, so a blurred pixel changes and a sharp one
 * keeps its colour.
 */
package com.sysalor.editor.fragment.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.content.Intent;
import com.sysalor.editor.R;
import com.sysalor.editor.activity.BlurActivity;
import com.sysalor.editor.cache.BitmapCache;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The blur screen, opened the way BlurActivity.startActivityForResult opens it from the editor, on
// the picture that jumpToBlur caches.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurFragmentTest {

    @Test
    public void theCircleStaysSharpAndDoneHandsTheResultBack() {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) picture.setPixel(x, y, (x + y) % 2 == 0 ? Color.BLACK : Color.WHITE);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlurActivity.class);
        BlurActivity activity = Robolectric.buildActivity(BlurActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BlurFragment fragment = (BlurFragment) activity.getSupportFragmentManager().findFragmentByTag("Blur");

        fragment.selectFun(1);
        assertEquals(0, fragment.getBlurView().getCurrentShape());
        fragment.requireView().findViewById(R.id.iv_done).performClick();

        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        // The centre (20,20) lies inside the sharp circle, so it keeps its original colour.
        assertEquals(picture.getPixel(20, 20), result.getPixel(20, 20));
        // (1,0) is near the corner: 1+0 is odd, so it is white, and the blur mixes it with its
        // black neighbours.
        assertNotEquals(picture.getPixel(1, 0), result.getPixel(1, 0));
        // There is no looper idle between the tap and these reads, so done must store the result
        // and finish within the click.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
