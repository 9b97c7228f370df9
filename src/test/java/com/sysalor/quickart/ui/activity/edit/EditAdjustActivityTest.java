package com.sysalor.quickart.ui.activity.edit;

import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.givePicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditAdjustActivityTest {

    @Test
    public void contrastSliderChangesThePreviewAndOkHandsTheResultBack() throws Exception {
        Bitmap picture = givePicture();
        EditAdjustActivity adjust = startTool(EditAdjustActivity.class, R.string.edit_tool_adjust);
        assertEquals(7, adjust.adapter.getData().size());

        adjust.adapter.getOnItemClickListener().onItemClick(adjust.adapter, adjust.rvAdjust, 0);
        assertEquals(200, adjust.seekBar.getMax());
        adjust.seekBar.setProgress(150);
        assertEquals(50, adjust.contrast);
        assertEquals(1.5f, adjust.values.get(0), 0f);
        assertTrue(adjust.buildFilterConfig().startsWith("@adjust contrast 1.5 @adjust exposure 0.0 "));

        adjust.findViewById(R.id.iv_ok).performClick();
        awaitFinish(adjust);

        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        assertNotSame(picture, BitmapHolder.bitmap);
        assertEquals(40, BitmapHolder.bitmap.getWidth());
    }

    @Test
    public void okWithoutAChangeKeepsThePicture() throws Exception {
        Bitmap picture = givePicture();
        EditAdjustActivity adjust = startTool(EditAdjustActivity.class, R.string.edit_tool_adjust);

        adjust.findViewById(R.id.iv_ok).performClick();
        awaitFinish(adjust);

        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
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
