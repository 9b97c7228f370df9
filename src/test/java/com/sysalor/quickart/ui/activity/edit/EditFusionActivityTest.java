/*
 * Blends the first built-in fusion picture over the support's picture in multiply mode and checks
 * one saved pixel. The material database is emptied first so only the built-in fusion pictures are
 * listed, then the tool is started alone and polled until fusionPicture has loaded. The mode is
 * chosen by the position of its key in Constants.getBlendModeKeys, the strength bar goes to 100,
 * and OK writes the result back to BitmapHolder.bitmap.
 */
package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.givePicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.util.Constants;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditFusionActivityTest {

    @Test
    public void blendsTheFusionPictureOverThePhotoInTheChosenMode() throws Exception {
        givePicture();
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditFusionActivity fusion = startTool(EditFusionActivity.class, R.string.edit_tool_fusion);
        for (int i = 0; i < 300 && fusion.fusionPicture == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The foreground list holds exactly the built-in specimen pictures, and the first is
        // selected by default.
        assertEquals(Constants.INSTANCE.getFusionFgSpecimenImageResourceIds().length, fusion.fgAdapter.getData().size());
        assertTrue(fusion.fgAdapter.getItem(0).isSelected());

        // The key is matched with its trailing space, exactly as the keys array holds it.
        int multiply = java.util.Arrays.asList(Constants.getBlendModeKeys()).indexOf("multiply ");
        fusion.modeAdapter.getOnItemClickListener().onItemClick(fusion.modeAdapter, fusion.rvMode, multiply);
        assertEquals(fusion.getString(R.string.CGE_BLEND_MULTIPLY), fusion.tvMode.getText().toString());
        fusion.bsb.setProgress(100);

        fusion.findViewById(R.id.iv_ok_edit).performClick();
        awaitFinish(fusion);

        assertEquals(Activity.RESULT_OK, shadowOf(fusion).getResultCode());
        // red times the fusion picture's colour: its red stays, green and blue go
        int fusionColor = BitmapFactory.decodeResource(fusion.getResources(),
                Constants.INSTANCE.getFusionFgSpecimenImageResourceIds()[0]).getPixel(0, 0);
        int pixel = BitmapHolder.bitmap.getPixel(20, 15);
        // Multiply scales each channel as base * blend / 255. For a base of (255, 0, 0) and a
        // fusion red of 180, red becomes 255 * 180 / 255 = 180 and green and blue stay 0, with 2
        // allowed for rounding.
        assertTrue(Math.abs(Color.red(fusionColor) - Color.red(pixel)) <= 2);
        assertEquals(0, Color.green(pixel));
        assertEquals(0, Color.blue(pixel));
    }
}
