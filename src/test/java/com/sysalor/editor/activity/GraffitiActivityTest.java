package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.graffiti.GraffitiFragment;
import com.sysalor.editor.view.editor.EditorView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The graffiti screen, opened the way JumpToGraffiti opens it from the editor: the first layer
// cached as the input picture, then GraffitiActivity started.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraffitiActivityTest {

    @Test
    public void aLineStrokePaintsThePictureAndExportHandsItBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GraffitiActivity.class);
        GraffitiActivity activity = Robolectric.buildActivity(GraffitiActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GraffitiFragment fragment = (GraffitiFragment) activity.getSupportFragmentManager().findFragmentByTag("Graffiti");

        // The line brush in its starting colour, then a stroke across the middle of the picture.
        fragment.requireView().findViewById(R.id.iv_brush_line).performClick();
        EditorView view = fragment.getEditorView();
        EditorTestSupport.strokeAcrossTheMiddle(view);

        BitmapCache.INSTANCE.setOutputBitmap(null);
        fragment.requireView().findViewById(R.id.export).performClick();
        for (int i = 0; i < 400 && BitmapCache.INSTANCE.getOutputBitmap() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        int painted = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        assertEquals(255, Color.red(painted));
        assertNotEquals(255, Color.blue(painted));
        assertEquals(Color.WHITE, result.getPixel(result.getWidth() / 2, 1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
