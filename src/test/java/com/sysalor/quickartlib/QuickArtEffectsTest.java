/*
 * Runs the sketch, pencil and backlight-rescue effect APIs on a small two-tone bitmap and checks
 * pixels of the bitmaps they deliver. It also checks the zoom arithmetic of QuickArtView and how
 * ZoomView routes a drag. Effect callbacks are Kotlin function types, so each Java lambda returns
 * null. await spins the main looper until a result is set. The view tests lay out a 400 x 400 view
 * and work out screen positions from the views' own translation and scale.
 */
package com.sysalor.quickartlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.sysalor.quickartlib.view.quickart.QuickArtView;
import com.sysalor.quickartlib.view.zoom.ZoomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The quick-art library's effect calls as the effect screens make them, and the view they show. */
@RunWith(RobolectricTestRunner.class)
public class QuickArtEffectsTest {

    /** 40x40: the left half dark grey, the right half white. */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // The only edge runs between x 19 (grey 60) and x 20 (white), so (19, 20) lies on
                // it and (5, 20) sits in the flat grey.
                bitmap.setPixel(x, y, x < 20 ? Color.rgb(60, 60, 60) : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Runs the main looper until the effect's callback (posted from its worker) has come. */
    private static Bitmap await(AtomicReference<Bitmap> result) throws InterruptedException {
        // Up to 500 rounds of idle then a 10 ms sleep, about 5 s in all.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the effect delivered no result", result.get());
        return result.get();
    }

    @Test
    public void sketchDrawsTheEdgeAsAGreyLineOnWhite() throws Exception {
        SketchApi api = new SketchApi();
        AtomicReference<Bitmap> result = new AtomicReference<>();
        api.setCallback(bitmap -> { result.set(bitmap); return null; });
        api.setSourceBitmap(photo());
        api.sketch(50);

        Bitmap sketch = await(result);
        // (5, 20) is flat grey in the source yet must come out white. (19, 20), beside the edge,
        // must have red below 200 and red equal to blue, a neutral grey.
        int flat = sketch.getPixel(5, 20), edge = sketch.getPixel(19, 20);
        assertEquals(Color.WHITE, flat);
        assertTrue(Color.red(edge) < 200);
        assertEquals(Color.red(edge), Color.blue(edge));
    }

    @Test
    public void pencilPressesHarderAsTheIntensityGrows() throws Exception {
        PencilApi api = new PencilApi();
        AtomicReference<Bitmap> result = new AtomicReference<>();
        // Copied, so the first reading comes from a bitmap the test owns, separate from anything
        // the api delivers later.
        api.setCallback(bitmap -> { result.set(bitmap.copy(Bitmap.Config.ARGB_8888, false)); return null; });
        api.setSourceBitmap(photo());
        api.setEffectIntensity(1);
        int light = Color.red(await(result).getPixel(19, 20));
        // Cleared so that await waits for the second result instead of returning the first.
        result.set(null);
        api.setEffectIntensity(100);
        int dark = Color.red(await(result).getPixel(19, 20));
        // The message shows both readings if the check fails.
        assertTrue(light + " > " + dark, dark < light);
    }

    /** The screen listens on onEffectChanged; the effect delivers through the same listener. */
    @Test
    public void backLightRescueLiftsTheShadowsMoreThanTheLights() throws Exception {
        RescueBackLightApi api = new RescueBackLightApi();
        AtomicReference<Bitmap> result = new AtomicReference<>();
        api.setOnEffectChanged(bitmap -> { result.set(bitmap); return null; });
        api.setSourceBitmap(photo());
        api.setEffectIntensity(2);

        Bitmap repaired = await(result);
        // The grey half starts at red 60 and must rise at intensity 2, while the white half must
        // stay exactly white.
        assertTrue(Color.red(repaired.getPixel(5, 20)) > 60);
        assertEquals(Color.WHITE, repaired.getPixel(30, 20));
    }

    /** Zooming keeps the bitmap point under the pivot in place, the scale held within 0.2..10. */
    @Test
    public void quickArtViewZoomsAboutThePivotWithinItsLimits() {
        QuickArtView view = new QuickArtView(RuntimeEnvironment.getApplication(), photo());
        view.layout(0, 0, 400, 400);
        view.initLayout();

        // Screen x of bitmap x 10 before zooming: translation plus scale times 10.
        float screenX = view.getAllTranX() + view.getAllScale() * 10;
        // Asks for a factor of 50, and getScale must read 10; bitmap x 10 must then map to the
        // same screen x as before.
        view.zoomAt(50f, 10, 10);
        assertEquals(10f, view.getScale(), 0f);
        assertEquals(screenX, view.getAllTranX() + view.getAllScale() * 10, 0.01f);
    }

    /** The magnifier screen: a drag that starts in the magnifier moves it, elsewhere the photo. */
    @Test
    public void zoomViewDragsTheMagnifierOrThePhotoByWhereTheFingerLands() {
        ZoomView view = new ZoomView(RuntimeEnvironment.getApplication(), photo());
        view.layout(0, 0, 400, 400);
        view.setBitmap(photo());
        float magnifierX = view.getMagnifierX();
        // The magnifier position is in bitmap units, so translation plus position times scale
        // gives the screen point where the drag must start to land on it.
        float onMagnifierX = view.getAllTranX() + magnifierX * view.getAllScale();
        float onMagnifierY = view.getAllTranY() + view.getMagnifierY() * view.getAllScale();

        drag(view, onMagnifierX, onMagnifierY, 40);
        // A 40 px screen drag moves the magnifier 40 / allScale bitmap units (4 at a scale of 10),
        // and the view itself stays untranslated.
        assertEquals(magnifierX + 40 / view.getAllScale(), view.getMagnifierX(), 0.5f);
        assertEquals(0f, view.getTranslationX(), 0f);

        // (390, 390) is taken to be off the magnifier, so this drag translates the whole view by
        // -40 instead.
        drag(view, 390, 390, -40);
        assertEquals(-40f, view.getTranslationX(), 0.5f);
    }

    /**
     * Down, then four moves in even steps of dx / 4 at 10 ms apart, then up at x + dx; y never
     * changes.
     */
    private static void drag(ZoomView view, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
