package com.sysalor.quickart.ui.activity.quickart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickarte.R;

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
 * The quick-art effect screens, each opened as the function detail screen opens it after the
 * gallery pick: the effect is shown, and export saves it to the album and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickArtEffectScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the album receives: the media store's first insert in a test is ".../1". */
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    @Before
    public void grantStorageAndCatchTheAlbum() {
        ClickUtil.isFastDoubleClick(0, 0); // the previous test's last tap is not this one's
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
    }

    /** 200x200: the left half dark grey, the right half white. */
    private Uri photo() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                photo.setPixel(x, y, x < 100 ? Color.rgb(60, 60, 60) : Color.WHITE);
            }
        }
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private Intent picked(Class<? extends Activity> screen) throws Exception {
        GalleryImage image = new GalleryImage();
        image.setUri(photo());
        return new Intent(app, screen).putExtra("intent_click_position", 0).putExtra("image_bean", image);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30); // real time for the screens' IO threads, on a busy machine too
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the effect, exports, and returns the picture that went to the album. */
    private Bitmap export(Activity screen) throws Exception {
        View export = screen.findViewById(com.sysalor.common.R.id.export);
        waitFor(export::isEnabled);
        export.performClick();
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    }

    /** The device's album as far as a saved picture is looked up again: each insert is a file that can be opened. */
    public static class Album extends android.content.ContentProvider {
        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            try {
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-1").createNewFile();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "album-1"),
                    android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Cyberpunk opens in its own tone (the dark area turns blue); a tapped style replaces it in the saved picture. */
    @Test
    public void cyberpunkSavesTheStyleTappedInTheListAndShares() throws Exception {
        Robolectric.setupContentProvider(Album.class, "media"); // the screen shares only a picture the album holds
        QuickArtCyberpunkActivity cyberpunk = Robolectric.buildActivity(QuickArtCyberpunkActivity.class,
                picked(QuickArtCyberpunkActivity.class)).setup().visible().get();
        waitFor(() -> cyberpunk.findViewById(R.id.layout_processing).getVisibility() == View.GONE);
        int toned = cyberpunk.getGlImageView().getGLImage().save().getPixel(40, 100);
        assertTrue(Color.blue(toned) > Color.red(toned) + 50);

        RecyclerView styles = cyberpunk.findViewById(R.id.rv_fun);
        styles.findViewHolderForAdapterPosition(1).itemView.performClick(); // black gold
        int blackGold = export(cyberpunk).getPixel(40, 100);
        assertEquals(Color.red(blackGold), Color.blue(blackGold));
        assertTrue(Color.red(blackGold) < 60);
    }

    /** A white background round a dark square: a tapped colour takes the background's place, the square stays. */
    @Test
    public void replaceBackgroundPaintsTheBackgroundInTheTappedColour() throws Exception {
        Bitmap portrait = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.WHITE);
        for (int x = 30; x < 70; x++) for (int y = 30; y < 70; y++) portrait.setPixel(x, y, Color.rgb(60, 60, 60));
        File file = new File(app.getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));
        Intent intent = new Intent(app, QuickArtReplaceBackgroundActivity.class).putExtra("image_bean", image);
        QuickArtReplaceBackgroundActivity screen = Robolectric.buildActivity(QuickArtReplaceBackgroundActivity.class, intent)
                .setup().visible().get();

        RecyclerView colours = screen.findViewById(R.id.recycler_view);
        colours.findViewHolderForAdapterPosition(1).itemView.performClick(); // blue
        assertEquals(Color.BLUE, screen.getBitmap().getPixel(5, 5));
        assertEquals(Color.rgb(60, 60, 60), screen.getBitmap().getPixel(50, 50));
    }

    /** Export crops the photo at the chosen ratio, the AI server makes it a cartoon, and the preview opens with it. */
    @Test
    public void cartoonSendsTheCropToTheAiServerAndOpensItsPreview() throws Exception {
        forgetFileProviderRoots();
        example.aiservice.AiServiceStandIn server = new example.aiservice.AiServiceStandIn();
        com.sysalor.aiservice.api.ServiceApis.setBaseUrl(server.start());
        try {
            CartoonActivity cartoon = Robolectric.buildActivity(CartoonActivity.class, picked(CartoonActivity.class))
                    .setup().visible().get();
            View export = cartoon.findViewById(R.id.export);
            waitFor(() -> export.isEnabled() && cartoon.getCropper() != null);
            export.performClick();
            Intent[] preview = new Intent[1];
            waitFor(() -> (preview[0] = shadowOf(cartoon).getNextStartedActivity()) != null);
            assertEquals(QuickArtCartoonPreviewActivity.class.getName(), preview[0].getComponent().getClassName());
            Bitmap result = BitmapFactory.decodeFile(preview[0].getData().getPath());
            assertEquals(Color.BLACK, result.getPixel(result.getWidth() / 4, result.getHeight() / 2)); // the poster's dark grey
            assertEquals(Color.WHITE, result.getPixel(result.getWidth() * 3 / 4, result.getHeight() / 2));
        } finally {
            server.stop();
            forgetFileProviderRoots();
        }
    }

    /** FileProvider keeps the roots of the first app it served (a test's own data folder) in a static cache. */
    private static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** An orange cast over the whole photo is taken off: the saved picture is grey. */
    @Test
    public void biasColorSavesThePhotoWithoutItsCastAndShares() throws Exception {
        Intent intent = picked(BiasColorActivity.class);
        Bitmap cast = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cast.eraseColor(Color.rgb(200, 150, 100));
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "photo.png"))) {
            cast.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BiasColorActivity bias = Robolectric.buildActivity(BiasColorActivity.class, intent).setup().visible().get();
        waitFor(() -> bias.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE);
        int grey = export(bias).getPixel(50, 50);
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) <= 2 && Math.abs(Color.green(grey) - Color.blue(grey)) <= 2);
    }

    /** The colour picker: the colour under the lifted finger is the one made grey. */
    @Test
    public void biasColorMakesThePickedColourGrey() throws Exception {
        Intent intent = picked(BiasColorActivity.class);
        Bitmap halves = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) halves.setPixel(x, y, x < 50 ? Color.rgb(200, 150, 100) : Color.rgb(100, 150, 200));
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "photo.png"))) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BiasColorActivity bias = Robolectric.buildActivity(BiasColorActivity.class, intent).setup().visible().get();
        waitFor(() -> bias.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE);

        bias.findViewById(R.id.cl_color_picker).performClick();
        View picture = bias.quickArtView;
        float x = picture.getWidth() / 4f, y = picture.getHeight() / 2f;
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        int picked = bias.processedBitmap.getPixel(10, 50);
        assertTrue(Math.abs(Color.red(picked) - Color.blue(picked)) <= 2);
        assertTrue(Color.blue(bias.processedBitmap.getPixel(90, 50)) > Color.red(bias.processedBitmap.getPixel(90, 50)) + 100);
    }

    /** Chalk: the photo's edges are drawn in light chalk on the first (green) board; flat areas show the board. */
    @Test
    public void chalkDrawingSavesTheEdgesInChalkOnTheBoardAndShares() throws Exception {
        QuickArtChalkDrawingActivity chalk = Robolectric.buildActivity(QuickArtChalkDrawingActivity.class,
                picked(QuickArtChalkDrawingActivity.class)).setup().visible().get();
        Bitmap result = export(chalk);
        assertEquals(Color.rgb(0x2F, 0x4F, 0x3A), result.getPixel(40, 100));
        int brightest = 0;
        for (int x = 90; x < 110; x++) brightest = Math.max(brightest, Color.red(result.getPixel(x, 100)));
        assertTrue("no chalk line along the edge", brightest > 150);
    }

    /** The eraser, drawn down the edge under its brush circle, rubs that chalk line off: the board shows there. */
    @Test
    public void chalkEraserRubsTheChalkOffUnderTheBrush() throws Exception {
        QuickArtChalkDrawingActivity chalk = Robolectric.buildActivity(QuickArtChalkDrawingActivity.class,
                picked(QuickArtChalkDrawingActivity.class)).setup().visible().get();
        waitFor(chalk.findViewById(com.sysalor.common.R.id.export)::isEnabled);
        chalk.findViewById(R.id.cl_eraser).performClick();
        com.sysalor.quickartlib.view.chalkdrawing.ChalkDrawingView view = chalk.chalkView;
        float x = view.getAllTranX() + 100 * view.getAllScale();
        float above = 200; // the brush circle sits this far above the finger
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                x, view.getAllTranY() + 60 * view.getAllScale() + above, 0);
        view.dispatchTouchEvent(down);
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 20, android.view.MotionEvent.ACTION_MOVE,
                    x, view.getAllTranY() + (60 + i * 8) * view.getAllScale() + above, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 240, android.view.MotionEvent.ACTION_UP, x, 0, 0));
        shadowOf(Looper.getMainLooper()).idle(); // the bound buttons take the next tap once the last one is handed on
        Bitmap result = export(chalk);
        for (int px = 95; px < 105; px++) assertEquals(Color.rgb(0x2F, 0x4F, 0x3A), result.getPixel(px, 100));
    }

    @Test
    public void sketchSavesTheDarkAreaAsWhitePaperAndShares() throws Exception {
        QuickArtSketchActivity sketch = Robolectric.buildActivity(QuickArtSketchActivity.class,
                picked(QuickArtSketchActivity.class)).setup().visible().get();
        Bitmap result = export(sketch);
        assertEquals(Color.WHITE, result.getPixel(40, 100));
    }

    @Test
    public void pencilSavesTheDarkAreaAsLightPencilAndShares() throws Exception {
        QuickArtPencilActivity pencil = Robolectric.buildActivity(QuickArtPencilActivity.class,
                picked(QuickArtPencilActivity.class)).setup().visible().get();
        Bitmap result = export(pencil);
        assertTrue(Color.red(result.getPixel(40, 100)) > 60);
    }

    @Test
    public void backLightRescueSavesLiftedShadowsAndShares() throws Exception {
        QuickArtRescueBackLightActivity rescue = Robolectric.buildActivity(QuickArtRescueBackLightActivity.class,
                picked(QuickArtRescueBackLightActivity.class)).setup().visible().get();
        Bitmap result = export(rescue);
        assertTrue(Color.red(result.getPixel(40, 100)) > 60);
        assertEquals(Color.WHITE, result.getPixel(160, 100));
    }

    @Test
    public void colorSketchSavesTheDarkAreaAsTintedPaperAndShares() throws Exception {
        QuickArtColorSketchActivity colorSketch = Robolectric.buildActivity(QuickArtColorSketchActivity.class,
                picked(QuickArtColorSketchActivity.class)).setup().visible().get();
        Bitmap result = export(colorSketch);
        int paper = result.getPixel(40, 100);
        assertTrue(Color.red(paper) > 100 && Color.red(paper) < 255);
    }

    /** The cartoon screen opens its preview with the cartoon's file as the intent's data. */
    @Test
    public void cartoonPreviewSavesThePictureForAVipAndShares() throws Exception {
        App.getApp().setVip(true);
        try {
            Intent preview = new Intent(app, QuickArtCartoonPreviewActivity.class).setData(photo());
            QuickArtCartoonPreviewActivity screen = Robolectric.buildActivity(QuickArtCartoonPreviewActivity.class, preview)
                    .setup().visible().get();
            waitFor(() -> ((android.view.ViewGroup) screen.findViewById(R.id.fl_editor)).getChildCount() == 1);
            Bitmap result = export(screen);
            assertEquals(Color.rgb(60, 60, 60), result.getPixel(40, 100));
        } finally {
            App.getApp().setVip(false);
        }
    }

    @Test
    public void magnifierSavesThePhotoWithTheMagnifierFrameAndShares() throws Exception {
        QuickArtMagnifierActivity magnifier = Robolectric.buildActivity(QuickArtMagnifierActivity.class,
                picked(QuickArtMagnifierActivity.class)).setup().visible().get();
        Bitmap result = export(magnifier);
        boolean framed = false;
        for (int x = 0; x < result.getWidth() && !framed; x++) {
            for (int y = 0; y < result.getHeight() && !framed; y++) {
                int pixel = result.getPixel(x, y);
                framed = Color.red(pixel) > 150 && Color.green(pixel) < 100;
            }
        }
        assertTrue("no magnifier frame in the saved picture", framed);
    }

    /** Back from the VIP page (request 1002): only a user who is VIP now gets the picture saved. */
    @Test
    public void returningFromTheVipPageSavesOnlyForAVip() throws Exception {
        QuickArtSketchActivity sketch = Robolectric.buildActivity(QuickArtSketchActivity.class,
                picked(QuickArtSketchActivity.class)).setup().visible().get();
        waitFor(sketch.findViewById(com.sysalor.common.R.id.export)::isEnabled);

        sketch.onActivityResult(1002, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(sketch).getNextStartedActivity());

        App.getApp().setVip(true);
        try {
            sketch.onActivityResult(1002, Activity.RESULT_OK, null);
            // the share screen opens once the picture is written
            waitFor(() -> shadowOf(sketch).getNextStartedActivity() != null);
        } finally {
            App.getApp().setVip(false);
        }
        assertNotNull(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()));
    }
}
