package com.sysalor.quickart.ui.activity.quickart;

import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.RED;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.halves;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.personOnRed;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.strokeAcrossTheMiddle;
import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.component.bean.RecommendData;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.quickart.QuickArtMaterialAdapter;
import com.sysalor.quickart.bean.quickart.IMaterialBean;
import com.sysalor.quickart.repositorys.AppDownloadResourceRepository;
import com.sysalor.quickarte.R;
import com.sysalor.quickartlib.view.solidcolor.SolidColorView;
import com.sysalor.quickartlib.view.starrysky.StarrySkyView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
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
    private final QuickArtScreenTestSupport screens = new QuickArtScreenTestSupport();

    @Before
    public void catchTheAlbum() {
        screens.catchTheAlbum();
    }

    private static boolean grey(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    /** A material on the device, whose picture is the given one. */
    private IMaterialBean material(Bitmap picture) throws Exception {
        IMaterialBean material = new IMaterialBean();
        material.setType(IMaterialBean.ITEM_MATERIAL);
        material.setExists(true);
        material.setPicMaterialLoadSealed(new MaterialLoadSealed.FileMaterial(screens.png("material.png", picture).getAbsolutePath()));
        return material;
    }

    /** The material put at the end of the screen's material row, as a page of the material server would, and tapped. */
    private static void addAndTap(RecyclerView list, QuickArtMaterialAdapter adapter, IMaterialBean material) throws Exception {
        adapter.addData(material);
        int position = adapter.getData().size() - 1;
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).getItemViewType() == IMaterialBean.ITEM_MATERIAL);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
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

    /**
     * Opened as the function detail screen opens it; the person is cut out of the photo (a white
     * square on red: the cut-out switch answers "on the device"), and a tapped spiral material is
     * laid below and above the person and saved.
     */
    @Test
    public void spiralSavesThePhotoWithTheTappedMaterialAndShares() throws Exception {
        Intent intent = screens.opened(QuickArtSpiralActivity.class, personOnRed());
        intent.putExtra("gallery_image", (GalleryImage) intent.getParcelableExtra("image_bean"));
        QuickArtSpiralActivity screen = Robolectric.buildActivity(QuickArtSpiralActivity.class, intent).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_spiral_contrast);
        QuickArtMaterialAdapter adapter = (QuickArtMaterialAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() >= 2); // the photo's own entry and a separator

        IMaterialBean material = material(halves(100, 100, Color.BLUE, Color.BLUE));
        material.setFgMaterialLoadSealed(new MaterialLoadSealed.FileMaterial(screens.png("above.png", halves(100, 100, Color.GREEN, Color.TRANSPARENT)).getAbsolutePath()));
        addAndTap(list, adapter, material);
        waitFor(() -> material.getSelect() && screen.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE);

        Bitmap result = screens.export(screen);
        assertEquals(Color.GREEN, result.getPixel(50, 100));
        assertEquals(Color.WHITE, result.getPixel(120, 100)); // the person, above the material's picture
        assertEquals(Color.BLUE, result.getPixel(170, 100));
    }

    /** Opened as the home list opens it; the tapped sky stands round the person, who is screened with it, and is saved. */
    @Test
    public void starryAvatarPutsThePhotoInTheTappedSkyAndSaves() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 40; x < 160; x++) for (int y = 40; y < 160; y++) photo.setPixel(x, y, RED); // the person
        Intent intent = new Intent(screens.app, QuickArtStarryAvatarActivity.class).putExtra("intent_click_position", 10016)
                .putExtra("gallery_image", screens.picked(photo)).putExtra("recommendBean", new RecommendData());
        QuickArtStarryAvatarActivity screen = Robolectric.buildActivity(QuickArtStarryAvatarActivity.class, intent).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 8 && list.findViewHolderForAdapterPosition(1) != null);
        StarrySkyView view = (StarrySkyView) ((FrameLayout) screen.findViewById(R.id.fl_container)).getChildAt(0);
        int sky = Color.rgb(40, 16, 80); // a cut-out service may put the first sky in before the tap

        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the second built-in sky
        waitFor(() -> view.getStarryBitmap() != null && view.getStarryBitmap().getPixel(100, 20) == sky);

        Bitmap result = screens.export(screen);
        assertEquals(sky, result.getPixel(100, 20)); // above the photo, shrunk to 70 % about its bottom
        int person = result.getPixel(100, 150);
        assertTrue(Color.red(person) > 150 && Color.blue(person) > Color.blue(RED));
    }

    /**
     * Opened as the home list opens it after the gallery pick, with the sky model downloaded: the
     * photo's sky is found, a tapped sky is laid behind the ground, and the photo is saved with it.
     */
    @Test
    public void replaceSkyLaysTheTappedSkyBehindTheGroundAndSaves() throws Exception {
        Files.write(new File(AppDownloadResourceRepository.getInstance().getFilePath("model_sky", "model")).toPath(), new byte[]{1});
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(90, 150, 230)); // the sky
        for (int x = 0; x < 200; x++) for (int y = 100; y < 200; y++) photo.setPixel(x, y, Color.rgb(40, 120, 40));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ReplaceSkyActivity.startWithRecommend(home, screens.picked(photo), null, 10016);
        ReplaceSkyActivity screen = Robolectric.buildActivity(ReplaceSkyActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        View processing = screen.findViewById(com.sysalor.common.R.id.layout_processing);
        waitFor(() -> screen.adapter != null && screen.adapter.getData().size() >= 2
                && processing.getVisibility() == View.GONE && screen.export.isEnabled());

        int orange = Color.rgb(230, 120, 30);
        IMaterialBean sunset = material(halves(100, 60, orange, orange));
        addAndTap(screen.rvSkyContrast, screen.adapter, sunset);
        // the sky's fusion, then its feathering (50 each), are done once the feathered picture is there
        waitFor(() -> sunset.getSelect() && screen.tvFeatherValue.getText().toString().equals("50")
                && BitmapUtil.isUseful(screen.skyView.getDisplayBitmap()));

        Bitmap result = screens.export(screen);
        int sky = result.getPixel(100, 20);
        assertTrue(Color.red(sky) > 150 && Color.blue(sky) < 120); // the sunset, over the blue
        int ground = result.getPixel(100, 180);
        assertTrue(Color.green(ground) > Color.red(ground) && Color.green(ground) > Color.blue(ground));
    }
}
