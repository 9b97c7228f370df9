package com.sysalor.quickart.ui.activity.quickart;

import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.GREEN;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.ORANGE;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.darkAndWhite;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.quickart.ui.fragment.QuickArtContRastFragment;
import com.sysalor.quickarte.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The contrast (gradient) and paper effect screens, opened as the function detail screen opens
 * them after the gallery pick: the effect is shown, and export saves it to the album and shares it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickArtContRastAndPaperTest {
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();
    private final QuickArtScreenTestSupport screens = new QuickArtScreenTestSupport();

    @Before
    public void catchTheAlbum() {
        screens.catchTheAlbum();
        Robolectric.setupContentProvider(QuickArtScreenTestSupport.Album.class, "media");
    }

    private QuickArtContRastActivity contrast() throws Exception {
        QuickArtContRastActivity screen = screens.start(QuickArtContRastActivity.class, darkAndWhite());
        RecyclerView gradients = screen.findViewById(R.id.rv_artcontrast);
        waitFor(() -> screen.findViewById(R.id.layout_processing).getVisibility() == View.GONE
                && gradients.getAdapter().getItemCount() == 17);
        return screen;
    }

    /** Opened once its list shows the papers that the app ships. */
    private QuickArtPaperEffectActivity paper() throws Exception {
        QuickArtPaperEffectActivity screen = screens.start(QuickArtPaperEffectActivity.class, darkAndWhite());
        RecyclerView papers = screen.findViewById(R.id.rv_papercontrast);
        waitFor(() -> papers.getAdapter().getItemCount() >= 4 && papers.findViewHolderForAdapterPosition(2) != null);
        return screen;
    }

    /** The default magenta-to-blue gradient tints the dark half magenta; white stays white. */
    @Test
    public void contrastLaysTheGradientOverThePhotoAndShares() throws Exception {
        Bitmap result = screens.export(contrast());
        int dark = result.getPixel(20, 100);
        assertTrue(Color.red(dark) > Color.green(dark) + 30);
        assertEquals(Color.WHITE, result.getPixel(150, 100));
    }

    /** A new photo from the album that cannot be read leaves the gradient on the photo it shows. */
    @Test
    public void contrastKeepsThePhotoWhenTheNewOneCannotBeRead() throws Exception {
        QuickArtContRastActivity screen = contrast();
        Bitmap before = screen.workBitmap;
        screen.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("sysalor.gallery.image", screens.gone()));
        assertSame(before, screen.workBitmap);
    }

    /** The gradients are computed on the device: no tile shows a download arrow. */
    @Test
    public void contrastTilesShowNoDownloadArrow() throws Exception {
        RecyclerView gradients = contrast().findViewById(R.id.rv_artcontrast);
        int tiles = 0;
        for (int i = 0; i < gradients.getChildCount(); i++) {
            View arrow = gradients.getChildAt(i).findViewById(R.id.iv_download);
            if (arrow == null) continue; // the separator line
            tiles++;
            assertTrue(arrow.getVisibility() != View.VISIBLE);
        }
        assertTrue(tiles > 2);
    }

    /** A tapped preset (blue to yellow) replaces the custom gradient in the saved picture. */
    @Test
    public void contrastSavesTheTappedPreset() throws Exception {
        QuickArtContRastActivity screen = contrast();
        RecyclerView gradients = screen.findViewById(R.id.rv_artcontrast);
        Bitmap before = screen.workBitmap;
        gradients.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> screen.workBitmap != before);
        int dark = screens.export(screen).getPixel(20, 100);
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
        QuickArtPaperEffectActivity screen = paper();
        RecyclerView papers = screen.findViewById(R.id.rv_papercontrast);
        papers.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seek_bar).getVisibility());
        Bitmap result = screens.export(screen);
        assertEquals(Color.rgb(200, 165, 110), result.getPixel(150, 100));
    }

    /**
     * The server's papers: the free one, tapped, is downloaded and multiplied over the photo; the
     * VIP one shows an unpaid user the unlock offer, and gives a VIP its own colour.
     */
    @Test
    public void paperDownloadsTheServersPaperAndLocksItsVipPaper() throws Exception {
        QuickArtPaperEffectActivity screen = paper();
        Bitmap[] saved = screens.exportServerThemes(screen, screen.findViewById(R.id.rv_papercontrast),
                "qa_orange.png", "qa_green.png", colour -> true);
        assertEquals(ORANGE, saved[0].getPixel(150, 100));
        assertEquals(GREEN, saved[1].getPixel(150, 100));
    }

    /** The photo's own entry, tapped after a paper, takes the paper off and hides the strength bar. */
    @Test
    public void paperOriginalEntryShowsThePhoto() throws Exception {
        QuickArtPaperEffectActivity screen = paper();
        RecyclerView papers = screen.findViewById(R.id.rv_papercontrast);
        papers.findViewHolderForAdapterPosition(2).itemView.performClick();
        papers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.seek_bar).getVisibility());
        assertEquals(Color.WHITE, screens.export(screen).getPixel(150, 100));
    }
}
