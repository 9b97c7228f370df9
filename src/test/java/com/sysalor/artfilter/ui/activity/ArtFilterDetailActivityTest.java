package com.sysalor.artfilter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sysalor.aiservice.api.ServiceApis;
import com.sysalor.common.util.EnvironmentUtil;
import com.sysalor.component.bean.RecommendData;
import com.sysalor.component.service.artfilter.wrap.ArtFilterServiceWrap;

import example.aiservice.AiServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtFilterDetailActivityTest {
    private final AiServiceStandIn server = new AiServiceStandIn();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHomeOpenerAppliesTheArtFilterToThePhotoAndSaves() throws Exception {
        ServiceApis.setBaseUrl(server.start());
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(100, 150, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ArtFilterServiceWrap.INSTANCE.startArtFilterDetail(app, "oil", new RecommendData(), Uri.fromFile(photo));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ArtFilterDetailActivity activity = Robolectric.buildActivity(ArtFilterDetailActivity.class, intent).setup().get();

        waitFor(() -> activity.getArtFilterView() != null && activity.getArtFilterView().getOverlayBitmap() != null);
        assertEquals(Color.rgb(85, 170, 255), activity.getArtFilterView().getOverlayBitmap().getPixel(3, 3));

        activity.findViewById(com.sysalor.artfilter.R.id.tv_save).performClick();
        File dir = EnvironmentUtil.INSTANCE.getInternalStorageDirectory(app, Environment.DIRECTORY_DCIM + File.separator + "tempEdit");
        waitFor(() -> saved(dir) != null);
        Bitmap saved = saved(dir);
        assertNotNull(saved);
        assertEquals(Color.rgb(85, 170, 255), saved.getPixel(3, 3));
    }

    private static Bitmap saved(File dir) {
        File[] files = dir.listFiles();
        return files == null || files.length == 0 ? null : BitmapFactory.decodeFile(files[0].getPath());
    }

    private static void waitFor(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
