package com.sysalor.editor.face.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

// The face editor's fragment, placed in a container the way FaceEditorActivity places it (its
// activity waits for the editor's BaseActivity, still out of the build), on the editor's picture.
@RunWith(RobolectricTestRunner.class)
public class FaceEditorFragmentTest {

    @Test
    public void aFaceControlSetsItsParamAndExportHandsThePictureBack() throws InterruptedException {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        BitmapCache.INSTANCE.setOutputBitmap(null);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.fl_content);
        activity.setContentView(content);
        FaceEditorFragment fragment = FaceEditorFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment, "Face").commitNow();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(2));

        fragment.getFaceInterface().onCheekThinningSelected(0.6f);
        assertEquals(0.6f, fragment.getFaceParams().getThinning(), 0f);

        fragment.requireView().findViewById(R.id.export).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(BitmapCache.INSTANCE.getOutputBitmap());
        assertEquals(40, BitmapCache.INSTANCE.getOutputBitmap().getWidth());
    }
}
