/*
 * Runs the crop screen on a request built the way the photo editor's crop tool builds it through
 * the CropIntent singleton. The input bitmap goes in a static field and the output file path in an
 * extra. waitFor polls the main looper until the OK button shows, and later until the screen
 * finishes. The test turns the solid blue 40x30 picture once, confirms, and decodes the file named
 * in the result to check its size and colour.
 */
package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;


import com.sysalor.quickart.util.CropIntent;
import com.sysalor.quickarte.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditCropActivityTest {

    /**
     * Up to 300 rounds of 10 ms each. waitFor returns quietly on timeout, so the assertions after
     * it report a condition that never became true.
     */
    private static void waitFor(Activity activity, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void turnsThePictureAndHandsTheCropBackInTheOutputFile() throws Exception {
        // the request as the photo editor builds it for its crop tool
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        String outputPath = RuntimeEnvironment.getApplication().getFilesDir()
                + "/crop/output/output_1.png";
        CropIntent cropIntent = CropIntent.getInstance();
        // The singleton's intent is shared across requests, so it is cleared before this request
        // is filled in.
        cropIntent.clear();
        CropIntent.inputBitmap = picture;
        cropIntent.intent.putExtra("crop_extra_output_path", outputPath);
        // With the component set, the same intent object can be handed straight to buildActivity.
        cropIntent.intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), EditCropActivity.class));

        EditCropActivity crop = Robolectric.buildActivity(EditCropActivity.class, cropIntent.intent).setup().get();
        View ok = crop.findViewById(R.id.iv_ok_edit);
        shadowOf(getMainLooper()).idle(); // the controls lock while the picture is written and loaded
        waitFor(crop, () -> ok.getVisibility() == View.VISIBLE); // the picture has loaded

        // One press of iv_angle; the swapped size checked below shows its effect.
        crop.findViewById(R.id.iv_angle).performClick();
        ok.performClick();
        waitFor(crop, crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri result = Uri.parse(shadowOf(crop).getResultIntent().getStringExtra("crop_extra_output_path"));
        // The result extra is a string and is parsed as a Uri. Both sides go through getPath so
        // that the plain path and the Uri path compare alike.
        assertEquals(new File(outputPath).getPath(), result.getPath());
        Bitmap cropped = BitmapFactory.decodeFile(result.getPath());
        assertEquals(30, cropped.getWidth()); // turned a quarter: 40x30 becomes 30x40
        assertEquals(40, cropped.getHeight());
        // This checks that the blue survived the turn and the write, leaving room below 255.
        assertTrue(Color.blue(cropped.getPixel(10, 10)) > 200);
    }
}
