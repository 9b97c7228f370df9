package com.sysalor.quickart.ui.activity.quickart;

import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.darkAndWhite;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.halves;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.bean.GalleryImage;
import com.sysalor.quickart.App;
import com.sysalor.quickarte.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The quick-art effect screens, each opened as the function detail screen opens it after the
 * gallery pick: the effect is shown, and export saves it to the album and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickArtEffectScreensTest {
    private final QuickArtScreenTestSupport screens = new QuickArtScreenTestSupport();

    @Before
    public void catchTheAlbum() {
        screens.catchTheAlbum();
    }

    /** Cyberpunk opens in its own tone (the dark area turns blue); a tapped style replaces it in the saved picture. */
    @Test
    public void cyberpunkSavesTheStyleTappedInTheListAndShares() throws Exception {
        Robolectric.setupContentProvider(QuickArtScreenTestSupport.Album.class, "media"); // the screen shares only a picture the album holds
        QuickArtCyberpunkActivity cyberpunk = screens.start(QuickArtCyberpunkActivity.class, darkAndWhite());
        waitFor(() -> cyberpunk.findViewById(R.id.layout_processing).getVisibility() == View.GONE);
        int toned = cyberpunk.getGlImageView().getGLImage().save().getPixel(40, 100);
        assertTrue(Color.blue(toned) > Color.red(toned) + 50);

        RecyclerView styles = cyberpunk.findViewById(R.id.rv_fun);
        styles.findViewHolderForAdapterPosition(1).itemView.performClick(); // black gold
        int blackGold = screens.export(cyberpunk).getPixel(40, 100);
        assertEquals(Color.red(blackGold), Color.blue(blackGold));
        assertTrue(Color.red(blackGold) < 60);
    }

    /** A white background round a dark square: a tapped colour takes the background's place, the square stays; export saves that to MyWorks and shares it. */
    @Test
    public void replaceBackgroundPaintsTheBackgroundInTheTappedColourAndExportsIt() throws Exception {
        forgetFileProviderRoots();
        Bitmap portrait = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(Color.WHITE);
        for (int x = 30; x < 70; x++) for (int y = 30; y < 70; y++) portrait.setPixel(x, y, Color.rgb(60, 60, 60));
        QuickArtReplaceBackgroundActivity screen = screens.start(QuickArtReplaceBackgroundActivity.class, portrait);

        RecyclerView colours = screen.findViewById(R.id.recycler_view);
        colours.findViewHolderForAdapterPosition(1).itemView.performClick(); // blue
        assertEquals(Color.BLUE, screen.getBitmap().getPixel(5, 5));
        assertEquals(Color.rgb(60, 60, 60), screen.getBitmap().getPixel(50, 50));

        Bitmap saved = screens.export(screen); // as the share screen gets it
        File[] works = new File(Environment.getExternalStorageDirectory(), "QuickArt/MyWorks").listFiles();
        assertTrue(works.length == 1 && works[0].getName().startsWith("quickart_"));
        assertEquals(Color.BLUE, saved.getPixel(5, 5)); // white in the photo
        assertEquals(Color.rgb(60, 60, 60), saved.getPixel(50, 50));
    }

    /** Export crops the photo at the chosen ratio, the AI server makes it a cartoon, and the preview opens with it. */
    @Test
    public void cartoonSendsTheCropToTheAiServerAndOpensItsPreview() throws Exception {
        forgetFileProviderRoots();
        example.aiservice.AiServiceStandIn server = new example.aiservice.AiServiceStandIn();
        com.sysalor.aiservice.api.ServiceApis.setBaseUrl(server.start());
        try {
            CartoonActivity cartoon = screens.start(CartoonActivity.class, darkAndWhite());
            View export = cartoon.findViewById(R.id.export);
            // the photo shows in its crop frame
            waitFor(() -> export.isEnabled() && cartoon.getCropper() != null && cartoon.getCropper().getOverlayView().getVisibility() == View.VISIBLE);
            export.performClick();
            Intent[] preview = new Intent[1];
            waitFor(() -> (preview[0] = shadowOf(cartoon).getNextStartedActivity()) != null);
            assertEquals(QuickArtCartoonPreviewActivity.class.getName(), preview[0].getComponent().getClassName());
            Bitmap result = BitmapFactory.decodeFile(preview[0].getData().getPath());
            assertEquals(3f / 4, result.getWidth() / (float) result.getHeight(), 0.02f); // the first ratio, chosen as the photo loads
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
        Bitmap cast = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cast.eraseColor(Color.rgb(200, 150, 100));
        BiasColorActivity bias = screens.start(BiasColorActivity.class, cast);
        waitFor(() -> bias.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE);
        int grey = screens.export(bias).getPixel(50, 50);
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) <= 2 && Math.abs(Color.green(grey) - Color.blue(grey)) <= 2);
    }

    /** The colour picker: the colour under the lifted finger is the one made grey. */
    @Test
    public void biasColorMakesThePickedColourGrey() throws Exception {
        BiasColorActivity bias = screens.start(BiasColorActivity.class, halves(100, 100, Color.rgb(200, 150, 100), Color.rgb(100, 150, 200)));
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
        QuickArtChalkDrawingActivity chalk = screens.start(QuickArtChalkDrawingActivity.class, darkAndWhite());
        Bitmap result = screens.export(chalk);
        assertEquals(Color.rgb(0x2F, 0x4F, 0x3A), result.getPixel(40, 100));
        int brightest = 0;
        for (int x = 90; x < 110; x++) brightest = Math.max(brightest, Color.red(result.getPixel(x, 100)));
        assertTrue("no chalk line along the edge", brightest > 150);
    }

    /** A new photo from the album that cannot be read leaves the chalk drawing as it was, ready to export. */
    @Test
    public void chalkKeepsItsDrawingWhenTheNewPhotoCannotBeRead() throws Exception {
        QuickArtChalkDrawingActivity chalk = screens.start(QuickArtChalkDrawingActivity.class, darkAndWhite());
        waitFor(() -> chalk.findViewById(com.sysalor.common.R.id.export).isEnabled() && !chalk.mMaterialtAdapter.getData().isEmpty());
        chalk.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("sysalor.gallery.image", screens.gone()));
        assertEquals(View.GONE, chalk.layoutProcessing.getVisibility());
        assertEquals(Color.rgb(0x2F, 0x4F, 0x3A), screens.export(chalk).getPixel(40, 100));
    }

    /** Each board tile's name strip reads its board's name. */
    @Test
    public void chalkBoardTilesReadTheirNames() throws Exception {
        QuickArtChalkDrawingActivity chalk = screens.start(QuickArtChalkDrawingActivity.class, darkAndWhite());
        waitFor(chalk.findViewById(com.sysalor.common.R.id.export)::isEnabled);
        chalk.findViewById(R.id.cl_black_board).performClick(); // opens the boards
        waitFor(() -> chalk.rv_artcontrast.findViewHolderForAdapterPosition(2) != null);
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((android.widget.TextView) chalk.rv_artcontrast.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString();
        }
        assertArrayEquals(new String[]{"Green", "Black", "Blue"}, names);
    }

    /** The eraser, drawn down the edge under its brush circle, rubs that chalk line off: the board shows there. */
    @Test
    public void chalkEraserRubsTheChalkOffUnderTheBrush() throws Exception {
        QuickArtChalkDrawingActivity chalk = screens.start(QuickArtChalkDrawingActivity.class, darkAndWhite());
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
        Bitmap result = screens.export(chalk);
        for (int px = 95; px < 105; px++) assertEquals(Color.rgb(0x2F, 0x4F, 0x3A), result.getPixel(px, 100));
    }

    @Test
    public void sketchSavesTheDarkAreaAsWhitePaperAndShares() throws Exception {
        QuickArtSketchActivity sketch = screens.start(QuickArtSketchActivity.class, darkAndWhite());
        Bitmap result = screens.export(sketch);
        assertEquals(Color.WHITE, result.getPixel(40, 100));
    }

    @Test
    public void pencilSavesTheDarkAreaAsLightPencilAndShares() throws Exception {
        QuickArtPencilActivity pencil = screens.start(QuickArtPencilActivity.class, darkAndWhite());
        Bitmap result = screens.export(pencil);
        assertTrue(Color.red(result.getPixel(40, 100)) > 60);
    }

    @Test
    public void backLightRescueSavesLiftedShadowsAndShares() throws Exception {
        QuickArtRescueBackLightActivity rescue = screens.start(QuickArtRescueBackLightActivity.class, darkAndWhite());
        Bitmap result = screens.export(rescue);
        assertTrue(Color.red(result.getPixel(40, 100)) > 60);
        assertEquals(Color.WHITE, result.getPixel(160, 100));
    }

    /** A new photo from the album that does not decode: the screen hides its overlay and unlocks again. */
    @Test
    public void backLightRescueUnlocksWhenThePickedPhotoDoesNotDecode() throws Exception {
        QuickArtRescueBackLightActivity rescue = screens.start(QuickArtRescueBackLightActivity.class, darkAndWhite());
        View export = rescue.findViewById(com.sysalor.common.R.id.export);
        waitFor(export::isEnabled);
        File broken = new File(screens.app.getCacheDir(), "broken.png");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(broken));
        rescue.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("sysalor.gallery.image", image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, rescue.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility());
        assertTrue(export.isEnabled());
    }

    @Test
    public void colorSketchSavesTheDarkAreaAsTintedPaperAndShares() throws Exception {
        QuickArtColorSketchActivity colorSketch = screens.start(QuickArtColorSketchActivity.class, darkAndWhite());
        Bitmap result = screens.export(colorSketch);
        int paper = result.getPixel(40, 100);
        assertTrue(Color.red(paper) > 100 && Color.red(paper) < 255);
    }

    /** A new photo from the album that cannot be read leaves the colour sketch on its photo, unlocked. */
    @Test
    public void colorSketchKeepsThePhotoWhenTheNewOneCannotBeRead() throws Exception {
        QuickArtColorSketchActivity colorSketch = screens.start(QuickArtColorSketchActivity.class, darkAndWhite());
        View export = colorSketch.findViewById(com.sysalor.common.R.id.export);
        waitFor(export::isEnabled);
        Bitmap before = colorSketch.originalBitmap;
        colorSketch.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("sysalor.gallery.image", screens.gone()));
        assertTrue(before == colorSketch.originalBitmap && export.isEnabled());
        assertEquals(View.GONE, colorSketch.binding.processing.processingView.getVisibility());
    }

    /** The cartoon screen opens its preview with the cartoon's file as the intent's data. */
    @Test
    public void cartoonPreviewSavesThePictureForAVipAndShares() throws Exception {
        App.getApp().setVip(true);
        try {
            Intent preview = new Intent(screens.app, QuickArtCartoonPreviewActivity.class).setData(screens.picked(darkAndWhite()).getUri());
            QuickArtCartoonPreviewActivity screen = Robolectric.buildActivity(QuickArtCartoonPreviewActivity.class, preview)
                    .setup().visible().get();
            waitFor(() -> ((android.view.ViewGroup) screen.findViewById(R.id.fl_editor)).getChildCount() == 1);
            Bitmap result = screens.export(screen);
            assertEquals(Color.rgb(60, 60, 60), result.getPixel(40, 100));
        } finally {
            App.getApp().setVip(false);
        }
    }

    @Test
    public void magnifierSavesThePhotoWithTheMagnifierFrameAndShares() throws Exception {
        QuickArtMagnifierActivity magnifier = screens.start(QuickArtMagnifierActivity.class, darkAndWhite());
        Bitmap result = screens.export(magnifier);
        boolean framed = false;
        for (int x = 0; x < result.getWidth() && !framed; x++) {
            for (int y = 0; y < result.getHeight() && !framed; y++) {
                int pixel = result.getPixel(x, y);
                framed = Color.red(pixel) > 150 && Color.green(pixel) < 100;
            }
        }
        assertTrue("no magnifier frame in the saved picture", framed);
    }

    /** A new photo from the album that cannot be read leaves the magnifier on the photo it shows. */
    @Test
    public void magnifierKeepsThePhotoWhenTheNewOneCannotBeRead() throws Exception {
        QuickArtMagnifierActivity magnifier = screens.start(QuickArtMagnifierActivity.class, darkAndWhite());
        Bitmap before = magnifier.editBitmap;
        magnifier.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("sysalor.gallery.image", screens.gone()));
        assertTrue(before == magnifier.editBitmap && !before.isRecycled());
    }

    /** Back from the VIP page (request 1002): only a user who is VIP now gets the picture saved. */
    @Test
    public void returningFromTheVipPageSavesOnlyForAVip() throws Exception {
        QuickArtSketchActivity sketch = screens.start(QuickArtSketchActivity.class, darkAndWhite());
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
        assertNotNull(BitmapFactory.decodeByteArray(screens.saved.toByteArray(), 0, screens.saved.size()));
    }
}
