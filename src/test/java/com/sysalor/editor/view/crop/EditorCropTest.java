/*
 * Runs the crop flow as CropFragment drives it. A 60x30 picture, red with a blue band across the
 * middle, is saved to a file. The picture is loaded into EditorCrop over a UCropView, given a 1:1
 * ratio and saved as PNG. The test expects the success callback with the output URI and a 30x30
 * result cut wholly from the blue band.
 */
package com.sysalor.editor.view.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import com.sysalor.common.util.BitmapUtil;
import com.yalantis.ucrop.view.UCropView;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// the crop view as CropFragment drives it: the editor's picture saved to a file, a ratio chosen,
// the crop saved to the output file
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorCropTest {

    @Test
    public void aSquareRatioCropsTheMiddleOfAWidePicture() {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The band covers x 15 to 44, 30 px wide, matching the height. A centred square of side 30
        // starts at (60 - 30) / 2 = 15, so it sits exactly on the band, and blue at both corners
        // (0,0) and (29,29) proves the crop is centred.
        for (int x = 15; x < 45; x++) for (int y = 0; y < 30; y++) picture.setPixel(x, y, Color.BLUE);
        File input = new File(app.getFilesDir(), "crop_input.png");
        File output = new File(app.getFilesDir(), "crop_output.png");
        BitmapUtil.saveBitmap(picture, input.getAbsolutePath());

        EditorCrop crop = new EditorCrop(new UCropView(app));
        crop.setImageUri(Uri.fromFile(input), Uri.fromFile(output));
        // A ratio of 1 is expected to switch the view to a fixed crop shape, which the next
        // assertion checks.
        crop.setCropAspectRatio(1f, 4);
        assertTrue(crop.isFixedCropMode());
        List<Uri> saved = new ArrayList<>();
        // The error callback rethrows, so a failed save fails the test. The list is read right
        // after this call, so the test relies on the success callback having run before saveImage
        // returns.
        crop.saveImage(Bitmap.CompressFormat.PNG, uri -> { saved.add(uri); return Unit.INSTANCE; }, t -> { throw new AssertionError(t); });

        assertEquals(Uri.fromFile(output), saved.get(0));
        Bitmap result = BitmapFactory.decodeFile(output.getAbsolutePath());
        assertEquals(30, result.getWidth());
        assertEquals(30, result.getHeight());
        assertEquals(Color.BLUE, result.getPixel(0, 0));
        assertEquals(Color.BLUE, result.getPixel(29, 29));
    }
}
