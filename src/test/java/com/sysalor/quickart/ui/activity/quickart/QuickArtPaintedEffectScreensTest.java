package com.sysalor.quickart.ui.activity.quickart;

import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.GREEN;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.ORANGE;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.RED;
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.component.bean.RecommendData;
import com.sysalor.quickart.App;
import com.sysalor.quickart.repositorys.AppDownloadResourceRepository;
import com.sysalor.quickarte.R;
import com.sysalor.quickartlib.view.solidcolor.SolidColorView;
import com.sysalor.quickartlib.view.spiral.SpiralView;
import com.sysalor.quickartlib.view.starrysky.StarrySkyView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.IntPredicate;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The quick-art screens that work on a coloured photo with the user's controls (simple colour,
 * spiral, starry avatar, replace sky), each opened as the function detail screen opens it after
 * the gallery pick; export saves the result to the album and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickArtPaintedEffectScreensTest {
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();
    private final QuickArtScreenTestSupport screens = new QuickArtScreenTestSupport();

    @Before
    public void catchTheAlbum() {
        screens.catchTheAlbum();
    }

    private static boolean grey(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    @Test
    public void simpleColorKeepsThePaintedColourAndSavesTheRestGrey() throws Exception {
        Bitmap red = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(RED);
        QuickArtSimpleColorActivity screen = screens.start(QuickArtSimpleColorActivity.class, red);
        waitFor(screen.findViewById(com.sysalor.common.R.id.export)::isEnabled);

        SolidColorView view = screen.solidColorView;
        strokeAcrossTheMiddle(view, view.getAllTranX(), view.getAllTranY(), view.getAllScale());
        App.getApp().setVip(true); // a VIP's export saves at once, with no rewarded ad
        Bitmap result;
        try {
            result = screens.export(screen);
        } finally {
            App.getApp().setVip(false);
        }

        assertEquals(RED, result.getPixel(100, 100));
        assertTrue(grey(result.getPixel(100, 20)));
        assertTrue(grey(result.getPixel(20, 180)));
    }

    /** Simple colour opens with its colour picker folded below the photo (Erase chosen); Tint opens it over the photo, back folds it. */
    @Test
    public void simpleColorOpensWithThePickerFoldedAndTintOpensIt() throws Exception {
        QuickArtSimpleColorActivity screen = screens.start(QuickArtSimpleColorActivity.class, personOnRed());
        waitFor(screen.findViewById(com.sysalor.common.R.id.export)::isEnabled);
        View picker = screen.findViewById(R.id.color_picker_view);
        View photoArea = screen.findViewById(R.id.fl_color_picker);
        assertTrue(picker.getTop() >= photoArea.getHeight());

        View window = screen.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        screen.findViewById(R.id.cl_color_picker).performClick();
        waitFor(() -> { window.draw(frame); return screen.findViewById(R.id.cl_handle).getTop() == 0 && picker.getTop() < photoArea.getHeight(); }); // each frame drawn moves the slide on
        screen.onBackPressed();
        waitFor(() -> { window.draw(frame); return picker.getTop() >= photoArea.getHeight(); });
    }

    /**
     * Opened as home's recommended list opens it; the person is cut out of the photo (a white square
     * on red: the cut-out switch answers "on the device"), once the material list is there.
     */
    private QuickArtSpiralActivity spiral() throws Exception {
        Intent intent = screens.opened(QuickArtSpiralActivity.class, personOnRed());
        intent.putExtra("gallery_image", (GalleryImage) intent.getParcelableExtra("image_bean"));
        QuickArtSpiralActivity screen = Robolectric.buildActivity(QuickArtSpiralActivity.class, intent).setup().visible().get();
        waitFor(() -> screen.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE);
        return screen;
    }

    private static SpiralView spiralView(Activity screen) {
        return (SpiralView) ((FrameLayout) screen.findViewById(R.id.fl_container)).getChildAt(0);
    }

    /** The tapped spiral's picture is laid below, its foreground (left half) above the person, and saved. */
    private static IntPredicate spiralShows(Activity screen) {
        return colour -> spiralView(screen).getBelowBitmap() != null && spiralView(screen).getBelowBitmap().getPixel(0, 0) == colour
                && screen.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE;
    }

    /**
     * The server's spirals (zips of a picture and a foreground): the free one, tapped, is downloaded
     * and laid below and above the person; the VIP one shows an unpaid user the unlock offer.
     */
    @Test
    public void spiralDownloadsTheServersMaterialAndLocksItsVipMaterial() throws Exception {
        QuickArtSpiralActivity screen = spiral();
        Bitmap[] saved = screens.exportServerThemes(screen, screen.findViewById(R.id.rv_spiral_contrast),
                "qa_spiral_orange.zip", "qa_spiral_green.zip", spiralShows(screen));
        assertEquals(GREEN, saved[0].getPixel(50, 100)); // the foreground
        assertEquals(Color.WHITE, saved[0].getPixel(120, 100)); // the person, above the picture
        assertEquals(ORANGE, saved[0].getPixel(170, 100)); // the picture
        assertEquals(ORANGE, saved[1].getPixel(50, 100));
        assertEquals(GREEN, saved[1].getPixel(170, 100));
    }

    /** Two fingers spread about the left quarter double the spiral: its foreground now covers the person's right side. */
    @Test
    public void spiralPinchScalesTheMaterialInTheSavedPicture() throws Exception {
        QuickArtSpiralActivity screen = spiral();
        tapServerMaterial(screen.findViewById(R.id.rv_spiral_contrast), "qa_spiral_orange.zip");
        waitFor(() -> spiralShows(screen).test(ORANGE));
        SpiralView view = spiralView(screen);
        pinch(view, view.getAllTranX() + 50 * view.getAllScale(), view.getAllTranY() + 100 * view.getAllScale());

        Bitmap result = screens.export(screen);
        assertEquals(GREEN, result.getPixel(120, 100));
        assertEquals(ORANGE, result.getPixel(170, 100));
    }

    /**
     * Opened as the home list opens it; the server's starry sky, tapped, is downloaded, stands
     * round the person (screened with it) and is saved; its VIP sky shows an unpaid user the offer.
     */
    @Test
    public void starryAvatarPutsThePhotoInTheServersSkyAndLocksItsVipSky() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 40; x < 160; x++) for (int y = 40; y < 160; y++) photo.setPixel(x, y, RED); // the person
        Intent intent = new Intent(screens.app, QuickArtStarryAvatarActivity.class).putExtra("intent_click_position", 10016)
                .putExtra("gallery_image", screens.picked(photo)).putExtra("recommendBean", new RecommendData());
        QuickArtStarryAvatarActivity screen = Robolectric.buildActivity(QuickArtStarryAvatarActivity.class, intent).setup().visible().get();
        StarrySkyView view = (StarrySkyView) ((FrameLayout) screen.findViewById(R.id.fl_container)).getChildAt(0);

        Bitmap[] saved = screens.exportServerThemes(screen, screen.findViewById(R.id.recycler_view), "qa_orange.png", "qa_green.png",
                colour -> view.getStarryBitmap() != null && view.getStarryBitmap().getPixel(100, 20) == colour);
        assertEquals(ORANGE, saved[0].getPixel(100, 20)); // above the photo, shrunk to 70 % about its bottom
        int person = saved[0].getPixel(100, 150);
        assertTrue(Color.red(person) > 150 && Color.green(person) > Color.green(RED));
        assertEquals(GREEN, saved[1].getPixel(100, 20));
    }

    /** Tapping the first sky hides the size bar, and it stays hidden once that sky is shown. */
    @Test
    public void starryAvatarHidesTheSizeBarForItsFirstSky() throws Exception {
        Intent intent = new Intent(screens.app, QuickArtStarryAvatarActivity.class).putExtra("intent_click_position", 10016)
                .putExtra("gallery_image", screens.picked(personOnRed())).putExtra("recommendBean", new RecommendData());
        QuickArtStarryAvatarActivity screen = Robolectric.buildActivity(QuickArtStarryAvatarActivity.class, intent).setup().visible().get();
        StarrySkyView view = (StarrySkyView) ((FrameLayout) screen.findViewById(R.id.fl_container)).getChildAt(0);
        View size = screen.findViewById(R.id.tsb_size);
        waitFor(() -> view.getStarryBitmap() != null && size.getVisibility() == View.VISIBLE);
        Bitmap before = view.getStarryBitmap();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> view.getStarryBitmap() != before);
        assertEquals(View.INVISIBLE, size.getVisibility());
    }

    /**
     * Opened as the home list opens it after the gallery pick, with the sky model downloaded: the
     * photo's sky is found; the server's sky, tapped, is downloaded, laid behind the ground and
     * saved; its VIP sky opens the VIP page for an unpaid user.
     */
    @Test
    public void replaceSkyLaysTheServersSkyBehindTheGroundAndLocksItsVipSky() throws Exception {
        Files.write(new File(AppDownloadResourceRepository.getInstance().getFilePath("model_sky", "model")).toPath(), new byte[]{1});
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(90, 150, 230)); // the sky
        for (int x = 0; x < 200; x++) for (int y = 100; y < 200; y++) photo.setPixel(x, y, Color.rgb(40, 120, 40));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ReplaceSkyActivity.startWithRecommend(home, screens.picked(photo), null, 10016);
        ReplaceSkyActivity screen = Robolectric.buildActivity(ReplaceSkyActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        waitFor(() -> screen.adapter != null && screen.layoutProcessing.getVisibility() == View.GONE && screen.export.isEnabled());

        // the sky's fusion, then its feathering (50 each), are done once the feathered picture is there
        Bitmap[] saved = screens.exportServerThemes(screen, screen.rvSkyContrast, "qa_orange.png", "qa_green.png",
                colour -> screen.skyView.getMaterialBitmap() != null && screen.skyView.getMaterialBitmap().getPixel(0, 0) == colour
                        && screen.layoutProcessing.getVisibility() == View.GONE && screen.tvFeatherValue.getText().toString().equals("50")
                        && BitmapUtil.isUseful(screen.skyView.getDisplayBitmap()));
        int sky = saved[0].getPixel(100, 20);
        assertTrue(Color.red(sky) > 150 && Color.blue(sky) < 120); // the orange sky, over the blue
        int ground = saved[0].getPixel(100, 180);
        assertTrue(Color.green(ground) > Color.red(ground) && Color.green(ground) > Color.blue(ground));
        sky = saved[1].getPixel(100, 20);
        assertTrue(Color.green(sky) > Color.red(sky) && Color.green(sky) > Color.blue(sky)); // the green sky
    }
}
