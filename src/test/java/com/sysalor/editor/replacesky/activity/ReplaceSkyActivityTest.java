package com.sysalor.editor.replacesky.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.aiservice.api.ServiceApis;
import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.replacesky.adapter.ReplaceSkyAdapterNew;
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean;
import com.sysalor.editor.view.sky.SkyView;
import example.aiservice.AiServiceStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The replace-sky screen, opened as the editor's home panel opens it (ReplaceSkyActivity.startActivityForResult
// from its fragment, the picture saved to a file): the sky is found through the AI server, a sky from
// the material server's list is downloaded on a first tap and laid behind the picture on the next,
// and export hands the result back to the editor.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplaceSkyActivityTest {

    @ClassRule
    public static final MaterialServerRule materials = new MaterialServerRule();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** A grey sky over green ground, saved to a file, as the gallery hands a picture on. */
    private static GalleryImage picture(String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 20; y++) picture.setPixel(x, y, Color.LTGRAY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));
        return image;
    }

    private static SkyView skyView(ReplaceSkyActivity activity) {
        android.view.ViewGroup container = activity.findViewById(R.id.fl_container);
        return container.getChildCount() > 0 ? (SkyView) container.getChildAt(0) : null;
    }

    /** A tap on the server's sky (the list's second item); the first tap downloads it. */
    private static void tapSky(ReplaceSkyActivity activity) {
        // Not a double tap with an earlier test's last tap (the clock starts again for each test).
        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        RecyclerView list = activity.findViewById(R.id.rv_sky);
        ReplaceSkyAdapterNew adapter = (ReplaceSkyAdapterNew) list.getAdapter();
        list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 1).itemView.performClick();
    }

    /** Export to the editor: the sky, reddish, is at the top; the ground stays green. */
    private static void assertTheSkyIsExported(ReplaceSkyActivity activity) throws Exception {
        BitmapCache.INSTANCE.setOutputBitmap(null);
        activity.findViewById(R.id.iv_export_editor).performClick();
        await(() -> BitmapCache.INSTANCE.getOutputBitmap() != null);
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        int top = result.getPixel(20, 5);
        assertTrue(Color.red(top) > Color.green(top) + 40 && Color.red(top) > Color.blue(top) + 40);
        assertEquals(Color.GREEN, result.getPixel(20, 35));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The screen on the picture, opened from the editor's home panel, once the picture's sky is found. */
    private static ReplaceSkyActivity open() throws Exception {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment home = new Fragment();
        editor.getSupportFragmentManager().beginTransaction().add(home, "home").commitNow();
        ReplaceSkyActivity.Companion.startActivityForResult(home, picture("sky_picture.png"), 10048, 1033);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        ReplaceSkyActivity activity = Robolectric.buildActivity(ReplaceSkyActivity.class, intent).setup().visible().get();

        ReplaceSkyAdapterNew adapter = (ReplaceSkyAdapterNew) ((RecyclerView) activity.findViewById(R.id.rv_sky)).getAdapter();
        await(() -> skyView(activity) != null && adapter.getData().size() >= 2);
        return activity;
    }

    /** The screen with the server's sky applied. */
    private static ReplaceSkyActivity openWithTheSky() throws Exception {
        ReplaceSkyActivity activity = open();
        ReplaceSkyAdapterNew adapter = (ReplaceSkyAdapterNew) ((RecyclerView) activity.findViewById(R.id.rv_sky)).getAdapter();
        SkyView skyView = skyView(activity);
        ReplaceSkyBean sky = adapter.getData().get(1);
        assertEquals("Sunset", sky.getThemeTitle());

        tapSky(activity);
        await(sky::isExists);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapSky(activity);
        await(() -> !skyView.isLock());
        return activity;
    }

    @Test
    public void aDownloadedSkyIsLaidBehindThePictureAndGoesBackToTheEditor() throws Exception {
        AiServiceStandIn ai = new AiServiceStandIn();
        ServiceApis.setBaseUrl(ai.start());
        ReplaceSkyActivity activity = openWithTheSky();
        assertTheSkyIsExported(activity);
        ai.stop();
    }

    // With no sky chosen, export hands back the whole photo, its own grey sky too (it came back
    // see-through: the picture with its sky cut out).
    @Test
    public void withNoSkyChosenTheWholePhotoGoesBack() throws Exception {
        AiServiceStandIn ai = new AiServiceStandIn();
        ServiceApis.setBaseUrl(ai.start());
        ReplaceSkyActivity activity = open();
        BitmapCache.INSTANCE.setOutputBitmap(null);
        activity.findViewById(R.id.iv_export_editor).performClick();
        await(() -> BitmapCache.INSTANCE.getOutputBitmap() != null);
        assertEquals(Color.LTGRAY, BitmapCache.INSTANCE.getOutputBitmap().getPixel(20, 5));
        assertEquals(Color.GREEN, BitmapCache.INSTANCE.getOutputBitmap().getPixel(20, 35));
        ai.stop();
    }

    // The album button's new photo starts with no sky chosen: a tap on the sky that was in use
    // lays it behind the new photo (it opened the sky's settings before).
    @Test
    public void afterANewPhotoATapOnTheSkyInUseAppliesItAgain() throws Exception {
        AiServiceStandIn ai = new AiServiceStandIn();
        ServiceApis.setBaseUrl(ai.start());
        ReplaceSkyActivity activity = openWithTheSky();
        // The new photo is shown at once, and again once its sky is found.
        int[] shown = {0};
        ((android.view.ViewGroup) activity.findViewById(R.id.fl_container)).setOnHierarchyChangeListener(
                new android.view.ViewGroup.OnHierarchyChangeListener() {
                    @Override public void onChildViewAdded(android.view.View parent, android.view.View child) { shown[0]++; }
                    @Override public void onChildViewRemoved(android.view.View parent, android.view.View child) { }
                });

        ClickUtil.INSTANCE.isFastDoubleClick(0, 0);
        activity.findViewById(R.id.iv_photo_album).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("sysalor.gallery.image", picture("sky_picture2.png")));
        await(() -> shown[0] == 2 && activity.findViewById(R.id.process_loading).getVisibility() != android.view.View.VISIBLE);

        tapSky(activity);
        await(() -> !skyView(activity).isLock());
        assertTheSkyIsExported(activity);
        ai.stop();
    }
}
