package com.sysalor.editor.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.appcompat.app.AppCompatActivity;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.editor.view.editor.EditorView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the layered editor the way the prompt screen does (the editor service's
 * startEditorActivity(context, savedPictureUri, true), which is EditorActivityObj.startActivity).
 */
final class EditorTestSupport {
    private EditorTestSupport() {
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The editor on a 40x40 grey picture, once the picture is its first layer. */
    static EditorActivity openEditorOnGrey() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "prompt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppCompatActivity prompt = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditorActivityObj.INSTANCE.startActivity(prompt, Uri.fromFile(file), true);
        // Robolectric logs every start also as one for a result (code -1): take it off that queue too.
        Intent started = shadowOf(prompt).getNextStartedActivityForResult().intent;
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, started).setup().visible().get();
        waitFor(() -> editor.getEditorView() != null && !editor.getEditorView().getLayers().isEmpty());
        return editor;
    }

    /** A user's drag of the bar's thumb by dx pixels (the bar tells its listener fromUser). */
    static void drag(GreatSeekBar bar, float dx) {
        float y = bar.getHeight() / 2f;
        float x = bar.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * dx / 10, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** A stroke across the middle of the picture, from a quarter to three quarters of its width. */
    static void strokeAcrossTheMiddle(android.view.View view) {
        float y = view.getHeight() / 2f;
        float x = view.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * view.getWidth() / 20f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + view.getWidth() / 2f, y, 0));
    }
}
