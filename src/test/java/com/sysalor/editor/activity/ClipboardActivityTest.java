/*
 * Robolectric tests that open ClipboardActivity with native graphics and a material server rule
 * shared by both tests. Each test puts a picture into the BitmapCache singleton, builds the
 * activity, and finds its fragment by the "Clipboard" tag. The main looper is then pumped in short
 * polling loops, because the frame list and the export finish only after posted work runs. Results
 * are read from the fragment's adapter data, or from BitmapCache's output bitmap and the
 * activity's result code.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.clipboard.ClipboardFragment;
import java.time.Duration;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The clipboard screen, opened the way jumpToClipboard opens it from the editor: the first layer
// cached as the input picture, then ClipboardActivity started without material data.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardActivityTest {
    /**
     * JUnit requires a class rule to be static; one server instance serves both tests.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /** The frame function lists the material server's clipboard frames. */
    @Test
    public void theFramesListTheServersClipboardFrames() throws Exception {
        BitmapCache.INSTANCE.setInputBitmap(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipboardActivity.class);
        ClipboardActivity activity = Robolectric.buildActivity(ClipboardActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the fragment loads its lists 100 ms after its views
        ClipboardFragment fragment = (ClipboardFragment) activity.getSupportFragmentManager().findFragmentByTag("Clipboard");
        // Polls up to 300 times at 10 ms (about 3 s), idling the looper each round so posted
        // results reach the fragment. The adapter may still be null at first. If the data never
        // fills, get(0) below throws instead of the assertion failing.
        for (int i = 0; i < 300 && (fragment.getPhotoFrameAdapter() == null || fragment.getPhotoFrameAdapter().getData().isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("theme-clipboard-frame", fragment.getPhotoFrameAdapter().getData().get(0).getMaterialPackageBean().getThemeId());
    }

    @Test
    public void aSquareRatioWidensTheCanvasAndExportHandsItBack() throws Exception {
        // At 60x30 the picture is twice as wide as it is tall, so equal sides in the result show
        // that the 1:1 ratio changed the canvas.
        Bitmap picture = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        // BitmapCache is shared across tests, so the output is cleared first; the poll below then
        // ends only on a bitmap written by this export.
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipboardActivity.class);
        ClipboardActivity activity = Robolectric.buildActivity(ClipboardActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ClipboardFragment fragment = (ClipboardFragment) activity.getSupportFragmentManager().findFragmentByTag("Clipboard");

        // The ratio function, then its first entry, 1:1.
        RecyclerView funs = fragment.requireView().findViewById(R.id.rv_fun);
        funs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click's switch to the ratio panel has to be applied before rv_ratio is looked up and
        // holds bound items.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ratios = fragment.requireView().findViewById(R.id.rv_ratio);
        ratios.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The watermark's export popup is another path: save as if the user had dealt with it.
        fragment.setHasClickedWatermark(true);
        fragment.requireView().findViewById(R.id.export).performClick();
        // Waits up to 200 rounds of 10 ms for export to store its bitmap. If it never does, result
        // is null and the next line throws.
        for (int i = 0; i < 200 && BitmapCache.INSTANCE.getOutputBitmap() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        assertEquals(result.getWidth(), result.getHeight());
        // RESULT_OK is read through the shadow, so it shows the result set by the activity rather
        // than an actual return to a caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
