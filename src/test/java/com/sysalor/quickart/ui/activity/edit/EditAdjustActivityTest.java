/*
 * Drives the adjust tool through the EditToolTestSupport helpers: opening it from the photo editor
 * and exporting the result, or starting it alone on a picture in BitmapHolder. The first test
 * checks the pixel arithmetic of contrast and saturation on the support's coloured blocks and its
 * black and white parts. The second checks that OK with no change keeps the very same Bitmap
 * object. The third checks that a null picture closes the tool with result -111.
 */
package com.sysalor.quickart.ui.activity.edit;

import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.BLOCKS;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.exportAfter;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openEditor;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openTool;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.givePicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditAdjustActivityTest {

    /** Contrast 1.5 and saturation 0: each block turns grey, 1.5 times as far from the middle grey. */
    @Test
    public void contrastAndSaturationChangeTheSavedPicture() throws Exception {
        EditPhotoMainActivity editor = openEditor();
        EditAdjustActivity adjust = openTool(editor, R.string.edit_tool_adjust, EditAdjustActivity.class);
        assertEquals(7, adjust.adapter.getData().size());

        // Item 0 is contrast and item 2 is saturation. On the 0 to 200 bar, progress 150 reads as
        // 150 / 100 = 1.5, and progress 0 reads as 0.
        adjust.adapter.getOnItemClickListener().onItemClick(adjust.adapter, adjust.rvAdjust, 0);
        assertEquals(200, adjust.seekBar.getMax());
        adjust.seekBar.setProgress(150);
        adjust.adapter.getOnItemClickListener().onItemClick(adjust.adapter, adjust.rvAdjust, 2);
        adjust.seekBar.setProgress(0);
        adjust.findViewById(R.id.iv_ok).performClick();
        Bitmap saved = exportAfter(editor, adjust);

        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        int[][] places = {{70, 30}, {170, 30}, {30, 110}, {150, 110}};
        for (int i = 0; i < 4; i++) {
            int block = BLOCKS[i];
            // These are the Rec. 601 luma weights. For example, a block with grey 200 should save
            // as (200 - 128) * 1.5 + 128 = 236, and one with grey 60 as 26, within 2 for rounding.
            float grey = 0.299f * Color.red(block) + 0.587f * Color.green(block) + 0.114f * Color.blue(block);
            int pixel = saved.getPixel(places[i][0], places[i][1]);
            assertEquals((grey - 128) * 1.5f + 128, Color.red(pixel), 2f);
            // Green and blue within 1 of red show that saturation 0 left each pixel grey.
            assertEquals(Color.red(pixel), Color.green(pixel), 1);
            assertEquals(Color.red(pixel), Color.blue(pixel), 1);
        }
        // The extremes clamp. Black gives (0 - 128) * 1.5 + 128 = -64, which stays 0, and white
        // gives 318.5, which stays 255.
        assertEquals(Color.BLACK, saved.getPixel(35, 35));
        assertEquals(Color.WHITE, saved.getPixel(100, 75));
    }

    @Test
    public void okWithoutAChangeKeepsThePicture() throws Exception {
        Bitmap picture = givePicture();
        EditAdjustActivity adjust = startTool(EditAdjustActivity.class, R.string.edit_tool_adjust);

        adjust.findViewById(R.id.iv_ok).performClick();
        awaitFinish(adjust);

        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        // assertSame checks for the same instance, so OK with no change left the picture in place
        // instead of storing a new one.
        assertSame(picture, BitmapHolder.bitmap);
    }

    @Test
    public void withoutAPictureTheToolCloses() {
        BitmapHolder.bitmap = null;
        EditAdjustActivity adjust = startTool(EditAdjustActivity.class, R.string.edit_tool_adjust);
        assertEquals(-111, shadowOf(adjust).getResultCode());
        assertTrue(adjust.isFinishing());
    }
}
