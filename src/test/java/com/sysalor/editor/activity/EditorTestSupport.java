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
import com.sysalor.editor.view.editor.layer.Layer;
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
        float x = bar.getWidth() / 2f;
        float y = bar.getHeight() / 2f;
        swipe(bar, x, y, x + dx, y);
    }

    /** A drag of a layer from its centre by dx, dy (in the picture's pixels). */
    static void drag(EditorView view, Layer layer, float dx, float dy) throws InterruptedException {
        android.graphics.RectF at = layer.getLocationRect();
        swipe(view, view.toScreenX(at.centerX()), view.toScreenY(at.centerY()),
                view.toScreenX(at.centerX() + dx), view.toScreenY(at.centerY() + dy));
        // The view takes the next touch only 150 ms (of the wall clock) after this one ended.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A stroke across the middle of the picture, from a quarter to three quarters of its width. */
    static void strokeAcrossTheMiddle(android.view.View view) {
        float y = view.getHeight() / 2f;
        swipe(view, view.getWidth() / 4f, y, view.getWidth() * 3 / 4f, y);
    }

    /** A finger from (x, y) to (toX, toY) in ten moves over 220 ms. */
    private static void swipe(android.view.View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
