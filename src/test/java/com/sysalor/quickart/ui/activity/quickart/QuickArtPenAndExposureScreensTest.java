package com.sysalor.quickart.ui.activity.quickart;

import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.ORANGE;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.personOnRed;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.pinch;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.strokeAcrossTheMiddle;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.tapServerMaterial;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.quickart.ui.fragment.quickart.bollpointpen.PaperListFragment;
import com.sysalor.quickart.viewmodels.quickart.BallpointPenViewModel;
import com.sysalor.quickarte.R;
import com.sysalor.quickartlib.view.doublexposure.DoublExposureView;

import java.util.function.IntPredicate;

import kotlin.Pair;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The double-exposure and ballpoint-pen screens, each opened as the function detail screen opens
 * it after the gallery pick; export saves the result to the album and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickArtPenAndExposureScreensTest {
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();
    private final QuickArtScreenTestSupport screens = new QuickArtScreenTestSupport();

    /** Opened on a red photo with a white square (the person) in its middle, once the person is cut out. */
    private QuickArtDoubleExposureActivity doubleExposure() throws Exception {
        QuickArtDoubleExposureActivity screen = screens.start(QuickArtDoubleExposureActivity.class, personOnRed());
        waitFor(() -> screen.getExposureView() != null
                && screen.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE);
        return screen;
    }

    private QuickArtBallpointPenActivity ballpointPen() throws Exception {
        QuickArtBallpointPenActivity screen = screens.start(QuickArtBallpointPenActivity.class, personOnRed());
        waitFor(() -> screen.findViewById(R.id.layout_processing).getVisibility() == View.GONE);
        return screen;
    }

    /**
     * The person is cut out of the photo (the cut-out switch answers "on the device"); the default
     * material shows through the person at the alpha bar's 70 %, the rest is white.
     */
    @Test
    public void doubleExposureBlendsTheMaterialIntoThePersonAndSaves() throws Exception {
        screens.catchTheAlbum();
        QuickArtDoubleExposureActivity screen = doubleExposure();

        Bitmap result = screens.export(screen);
        assertEquals(Color.WHITE, result.getPixel(20, 20));
        int person = result.getPixel(100, 100);
        int alpha = 70 * 255 / 100;
        assertEquals((40 * alpha + 255 * (255 - alpha)) / 255, Color.red(person), 2);
        assertEquals((150 * alpha + 255 * (255 - alpha)) / 255, Color.blue(person), 2);
    }

    /** Erase, then a finger stroke across the person: the stroke takes the person (and the material) out there. */
    @Test
    public void doubleExposureEraserTakesThePaintedStrokeOutOfThePerson() throws Exception {
        screens.catchTheAlbum();
        QuickArtDoubleExposureActivity screen = doubleExposure();
        screen.findViewById(R.id.cl_erase).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click's debounce lets the next click through
        DoublExposureView view = screen.getExposureView();
        strokeAcrossTheMiddle(view, view.getAllTranX(), view.getAllTranY(), view.getAllScale());

        Bitmap result = screens.export(screen);
        assertEquals(Color.WHITE, result.getPixel(100, 100));
        assertTrue(Color.red(result.getPixel(100, 66)) < 200); // the person above the stroke keeps the material
    }

    /** The material panel opened, its list from the material server stand-in. */
    private static RecyclerView materials(QuickArtDoubleExposureActivity screen) {
        screen.findViewById(R.id.cl_mask).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click's debounce lets the next click through
        return screen.findViewById(R.id.rv_mask);
    }

    private static IntPredicate exposureShows(QuickArtDoubleExposureActivity screen) {
        return colour -> screen.getExposureView().getMaterialBitmap() != null
                && screen.getExposureView().getMaterialBitmap().getPixel(0, 0) == colour;
    }

    /**
     * The server's materials: the free one (orange and green halves), tapped, is downloaded and
     * shows through the person; the VIP one (green) shows an unpaid user the unlock offer.
     */
    @Test
    public void doubleExposureDownloadsTheServersMaterialAndLocksItsVipMaterial() throws Exception {
        screens.catchTheAlbum();
        QuickArtDoubleExposureActivity screen = doubleExposure();
        Bitmap[] saved = screens.exportServerThemes(screen, materials(screen), "qa_orange_green.png", "qa_green.png", exposureShows(screen));
        int person = saved[0].getPixel(80, 100);
        assertTrue(Color.red(person) > Color.green(person) + 40);
        assertEquals(Color.WHITE, saved[0].getPixel(20, 20));
        person = saved[1].getPixel(80, 100);
        assertTrue(Color.green(person) > Color.red(person) + 40);
    }

    /** Move, then two fingers spread about the left quarter: the material doubles, its orange half now over the person's right side. */
    @Test
    public void doubleExposurePinchScalesTheMaterialInTheSavedPicture() throws Exception {
        screens.catchTheAlbum();
        QuickArtDoubleExposureActivity screen = doubleExposure();
        tapServerMaterial(materials(screen), "qa_orange_green.png");
        waitFor(() -> exposureShows(screen).test(ORANGE));
        screen.findViewById(R.id.cl_move).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DoublExposureView view = screen.getExposureView();
        pinch(view, view.getAllTranX() + 50 * view.getAllScale(), view.getAllTranY() + 100 * view.getAllScale());

        int person = screens.export(screen).getPixel(120, 100);
        assertTrue(Color.red(person) > Color.green(person) + 40);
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
        QuickArtBallpointPenActivity screen = ballpointPen();

        screen.findViewById(R.id.cv_color).performClick();
        RecyclerView colors = screen.findViewById(R.id.fl_menu_content).findViewById(R.id.recycler_view);
        waitFor(() -> colors.findViewHolderForAdapterPosition(2) != null);
        colors.findViewHolderForAdapterPosition(2).itemView.performClick(); // red

        Bitmap result = screens.export(screen);
        int paper = result.getPixel(100, 100); // the default paper, cream
        assertTrue(Integer.toHexString(paper), paper != Color.WHITE && Color.red(paper) > 200 && Color.blue(paper) < Color.red(paper));
        int red = screens.app.getColor(R.color.ballpoint_pen_color_red);
        assertEquals(72 * 72, count(result, paper, 64, 64, 136, 136)); // the bright person: no ink
        int inked = count(result, red, 0, 0, 50, 200);
        assertTrue(inked > 50 * 200 / 6 && inked < 50 * 200 / 2);
        assertEquals(50 * 200 - inked, count(result, paper, 0, 0, 50, 200));
    }

    /** A new photo from the album that cannot be read takes the processing overlay away again and gives the album button back. */
    @Test
    public void ballpointPenComesBackWhenTheNewPhotoCannotBeRead() throws Exception {
        QuickArtBallpointPenActivity screen = ballpointPen();
        screen.onActivityResult(777, Activity.RESULT_OK, new Intent().putExtra("sysalor.gallery.image", screens.gone()));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_processing).getVisibility());
        assertTrue(screen.findViewById(R.id.iv_photo_album).isEnabled());
    }

    /** The server's paper locked for VIPs (ad lock 2), downloaded and tapped, keeps a free user's export to the unlock offer. */
    @Test
    public void aVipPaperKeepsAFreeUsersExportFromSaving() throws Exception {
        screens.catchTheAlbum();
        QuickArtBallpointPenActivity screen = ballpointPen();
        screen.findViewById(R.id.cv_paper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PaperListFragment papers = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PaperListFragment) papers = (PaperListFragment) fragment;
        }
        tapServerMaterial(papers.requireView().findViewById(R.id.recycler_view), "qa_green.png");
        Pair<Bitmap, Integer>[] paper = new Pair[1];
        waitFor(() -> (paper[0] = new ViewModelProvider(screen).get(BallpointPenViewModel.class).getPaperLiveData().getValue()) != null
                && paper[0].getSecond() == 2);

        screens.exportLocked(screen);
    }
}
