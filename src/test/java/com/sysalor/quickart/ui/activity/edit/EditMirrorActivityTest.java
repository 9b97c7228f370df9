package com.sysalor.quickart.ui.activity.edit;

import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.exportAfter;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openEditor;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMirrorActivityTest {

    /** Whether the picture is the same on both sides of its upright (across) or level (down) middle line. */
    private static boolean mirrored(Bitmap picture, boolean across) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int other = across ? picture.getPixel(width - 1 - x, y) : picture.getPixel(x, height - 1 - y);
                if (picture.getPixel(x, y) != other) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void eachModeMirrorsTheHalvesItNamesAndTheChosenOneIsSaved() throws Exception {
        EditPhotoMainActivity editor = openEditor();
        EditMirrorActivity mirror = openTool(editor, R.string.edit_tool_mirror, EditMirrorActivity.class);
        // the toolbar takes its title from the "stringId" that the editor sends
        assertEquals("Mirror", ((TextView) mirror.findViewById(R.id.tv_title)).getText().toString());
        // one thumbnail a mode: r and l mirror across the upright middle, u and b across the level one
        assertEquals(8, mirror.adapter.getData().size());
        assertTrue(mirror.adapter.getData().get(0).isSelected());
        for (int i = 0; i < 8; i++) {
            String mode = mirror.modes[i];
            Bitmap thumbnail = mirror.adapter.getData().get(i).getBitmap();
            assertEquals(mode, mode.contains("r") || mode.contains("l"), mirrored(thumbnail, true));
            assertEquals(mode, mode.contains("u") || mode.contains("b"), mirrored(thumbnail, false));
        }

        // "mrb": the right and bottom halves show the upper left quarter, with the black square
        mirror.adapter.getOnItemClickListener().onItemClick(mirror.adapter, mirror.glPicture, 7);
        assertTrue(mirror.adapter.getData().get(7).isSelected());
        mirror.findViewById(R.id.iv_ok_edit).performClick();
        Bitmap saved = exportAfter(editor, mirror);

        assertEquals(Activity.RESULT_OK, shadowOf(mirror).getResultCode());
        assertEquals(200, saved.getWidth());
        assertTrue(mirrored(saved, true));
        assertTrue(mirrored(saved, false));
        assertEquals(Color.BLACK, saved.getPixel(5, 5));
        assertNotEquals(saved.getPixel(5, 5), saved.getPixel(60, 60));
    }
}
