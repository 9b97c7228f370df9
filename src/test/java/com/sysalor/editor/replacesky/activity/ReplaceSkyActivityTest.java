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
import com.sysalor.backend.MaterialServer;
import com.sysalor.common.bean.GalleryImage;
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
import org.junit.AfterClass;
import org.junit.BeforeClass;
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

    private static MaterialServer materials;

    // Before the application starts, which reads the server's address.
    @BeforeClass
    public static void startServer() throws Exception {
        materials = MaterialServer.start();
    }

    @AfterClass
    public static void stopServer() {
        materials.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aDownloadedSkyIsLaidBehindThePictureAndGoesBackToTheEditor() throws Exception {
        AiServiceStandIn ai = new AiServiceStandIn();
        ServiceApis.setBaseUrl(ai.start());
        // A grey sky over green ground.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 20; y++) picture.setPixel(x, y, Color.LTGRAY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sky_picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));

        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment home = new Fragment();
        editor.getSupportFragmentManager().beginTransaction().add(home, "home").commitNow();
        ReplaceSkyActivity.Companion.startActivityForResult(home, image, 10048, 1033);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        ReplaceSkyActivity activity = Robolectric.buildActivity(ReplaceSkyActivity.class, intent).setup().visible().get();

        RecyclerView list = activity.findViewById(R.id.rv_sky);
        ReplaceSkyAdapterNew adapter = (ReplaceSkyAdapterNew) list.getAdapter();
        android.view.ViewGroup container = activity.findViewById(R.id.fl_container);
        await(() -> container.getChildCount() > 0 && adapter.getData().size() >= 2);
        SkyView skyView = (SkyView) container.getChildAt(0);
        ReplaceSkyBean sky = adapter.getData().get(1);
        assertEquals("Sunset", sky.getThemeTitle());
        int position = adapter.getHeaderLayoutCount() + 1;

        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        await(sky::isExists);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        await(() -> !skyView.isLock());

        BitmapCache.INSTANCE.setOutputBitmap(null);
        activity.findViewById(R.id.iv_export_editor).performClick();
        await(() -> BitmapCache.INSTANCE.getOutputBitmap() != null);
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        int top = result.getPixel(20, 5);
        assertTrue(Color.red(top) > Color.green(top) + 40 && Color.red(top) > Color.blue(top) + 40);
        assertEquals(Color.GREEN, result.getPixel(20, 35));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ai.stop();
    }
}
