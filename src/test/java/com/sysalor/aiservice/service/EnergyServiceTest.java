package com.sysalor.aiservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sysalor.aiservice.AIServiceLib;
import com.sysalor.aiservice.api.ErrorCode;
import com.sysalor.aiservice.api.ServiceApis;
import com.sysalor.aiservice.bean.AiServiceOptions;
import com.sysalor.aiservice.bean.AiServiceResultBean;
import com.sysalor.aiservice.repository.cutout.ServiceCutoutRepository;

import example.aiservice.AiServiceStandIn;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnergyServiceTest {
    /**
     * A field of the test instance, so each test method gets a fresh server.
     */
    private final AiServiceStandIn server = new AiServiceStandIn();

    @Before
    public void setUp() throws Exception {
        ServiceApis.setBaseUrl(server.start());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * ARGB_8888 keeps an alpha channel, which the cutout checks read; eraseColor fills all 64
     * pixels with one colour.
     */
    private static Bitmap picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void cartoonUploadsWaitsAndDownloadsTheServersPicture() throws Exception {
        // The continuation from runBlocking goes to the suspend function cartoon, so the call
        // blocks until the job has finished.
        AiServiceResultBean result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                AIServiceLib.getEnergyService().cartoon(picture(Color.rgb(100, 150, 200)), 0, new AiServiceOptions(), null, c));

        assertEquals(ErrorCode.SUCCESS, result.getErrorCode());
        // The expected colour is not the input (100, 150, 200), so a match shows the file at the
        // content path holds the server's picture and not the upload.
        assertEquals(Color.rgb(85, 170, 255), BitmapFactory.decodeFile(result.getContentPath()).getPixel(3, 3));
    }

    @Test
    public void theRxCutoutUploadsWaitsAndDownloadsTheServersCutout() {
        Bitmap source = picture(Color.WHITE);
        // A 4x4 black square at x and y 2..5 inside a white 8x8 picture.
        for (int x = 2; x < 6; x++) for (int y = 2; y < 6; y++) source.setPixel(x, y, Color.BLACK);

        // blockingFirst waits for the first cutout the Observable emits.
        Bitmap cutout = ServiceCutoutRepository.getINSTANCE().serviceCut(source, false).blockingFirst();

        // Progress reads 100 once the job is done; the white corner becomes fully transparent and
        // the black centre stays.
        assertEquals(100, ServiceCutoutRepository.getINSTANCE().getProgress());
        assertEquals(0, Color.alpha(cutout.getPixel(0, 0)));
        assertEquals(Color.BLACK, cutout.getPixel(3, 3));
    }

    @Test
    public void anUnreachableServerFailsTheJobAndTheRxCutoutFallsBackToTheLocalOne() throws Exception {
        // Stopping the server first makes both the coroutine job and the Rx cutout fail to reach
        // it.
        server.stop();
        Bitmap source = picture(Color.RED);

        AiServiceResultBean result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                AIServiceLib.getEnergyService().cutoutImage(source, new AiServiceOptions(), c));
        assertNotEquals(ErrorCode.SUCCESS, result.getErrorCode());
        // The same source through the Rx path still emits a bitmap, of the source's width.
        Bitmap local = ServiceCutoutRepository.getINSTANCE().serviceCut(source, false).blockingFirst();
        assertEquals(source.getWidth(), local.getWidth());
    }

    @Test
    public void removalFillsTheMaskedPixelsFromTheirNeighbours() {
        Bitmap source = picture(Color.BLUE);
        source.setPixel(4, 4, Color.RED);
        Bitmap mask = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A fresh bitmap is all zeros, so only the white pixel at (4, 4) is masked.
        mask.setPixel(4, 4, Color.WHITE);

        Bitmap result = AIServiceLib.getLocalAiService().blemishRemoval(source, mask);

        // The masked red pixel is expected to take the blue of its neighbours, while an unmasked
        // pixel keeps its own colour.
        assertEquals(Color.BLUE, result.getPixel(4, 4));
        assertEquals(Color.BLUE, result.getPixel(0, 0));
    }
}
