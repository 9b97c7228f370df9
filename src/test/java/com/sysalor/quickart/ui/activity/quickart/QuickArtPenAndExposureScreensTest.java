package com.sysalor.quickart.ui.activity.quickart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.quickart.viewmodels.quickart.BallpointPenViewModel;
import com.sysalor.quickarte.R;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.Pair;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickartlib.view.doublexposure.DoublExposureView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The double-exposure and ballpoint-pen screens, each opened as the function detail screen opens
 * it after the gallery pick; export saves the result to the album and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickArtPenAndExposureScreensTest {
    private static final int RED = Color.rgb(200, 30, 30);
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the album receives, when caught: the media store's first insert in a test is ".../1". */
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    @Before
    public void grantStorage() {
        ClickUtil.isFastDoubleClick(0, 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void catchTheAlbum() {
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
    }

    /** A 200x200 red photo with a white square (the person) in its middle, as the gallery hands it on. */
    private Intent picked(Class<? extends Activity> screen) throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(photo).drawRect(60, 60, 140, 140, white);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));
        return new Intent(app, screen).putExtra("intent_click_position", 0).putExtra("image_bean", image);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Exports, and returns the picture that went to the album (caught, or as the share screen gets it). */
    private Bitmap export(Activity screen) throws Exception {
        screen.findViewById(com.sysalor.common.R.id.export).performClick();
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        if (saved.size() > 0) return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(share[0].getData())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * The person is cut out of the photo (the cut-out switch answers "on the device"); the default
     * material shows through the person at the alpha bar's 70 %, the rest is white.
     */
    @Test
    public void doubleExposureBlendsTheMaterialIntoThePersonAndSaves() throws Exception {
        catchTheAlbum();
        QuickArtDoubleExposureActivity screen = Robolectric.buildActivity(QuickArtDoubleExposureActivity.class,
                picked(QuickArtDoubleExposureActivity.class)).setup().visible().get();
        waitFor(() -> screen.getExposureView() != null
                && screen.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE);

        Bitmap result = export(screen);
        assertEquals(Color.WHITE, result.getPixel(20, 20));
        int person = result.getPixel(100, 100);
        int alpha = 70 * 255 / 100;
        assertEquals((40 * alpha + 255 * (255 - alpha)) / 255, Color.red(person), 2);
        assertEquals((150 * alpha + 255 * (255 - alpha)) / 255, Color.blue(person), 2);
    }

    /** Erase, then a finger stroke across the person: the stroke takes the person (and the material) out there. */
    @Test
    public void doubleExposureEraserTakesThePaintedStrokeOutOfThePerson() throws Exception {
        catchTheAlbum();
        QuickArtDoubleExposureActivity screen = Robolectric.buildActivity(QuickArtDoubleExposureActivity.class,
                picked(QuickArtDoubleExposureActivity.class)).setup().visible().get();
        waitFor(() -> screen.getExposureView() != null
                && screen.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE);
        screen.findViewById(R.id.cl_erase).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click's debounce lets the next click through
        DoublExposureView view = screen.getExposureView();
        float y = view.getAllTranY() + 100 * view.getAllScale() + 200; // the brush works 200 px above the finger
        long down = SystemClock.uptimeMillis();
        float x0 = view.getAllTranX() + 70 * view.getAllScale();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 12; i++) {
            float x = view.getAllTranX() + (70 + 5 * i) * view.getAllScale();
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x0, y, 0));

        Bitmap result = export(screen);
        assertEquals(Color.WHITE, result.getPixel(100, 100));
        assertTrue(Color.red(result.getPixel(100, 66)) < 200); // the person above the stroke keeps the material
    }

    private static int count(Bitmap picture, int color, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) for (int y = top; y < bottom; y++) if (picture.getPixel(x, y) == color) n++;
        return n;
    }

    /**
     * The photo is drawn in pen strokes on the default paper (its shadows hatched, the bright
     * person left blank); a colour tapped in the colour row re-inks the strokes, and export saves them.
     */
    @Test
    public void ballpointPenDrawsThePhotoInTheTappedColourOnPaperAndSaves() throws Exception {
        QuickArtBallpointPenActivity screen = Robolectric.buildActivity(QuickArtBallpointPenActivity.class,
                picked(QuickArtBallpointPenActivity.class)).setup().visible().get();
        waitFor(() -> screen.findViewById(R.id.layout_processing).getVisibility() == View.GONE);

        screen.findViewById(R.id.cv_color).performClick();
        RecyclerView colors = screen.findViewById(R.id.fl_menu_content).findViewById(R.id.recycler_view);
        waitFor(() -> colors.findViewHolderForAdapterPosition(2) != null);
        colors.findViewHolderForAdapterPosition(2).itemView.performClick(); // red

        Bitmap result = export(screen);
        int paper = result.getPixel(100, 100); // the default paper, cream
        assertTrue(Integer.toHexString(paper), paper != Color.WHITE && Color.red(paper) > 200 && Color.blue(paper) < Color.red(paper));
        int red = app.getColor(R.color.ballpoint_pen_color_red);
        assertEquals(72 * 72, count(result, paper, 64, 64, 136, 136)); // the bright person: no ink
        int inked = count(result, red, 0, 0, 50, 200);
        assertTrue(inked > 50 * 200 / 6 && inked < 50 * 200 / 2);
        assertEquals(50 * 200 - inked, count(result, paper, 0, 0, 50, 200));
    }

    /** A paper locked for VIPs (ad lock 2) keeps a free user's export from saving. */
    @Test
    public void aVipPaperKeepsAFreeUsersExportFromSaving() throws Exception {
        catchTheAlbum();
        QuickArtBallpointPenActivity screen = Robolectric.buildActivity(QuickArtBallpointPenActivity.class,
                picked(QuickArtBallpointPenActivity.class)).setup().visible().get();
        waitFor(() -> screen.findViewById(R.id.layout_processing).getVisibility() == View.GONE);
        Bitmap paper = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        new ViewModelProvider(screen).get(BallpointPenViewModel.class).getPaperLiveData().setValue(new Pair<>(paper, 2));

        screen.findViewById(com.sysalor.common.R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(0, saved.size());
    }
}
