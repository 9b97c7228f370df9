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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.quickart.App;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.quickart.adapter.quickart.QuickArtMaterialAdapter;
import com.sysalor.quickart.bean.quickart.IMaterialBean;
import com.sysalor.quickarte.R;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickartlib.view.solidcolor.SolidColorView;
import com.sysalor.quickartlib.view.starrysky.StarrySkyView;
import com.sysalor.component.bean.RecommendData;
import com.sysalor.quickart.repositorys.AppDownloadResourceRepository;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
 * The quick-art screens that work on a coloured photo with the user's controls (simple colour,
 * spiral, starry avatar, replace sky), each opened as the function detail screen opens it after
 * the gallery pick; export saves the result to the album and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickArtPaintedEffectScreensTest {
    private static final int RED = Color.rgb(200, 30, 30);
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the album receives: the media store's first insert in a test is ".../1". */
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    @Before
    public void grantStorageAndCatchTheAlbum() {
        ClickUtil.isFastDoubleClick(0, 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
    }

    /** A 200x200 red photo, as the gallery hands it on. */
    private Intent picked(Class<? extends Activity> screen) throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        File file = new File(app.getCacheDir(), "red.png");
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

    /** Exports, and returns the picture that went to the album. */
    private Bitmap export(Activity screen) throws Exception {
        screen.findViewById(com.sysalor.common.R.id.export).performClick();
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    }

    private static boolean grey(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    /** A finger stroke across the picture's middle; the brush works 200 px above the finger. */
    private static void paintAcrossTheMiddle(SolidColorView view) {
        float y = view.getAllTranY() + 100 * view.getAllScale() + 200;
        long down = SystemClock.uptimeMillis();
        float x0 = view.getAllTranX() + 70 * view.getAllScale();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 12; i++) {
            float x = view.getAllTranX() + (70 + 5 * i) * view.getAllScale();
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x0, y, 0));
    }

    @Test
    public void simpleColorKeepsThePaintedColourAndSavesTheRestGrey() throws Exception {
        QuickArtSimpleColorActivity screen = Robolectric.buildActivity(QuickArtSimpleColorActivity.class,
                picked(QuickArtSimpleColorActivity.class)).setup().visible().get();
        View exportButton = screen.findViewById(com.sysalor.common.R.id.export);
        waitFor(exportButton::isEnabled);

        paintAcrossTheMiddle(screen.solidColorView);
        App.getApp().setVip(true); // a VIP's export saves at once, with no rewarded ad
        Bitmap result;
        try {
            result = export(screen);
        } finally {
            App.getApp().setVip(false);
        }

        assertEquals(RED, result.getPixel(100, 100));
        assertTrue(grey(result.getPixel(100, 20)));
        assertTrue(grey(result.getPixel(20, 180)));
    }

    private String png(String name, int width, int height, int leftColor, int rightColor) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? leftColor : rightColor);
            }
        }
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Opened as the function detail screen opens it; the person is cut out of the photo (a white
     * square on red: the cut-out switch answers "on the device"), and a tapped spiral material is
     * laid below and above the person and saved.
     */
    @Test
    public void spiralSavesThePhotoWithTheTappedMaterialAndShares() throws Exception {
        Intent intent = picked(QuickArtSpiralActivity.class);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(photo).drawRect(60, 60, 140, 140, white);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "red.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        intent.putExtra("gallery_image", (GalleryImage) intent.getParcelableExtra("image_bean"));
        QuickArtSpiralActivity screen = Robolectric.buildActivity(QuickArtSpiralActivity.class, intent).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_spiral_contrast);
        QuickArtMaterialAdapter adapter = (QuickArtMaterialAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() >= 2); // the photo's own entry and a separator

        IMaterialBean material = new IMaterialBean();
        material.setType(IMaterialBean.ITEM_MATERIAL);
        material.setExists(true);
        material.setPicMaterialLoadSealed(new MaterialLoadSealed.FileMaterial(png("below.png", 100, 100, Color.BLUE, Color.BLUE)));
        material.setFgMaterialLoadSealed(new MaterialLoadSealed.FileMaterial(png("above.png", 100, 100, Color.GREEN, Color.TRANSPARENT)));
        adapter.addData(material);
        int position = adapter.getData().size() - 1;
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).getItemViewType() == IMaterialBean.ITEM_MATERIAL);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        waitFor(() -> material.getSelect() && screen.findViewById(com.sysalor.common.R.id.layout_processing).getVisibility() == View.GONE);

        Bitmap result = export(screen);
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
        File file = new File(app.getCacheDir(), "person.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));
        Intent intent = new Intent(app, QuickArtStarryAvatarActivity.class).putExtra("intent_click_position", 10016)
                .putExtra("gallery_image", image).putExtra("recommendBean", new RecommendData());
        QuickArtStarryAvatarActivity screen = Robolectric.buildActivity(QuickArtStarryAvatarActivity.class, intent).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() >= 8 && list.findViewHolderForAdapterPosition(1) != null);
        StarrySkyView view = (StarrySkyView) ((FrameLayout) screen.findViewById(R.id.fl_container)).getChildAt(0);
        int sky = Color.rgb(40, 16, 80); // a cut-out service may put the first sky in before the tap

        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the second built-in sky
        waitFor(() -> view.getStarryBitmap() != null && view.getStarryBitmap().getPixel(100, 20) == sky);

        Bitmap result = export(screen);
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
        File file = new File(app.getCacheDir(), "landscape.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ReplaceSkyActivity.startWithRecommend(home, image, null, 10016);
        ReplaceSkyActivity screen = Robolectric.buildActivity(ReplaceSkyActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        View processing = screen.findViewById(com.sysalor.common.R.id.layout_processing);
        waitFor(() -> screen.adapter != null && screen.adapter.getData().size() >= 2
                && processing.getVisibility() == View.GONE && screen.export.isEnabled());

        IMaterialBean sunset = new IMaterialBean();
        sunset.setType(IMaterialBean.ITEM_MATERIAL);
        sunset.setExists(true);
        sunset.setPicMaterialLoadSealed(new MaterialLoadSealed.FileMaterial(png("sunset.png", 100, 60, Color.rgb(230, 120, 30), Color.rgb(230, 120, 30))));
        screen.adapter.addData(sunset);
        int position = screen.adapter.getData().size() - 1;
        waitFor(() -> screen.rvSkyContrast.findViewHolderForAdapterPosition(position) != null
                && screen.rvSkyContrast.findViewHolderForAdapterPosition(position).getItemViewType() == IMaterialBean.ITEM_MATERIAL);
        screen.rvSkyContrast.findViewHolderForAdapterPosition(position).itemView.performClick();
        // the sky's fusion, then its feathering (50 each), are done once the feathered picture is there
        waitFor(() -> sunset.getSelect() && screen.tvFeatherValue.getText().toString().equals("50")
                && BitmapUtil.isUseful(screen.skyView.getDisplayBitmap()));

        Bitmap result = export(screen);
        int sky = result.getPixel(100, 20);
        assertTrue(Color.red(sky) > 150 && Color.blue(sky) < 120); // the sunset, over the blue
        int ground = result.getPixel(100, 180);
        assertTrue(Color.green(ground) > Color.red(ground) && Color.green(ground) > Color.blue(ground));
    }
}
