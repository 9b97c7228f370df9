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
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickart.ui.fragment.QuickArtContRastFragment;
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
 * The contrast (gradient) and paper effect screens, opened as the function detail screen opens
 * them after the gallery pick: the effect is shown, and export saves it to the album and shares it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickArtContRastAndPaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    @Before
    public void grantStorageAndCatchTheAlbum() {
        ClickUtil.isFastDoubleClick(0, 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        Robolectric.setupContentProvider(QuickArtEffectScreensTest.Album.class, "media");
    }

    /** 200x200: the left half dark grey, the right half white. */
    private Intent picked(Class<? extends Activity> screen) throws Exception {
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
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));
        return new Intent(app, screen).putExtra("intent_click_position", 0).putExtra("image_bean", image);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        throw new AssertionError("timed out");
    }

    private Bitmap export(Activity screen) throws Exception {
        View export = screen.findViewById(com.sysalor.common.R.id.export);
        waitFor(export::isEnabled);
        export.performClick();
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    }

    private QuickArtContRastActivity contrast() throws Exception {
        QuickArtContRastActivity screen = Robolectric.buildActivity(QuickArtContRastActivity.class,
                picked(QuickArtContRastActivity.class)).setup().visible().get();
        RecyclerView gradients = screen.findViewById(R.id.rv_artcontrast);
        waitFor(() -> screen.findViewById(R.id.layout_processing).getVisibility() == View.GONE
                && gradients.getAdapter().getItemCount() == 17);
        return screen;
    }

    /** The default magenta-to-blue gradient tints the dark half magenta; white stays white. */
    @Test
    public void contrastLaysTheGradientOverThePhotoAndShares() throws Exception {
        Bitmap result = export(contrast());
        int dark = result.getPixel(20, 100);
        assertTrue(Color.red(dark) > Color.green(dark) + 30);
        assertEquals(Color.WHITE, result.getPixel(150, 100));
    }

    /** A tapped preset (blue to yellow) replaces the custom gradient in the saved picture. */
    @Test
    public void contrastSavesTheTappedPreset() throws Exception {
        QuickArtContRastActivity screen = contrast();
        RecyclerView gradients = screen.findViewById(R.id.rv_artcontrast);
        Bitmap before = screen.workBitmap;
        gradients.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> screen.workBitmap != before);
        int dark = export(screen).getPixel(20, 100);
        assertTrue(Color.blue(dark) > Color.red(dark) + 20);
    }

    /**
     * The custom entry opens the colour panel; its direction button turns the gradient (directions
     * 1 to 8 in turn, from 1), and its back button closes it.
     */
    @Test
    public void contrastColourPanelTurnsTheGradientAndCloses() throws Exception {
        QuickArtContRastActivity screen = contrast();
        RecyclerView gradients = screen.findViewById(R.id.rv_artcontrast);
        gradients.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.constraintLayout) instanceof QuickArtContRastFragment);
        assertEquals(2, screen.gradientMode);
        screen.findViewById(R.id.refreshcolor).performClick();
        assertEquals(1, screen.gradientMode);
        screen.findViewById(R.id.refreshcolor).performClick();
        assertEquals(2, screen.gradientMode);
        screen.findViewById(R.id.colorback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** Overlay: mid grey takes the gradient's colour at full strength, black and white stay, strength 0 keeps the photo. */
    @Test
    public void gradientContrastRules() {
        Bitmap photo = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.rgb(128, 128, 128));
        photo.setPixel(1, 0, Color.BLACK);
        photo.setPixel(2, 0, Color.WHITE);
        Bitmap red = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap full = QuickArtContRastActionsKt.gradientContrast(photo, red, 100);
        int colour = full.getPixel(0, 0);
        assertTrue(Color.red(colour) >= 254 && Color.green(colour) <= 1 && Color.blue(colour) <= 1);
        assertEquals(Color.BLACK, full.getPixel(1, 0));
        assertEquals(Color.WHITE, full.getPixel(2, 0));
        Bitmap none = QuickArtContRastActionsKt.gradientContrast(photo, red, 0);
        assertEquals(Color.rgb(128, 128, 128), none.getPixel(0, 0));
    }

    /** A tapped built-in paper (kraft) multiplies the photo at full strength: white takes the paper's colour. */
    @Test
    public void paperLaysTheTappedPaperOverThePhotoAndShares() throws Exception {
        QuickArtPaperEffectActivity screen = Robolectric.buildActivity(QuickArtPaperEffectActivity.class,
                picked(QuickArtPaperEffectActivity.class)).setup().visible().get();
        RecyclerView papers = screen.findViewById(R.id.rv_papercontrast);
        waitFor(() -> papers.getAdapter().getItemCount() >= 4 && papers.findViewHolderForAdapterPosition(2) != null);
        papers.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seek_bar).getVisibility());
        Bitmap result = export(screen);
        assertEquals(Color.rgb(200, 165, 110), result.getPixel(150, 100));
    }

    /** The photo's own entry, tapped after a paper, takes the paper off and hides the strength bar. */
    @Test
    public void paperOriginalEntryShowsThePhoto() throws Exception {
        QuickArtPaperEffectActivity screen = Robolectric.buildActivity(QuickArtPaperEffectActivity.class,
                picked(QuickArtPaperEffectActivity.class)).setup().visible().get();
        RecyclerView papers = screen.findViewById(R.id.rv_papercontrast);
        waitFor(() -> papers.getAdapter().getItemCount() >= 4 && papers.findViewHolderForAdapterPosition(2) != null);
        papers.findViewHolderForAdapterPosition(2).itemView.performClick();
        papers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.seek_bar).getVisibility());
        assertEquals(Color.WHITE, export(screen).getPixel(150, 100));
    }
}
