/*
 * Tests the face editor screen under Robolectric. open() puts a 40x30 grey picture in the shared
 * BitmapCache as input, clears any earlier output, builds FaceEditorActivity through its lifecycle
 * and runs two seconds of the main looper's posted work. The first test sets cheek thinning
 * through the fragment's face interface, exports, and polls until the activity finishes with
 * RESULT_OK and a 40-pixel-wide output. The second test sends bursts of eye-space values and
 * checks that the GL filter and the params agree after each burst.
 */
package com.sysalor.editor.face.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.content.Intent;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.face.ui.activity.FaceEditorActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

// The face editor, opened the way FaceEditorActivity.startActivityForResult opens it from the
// editor, on the editor's picture.
@RunWith(RobolectricTestRunner.class)
public class FaceEditorFragmentTest {

    private static FaceEditorActivity open() {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        // The output is cleared so that a bitmap left by an earlier test cannot pass the export
        // checks.
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceEditorActivity.class);
        FaceEditorActivity activity = Robolectric.buildActivity(FaceEditorActivity.class, intent).setup().get();
        // idleFor moves the paused main looper's clock ahead, so work posted with delays of up to
        // two seconds runs before the fragment is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void aFaceControlSetsItsParamAndExportHandsThePictureBack() throws InterruptedException {
        FaceEditorActivity activity = open();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The lookup depends on the activity adding the fragment under the tag "Face".
        FaceEditorFragment fragment = (FaceEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("Face");

        fragment.getFaceInterface().onCheekThinningSelected(0.6f);
        // With a delta of 0 the float must match exactly, so the value must go through with no
        // scaling.
        assertEquals(0.6f, fragment.getFaceParams().getThinning(), 0f);

        fragment.requireView().findViewById(R.id.export).performClick();
        // This gives up to 100 rounds, each with 100 ms of looper time and 10 ms of real sleep, so
        // work on other threads can post back; the assertions then fail if the activity never
        // finished.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(BitmapCache.INSTANCE.getOutputBitmap());
        // 40 is the width set in open(), so the exported picture keeps the input's width.
        assertEquals(40, BitmapCache.INSTANCE.getOutputBitmap().getWidth());
    }

    // A slider dragged quickly: the filter ends on the last value, as faceParams does.
    @Test
    public void aQuickDragLeavesTheFilterOnTheLastValue() throws InterruptedException {
        FaceEditorFragment fragment = (FaceEditorFragment) open().getSupportFragmentManager().findFragmentByTag("Face");
        for (int drag = 1; drag <= 300; drag++) {
            // Each drag sends ten values, drag*100+1 up to drag*100+10; for drag 3 these are 301
            // to 310, and the last is 310.
            for (int i = 1; i <= 10; i++) fragment.getFaceInterface().setEyeSpaceIntensity(drag * 100 + i);
            // This polls the filter with up to 1000 one-millisecond sleeps until it reports the
            // burst's last value.
            for (int i = 0; i < 1000 && fragment.getGlFaceFilter().getEyeSpaceIntensity() != drag * 100 + 10; i++) Thread.sleep(1);
            Thread.sleep(3);
            // The extra 3 ms gives a late, earlier value time to land, and a mismatch with the
            // params would show it.
            assertEquals(fragment.getFaceParams().getEyeSpace(), fragment.getGlFaceFilter().getEyeSpaceIntensity(), 0f);
        }
    }
}
