package com.sysalor.quickart.ui.activity.edit;

import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.givePicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditMirrorActivityTest {

    @Test
    public void picksAModeAndHandsTheMirroredPictureBack() throws Exception {
        Bitmap picture = givePicture();
        EditMirrorActivity mirror = startTool(EditMirrorActivity.class, R.string.edit_tool_mirror);
        // the toolbar takes its title from the "stringId" that the editor sends
        assertEquals("Mirror", ((TextView) mirror.findViewById(R.id.tv_title)).getText().toString());
        // one thumbnail a mode, the first one selected
        assertEquals(8, mirror.adapter.getData().size());
        assertTrue(mirror.adapter.getData().get(0).isSelected());

        mirror.adapter.getOnItemClickListener().onItemClick(mirror.adapter, mirror.glPicture, 3);
        assertEquals(3, mirror.currentMode);
        assertTrue(mirror.adapter.getData().get(3).isSelected());

        mirror.findViewById(R.id.iv_ok_edit).performClick();
        awaitFinish(mirror);

        assertEquals(Activity.RESULT_OK, shadowOf(mirror).getResultCode());
        assertNotSame(picture, BitmapHolder.bitmap);
    }
}
