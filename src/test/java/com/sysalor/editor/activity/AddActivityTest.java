/*
 * Opens the picture-in-picture screen with an editor picture in BitmapCache and a picked PNG file,
 * then checks layering, the shape panel, saving and back handling. Inputs enter through the
 * BitmapCache singleton and the intent's data. Results leave through BitmapCache's output bitmap
 * and the activity's result code. waitFor pairs real sleeps with simulated main-looper time, so
 * background work can finish while posted main-thread work runs.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.add.AddFragment;
import com.sysalor.editor.fragment.shape.EditorShapeFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The picture-in-picture screen, opened the way the editor's home panel opens it after a gallery
// pick: the editor's picture cached as the input, the picked picture's uri as the intent's data.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddActivityTest {

    /**
     * Polls up to 150 times, each round sleeping 20 ms of real time and advancing the main looper
     * 50 ms. The final assertion makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void thePickedPictureIsLaidOverTheEditorsAndSaveHandsTheResultBack() throws Exception {
        // A 60 by 60 grey editor picture and a 30 by 30 red picked one keep the overlay's colour
        // easy to tell apart.
        Bitmap editorPicture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        editorPicture.eraseColor(Color.GRAY);
        Bitmap picked = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapCache.INSTANCE.setInputBitmap(editorPicture);
        // Cleared so the check after saving sees only this run's output.
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddActivity.class);
        intent.setData(Uri.fromFile(file));
        AddActivity activity = Robolectric.buildActivity(AddActivity.class, intent).setup().visible().get();
        AddFragment fragment = (AddFragment) activity.getSupportFragmentManager().findFragmentByTag("Add");
        // Two layers: the editor's picture and the picked one.
        waitFor(() -> fragment.getEditorView() != null && fragment.getEditorView().getLayers().size() == 2);

        // The shape button opens the shape panel over the screen; back closes it first.
        activity.findViewById(R.id.iv_shape).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getChildFragmentManager().findFragmentById(R.id.fl_shape_fragment_container) instanceof EditorShapeFragment);
        // With the panel open, back pops the child back stack instead of leaving the screen.
        fragment.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragment.getChildFragmentManager().getBackStackEntryCount());

        activity.findViewById(R.id.iv_save).performClick();
        // Read straight after the click, so the save path must fill the cache before the click
        // returns.
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        assertNotNull(result);
        // The result is the editor's picture, with the picked one laid over it.
        assertEquals(60, result.getWidth());
        // The centre pixel, (30, 30), is red, so the picked picture covers the middle of the
        // result.
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        // RESULT_OK tells the opening screen to take the new output bitmap.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // Opened through its own start helper, with no picked picture: back leaves the screen.
    @Test
    public void withoutAPickedPictureBackLeavesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddActivity.class);
        AddActivity activity = Robolectric.buildActivity(AddActivity.class, intent).setup().visible().get();
        // With no data uri, back finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
