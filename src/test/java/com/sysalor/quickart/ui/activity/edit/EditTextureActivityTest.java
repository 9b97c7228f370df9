package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.downloadAndUseFirstMaterial;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.givePicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openEditor;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openTool;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.analytics.AnalyticsMap;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.quickart.bean.TextureBean;
import com.sysalor.quickart.bean.TextureSubjectEnum;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickarte.R;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextureActivityTest {
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /** The downloaded materials stay in the shared material database for other classes' tests. */
    @After
    public void emptyTheMaterialStore() {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    @Test
    public void blendsTheChosenTextureOverThePicture() throws Exception {
        givePicture();
        // no downloaded textures (an earlier test's materials stay in the shared database)
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditTextureActivity texture = startTool(EditTextureActivity.class, R.string.edit_tool_texture);
        for (int i = 0; i < 300 && texture.textureAdapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // the original first (selected: the editor's id names no texture), the four groups of
        // built-in textures each closed by a line, then "more"
        TextureBean first = texture.textureAdapter.getItem(0);
        assertEquals(1, first.getItemType());
        assertTrue(first.isSelect());
        assertEquals(1 + TextureSubjectEnum.TextureEnum.values().length + 4 + 1, texture.textureAdapter.getData().size());
        assertEquals(4, texture.textureAdapter.getItem(texture.textureAdapter.getData().size() - 1).getItemType());

        texture.textureAdapter.getOnItemClickListener().onItemClick(texture.textureAdapter, texture.rvTexture, 1);
        assertEquals("F1", texture.selectedTexture.getMaterialId());

        texture.findViewById(R.id.iv_ok_edit).performClick();
        awaitFinish(texture);

        assertEquals(Activity.RESULT_OK, shadowOf(texture).getResultCode());
        // screen blend of the red picture and the texture's (0x83, 0xd1, 0x47): red stays full,
        // green and blue are the texture's
        int pixel = BitmapHolder.bitmap.getPixel(5, 5);
        assertEquals(255, Color.red(pixel));
        assertTrue(Math.abs(Color.green(pixel) - 0xd1) <= 2);
    }

    /** "More" opens the older material center: the texture downloaded and used there comes back chosen and blended. */
    @Test
    public void aTextureDownloadedFromMoreIsChosenAndBlended() throws Exception {
        givePicture();
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditTextureActivity texture = startTool(EditTextureActivity.class, R.string.edit_tool_texture);
        waitFor(() -> !texture.textureAdapter.getData().isEmpty());
        int more = texture.textureAdapter.getData().size() - 1;
        texture.textureAdapter.getOnItemClickListener().onItemClick(texture.textureAdapter, texture.rvTexture, more);
        downloadAndUseFirstMaterial(texture);

        // the downloaded texture before "more", chosen
        waitFor(() -> texture.textureAdapter.getData().size() == more + 2);
        TextureBean downloaded = texture.textureAdapter.getItem(more);
        assertEquals("app-texture-sketch0", downloaded.getMaterialId());
        assertTrue(downloaded.isSelect());
        assertSame(downloaded, texture.selectedTexture);
        texture.findViewById(R.id.iv_ok_edit).performClick();
        awaitFinish(texture);
        // screen blend of the red picture and the texture's grey 90
        assertEquals(Color.rgb(255, 90, 90), BitmapHolder.bitmap.getPixel(5, 5));
    }

    /** The click position that the editor's texture tool sends is reported as the texture tool. */
    @Test
    public void theTextureToolsClickPositionNamesTheTextureTool() throws Exception {
        EditTextureActivity texture = openTool(openEditor(), R.string.edit_tool_texture, EditTextureActivity.class);
        assertEquals(texture.getString(com.sysalor.common.R.string.anal_edit_tool_texture),
                AnalyticsMap.from(texture.getClickPosition()));
    }
}
