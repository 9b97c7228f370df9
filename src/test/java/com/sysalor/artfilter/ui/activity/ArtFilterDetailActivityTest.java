package com.sysalor.artfilter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.aiservice.api.ServiceApis;
import com.sysalor.artfilter.R;
import com.sysalor.artfilter.bean.ArtFilterDataBean;
import com.sysalor.artfilter.bean.MaterialCenterMutipleEntity;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.BaseContext;
import com.sysalor.common.util.EnvironmentUtil;
import com.sysalor.component.bean.RecommendData;
import com.sysalor.component.service.artfilter.wrap.ArtFilterServiceWrap;
import com.sysalor.quickart.ui.activity.VipPromotionActivity;

import example.aiservice.AiServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The art filter as home opens it after the gallery pick, on an 80x60 photo of four coloured blocks,
 * with the AI service's stand-in painting each style and the material server's stand-in serving
 * the material center's themes ("Painting": Oil and Sketch; "Neon": a VIP style).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtFilterDetailActivityTest {
    /**
     * Static so one server serves the whole class; it is started in startServers and stopped in
     * stopServers.
     */
    private static final AiServiceStandIn ai = new AiServiceStandIn();
    /**
     * Overwritten by each openFromHome; aStylePickedAfterTheScreenIsMadeAgainIsApplied uses it to
     * recreate the screen.
     */
    private static ActivityController<ArtFilterDetailActivity> opened;
    @ClassRule
    public static final MaterialServerRule materials = new MaterialServerRule();

    @BeforeClass
    public static void startServers() throws Exception {
        ServiceApis.setBaseUrl(ai.start());
    }

    @AfterClass
    public static void stopServers() {
        ai.stop();
    }

    @Test
    public void theHomeOpenerAppliesTheArtFilterToThePhotoAndSaves() throws Exception {
        ArtFilterDetailActivity activity = openFromHome();
        Bitmap oil = activity.getArtFilterView().getOverlayBitmap();
        // the style's picture is painted from the photo: each block keeps a colour of its own
        for (int i = 1; i < 4; i++) assertNotEquals(pixel(oil, 0), pixel(oil, i));

        // Saving writes to the DCIM/tempEdit folder in internal storage; waitFor polls until a
        // file there decodes.
        activity.findViewById(R.id.tv_save).performClick();
        File dir = EnvironmentUtil.INSTANCE.getInternalStorageDirectory(activity, Environment.DIRECTORY_DCIM + File.separator + "tempEdit");
        waitFor(() -> saved(dir) != null);
        // pixel() samples by fractions of the size, so the saved file is compared block by block
        // with the overlay even if their sizes differ.
        for (int i = 0; i < 4; i++) assertEquals(pixel(oil, i), pixel(saved(dir), i));
    }

    /** "More" opens the material center; the style picked there is stored, listed, selected and applied: a picture of its own. */
    @Test
    public void aStylePickedInTheMaterialCenterIsAddedAndAppliedInItsOwnPicture() throws Exception {
        ArtFilterDetailActivity activity = openFromHome();
        // Kept by reference: the waits below compare identity to see that a new picture has been
        // set.
        Bitmap oil = activity.getArtFilterView().getOverlayBitmap();

        // Style 1 of "Painting" is Sketch, the tile looked up by name further down.
        pickInTheMaterialCenter(activity, "Painting", 1);
        waitFor(() -> activity.getArtFilterView().getOverlayBitmap() != oil);
        Bitmap sketch = activity.getArtFilterView().getOverlayBitmap();
        for (int i = 0; i < 4; i++) assertNotEquals(pixel(oil, i), pixel(sketch, i));
        // get() throws if no Sketch tile was added to the list, which fails the test.
        ArtFilterDataBean tile = tiles(activity).stream().filter(t -> t.getFilterName().equals("Sketch")).findFirst().get();
        assertTrue(tile.getSelect());
    }

    /** A VIP style opens the VIP offer while unpaid and its picture is not made; a VIP's tap applies it. */
    @Test
    public void aVipStyleOpensTheOfferWhileUnpaidAndIsAppliedForAVip() throws Exception {
        ArtFilterDetailActivity activity = openFromHome();
        Bitmap oil = activity.getArtFilterView().getOverlayBitmap();

        pickInTheMaterialCenter(activity, "Neon", 0);
        Intent[] offer = new Intent[1];
        // The assignment inside the condition keeps the started intent, because
        // getNextStartedActivity removes it from the queue.
        waitFor(() -> (offer[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(VipPromotionActivity.class.getName(), offer[0].getComponent().getClassName());
        // The same object as before, so no picture was made for the unpaid pick.
        assertTrue(activity.getArtFilterView().getOverlayBitmap() == oil);

        // VIP is a flag on the shared BaseContext; finally resets it so later tests run unpaid
        // even if this one fails.
        BaseContext.getInstance().setVip(true);
        try {
            // The Neon tile is expected in the list after the unpaid pick, and tapping it as a VIP
            // applies it.
            tap(tileList(activity), indexOf(tiles(activity), t -> t.getFilterName().equals("Neon")));
            waitFor(() -> activity.getArtFilterView().getOverlayBitmap() != oil);
        } finally {
            BaseContext.getInstance().setVip(false);
        }
        assertNotEquals(pixel(oil, 0), pixel(activity.getArtFilterView().getOverlayBitmap(), 0));
    }

    /** The screen made again (a turned phone): the style picked from its list in the material center is applied. */
    @Test
    public void aStylePickedAfterTheScreenIsMadeAgainIsApplied() throws Exception {
        openFromHome();
        // recreate() destroys the activity and builds a new one, and get() returns that new
        // instance, whose view and picture must be waited for again.
        ArtFilterDetailActivity activity = opened.recreate().get();
        waitFor(() -> activity.getArtFilterView() != null && activity.getArtFilterView().getOverlayBitmap() != null);
        Bitmap oil = activity.getArtFilterView().getOverlayBitmap();

        pickInTheMaterialCenter(activity, "Painting", 1);
        waitFor(() -> activity.getArtFilterView().getOverlayBitmap() != oil);
        assertNotEquals(pixel(oil, 0), pixel(activity.getArtFilterView().getOverlayBitmap(), 0));
    }

    private static ArtFilterDetailActivity openFromHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        int[] colours = {Color.rgb(200, 40, 40), Color.rgb(40, 200, 40), Color.rgb(40, 40, 200), Color.rgb(220, 220, 60)};
        for (int x = 0; x < 80; x++) {
            // Four 40x30 blocks indexed (x / 40) + 2 * (y / 30): x = 50, y = 10 gives 1 (top
            // right), and x = 10, y = 40 gives 2 (bottom left).
            for (int y = 0; y < 60; y++) picture.setPixel(x, y, colours[(x / 40) + 2 * (y / 30)]);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so each block keeps its exact colour; the quality argument does not
            // apply to it.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArtFilterServiceWrap.INSTANCE.startArtFilterDetail(app, "oil", new RecommendData(), Uri.fromFile(photo));
        // startArtFilterDetail started the screen on the application, so its intent is taken from
        // the application's queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() takes the activity through create, start and resume before the picture is
        // awaited.
        opened = Robolectric.buildActivity(ArtFilterDetailActivity.class, intent).setup();
        ArtFilterDetailActivity activity = opened.get();
        waitFor(() -> activity.getArtFilterView() != null && activity.getArtFilterView().getOverlayBitmap() != null);
        assertNotNull(activity.getArtFilterView().getOverlayBitmap());
        return activity;
    }

    /** Taps the list's "More" tile, the theme and its style in the material center, and hands the center's answer back. */
    private static void pickInTheMaterialCenter(ArtFilterDetailActivity activity, String theme, int style) throws Exception {
        // Tiles arrive asynchronously; the list must be filled before its More tile can be found.
        waitFor(() -> !tiles(activity).isEmpty());
        // Item type 2 marks the More tile in this list.
        tap(tileList(activity), indexOf(tiles(activity), t -> t.getItemType() == 2));
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialCenterActivity.class.getName(), more.getComponent().getClassName());

        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, more).setup().get();
        RecyclerView themes = center.findViewById(R.id.fragment_material_center_list).findViewById(R.id.recycler_view);
        // More than one entry means the themes from the material server have arrived.
        waitFor(() -> themes.getAdapter().getItemCount() > 1);
        @SuppressWarnings("unchecked")
        List<MaterialCenterMutipleEntity> entries = (List<MaterialCenterMutipleEntity>) ((BaseQuickAdapter<?, ?>) themes.getAdapter()).getData();
        // Among theme entries of type 2, the one with the wanted title.
        tap(themes, indexOf(entries, e -> e.getItemType() == 2 && e.getThemeListBean().themeTitle.equals(theme)));
        // Lets the theme's detail list be built before its style is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(center.findViewById(R.id.fl_detail_content).findViewById(R.id.recycler_view), style);
        // The center sets its result and finishes; receiveResult then hands that result to the
        // detail screen under the More intent.
        waitFor(center::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        shadowOf(activity).receiveResult(more, Activity.RESULT_OK, shadowOf(center).getResultIntent());
    }

    /**
     * Both screens use a recycler_view id, so it is looked up inside the screen's own list
     * container.
     */
    private static RecyclerView tileList(ArtFilterDetailActivity activity) {
        return activity.findViewById(R.id.fl_art_filter_list).findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static List<ArtFilterDataBean> tiles(ArtFilterDetailActivity activity) {
        return (List<ArtFilterDataBean>) ((BaseQuickAdapter<?, ?>) tileList(activity).getAdapter()).getData();
    }

    /**
     * Linear scan; with no match, get() throws IndexOutOfBoundsException rather than returning -1.
     */
    private static <T> int indexOf(List<T> items, Predicate<T> which) {
        int position = 0;
        while (!which.test(items.get(position))) position++;
        return position;
    }

    /** Lays the list out and taps its item at [position], as a finger would. */
    private static void tap(RecyclerView list, int position) {
        // An exact 2000x1000 layout creates the view holders; an item outside it would have none,
        // and the tap would throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The middle of a block (0..3: top left, top right, bottom left, bottom right); the screen scales the photo up. */
    private static int pixel(Bitmap bitmap, int block) {
        // For the 80x60 photo, block 3 samples x = 80 * 3 / 4 = 60 and y = 60 * 3 / 4 = 45, inside
        // the 40..79 by 30..59 bottom right block.
        return bitmap.getPixel(bitmap.getWidth() * (1 + 2 * (block % 2)) / 4, bitmap.getHeight() * (1 + 2 * (block / 2)) / 4);
    }

    private static Bitmap saved(File dir) {
        File[] files = dir.listFiles();
        // Null while the folder is missing or empty; decodeFile also returns null for a file it
        // cannot decode yet, so waitFor keeps polling.
        return files == null || files.length == 0 ? null : BitmapFactory.decodeFile(files[0].getPath());
    }

    /** Up to 30 s: the AI stand-in's jobs poll once a second and are slow on a loaded machine. */
    private static void waitFor(Supplier<Boolean> done) throws InterruptedException {
        // 1200 rounds of 25 ms make the 30 s; on timeout it returns without throwing and the
        // assertions that follow report the failure.
        for (int i = 0; i < 1200 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
