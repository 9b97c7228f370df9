package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.BLOCKS;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.downloadAndUseFirstMaterial;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.exportAfter;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openEditor;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openTool;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.material.db.MaterialDatabase;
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
public class EditFilterActivityTest {
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /** The downloaded materials stay in the shared material database for other classes' tests. */
    @After
    public void emptyTheMaterialStore() {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    /** The own picture through the editor's filter at the list's position, as the album gets it. */
    private static Bitmap filtered(int position) throws Exception {
        EditPhotoMainActivity editor = openEditor();
        EditFilterActivity filter = openTool(editor, R.string.edit_tool_filter, EditFilterActivity.class);
        // the list: the original, the five built-in filters, then "more" (no filter downloaded)
        for (int i = 0; i < 1000 && filter.adapter.getData().size() < 7; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(7, filter.adapter.getData().size());
        assertEquals(MaterialBean.MaterialSourceType.ORIGIN, filter.adapter.getItem(0).getApplist().get(0).getMaterialSourceType());
        assertEquals(MaterialBean.MaterialSourceType.ADD, filter.adapter.getItem(6).getApplist().get(0).getMaterialSourceType());

        filter.adapter.getOnItemClickListener().onItemClick(filter.adapter, filter.rv, position);
        assertEquals("@adjust lut img_photo_edit_filter_" + position, filter.filterConfig);
        assertTrue(filter.adapter.getItem(position).isSelected());
        filter.findViewById(R.id.iv_ok_edit).performClick();
        Bitmap saved = exportAfter(editor, filter);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        return saved;
    }

    @Test
    public void twoFiltersGiveTwoPicturesThatKeepThePhotosShapes() throws Exception {
        // no downloaded filters (an earlier test's materials stay in the shared database)
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        Bitmap first = filtered(1);
        Bitmap second = filtered(2);
        // a place in each block, the white stripe and the black square
        int[][] places = {{70, 30}, {170, 30}, {30, 110}, {150, 110}, {100, 75}, {35, 35}};
        for (int i = 0; i < places.length; i++) {
            int one = first.getPixel(places[i][0], places[i][1]);
            assertNotEquals(one, second.getPixel(places[i][0], places[i][1]));
            for (int j = 0; j < i; j++) {
                assertNotEquals(one, first.getPixel(places[j][0], places[j][1]));
            }
            // each part is one colour, as in the photo
            assertEquals(one, first.getPixel(places[i][0] + 3, places[i][1] + 2));
        }
    }

    /** "More" opens the older material center: the filter downloaded and used there comes back chosen and colours the export. */
    @Test
    public void aFilterDownloadedFromMoreIsChosenAndApplied() throws Exception {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditPhotoMainActivity editor = openEditor();
        EditFilterActivity filter = openTool(editor, R.string.edit_tool_filter, EditFilterActivity.class);
        waitFor(() -> filter.adapter.getData().size() == 7);
        filter.adapter.getOnItemClickListener().onItemClick(filter.adapter, filter.rv, 6);
        downloadAndUseFirstMaterial(filter);

        // the downloaded filter before "more", chosen
        waitFor(() -> filter.adapter.getData().size() == 8);
        assertEquals("app-filter-oil", filter.adapter.getItem(6).getApplist().get(0).getId());
        assertTrue(filter.adapter.getItem(6).isSelected());
        filter.findViewById(R.id.iv_ok_edit).performClick();
        Bitmap saved = exportAfter(editor, filter);
        // the downloaded colour table shifts the colours (the blocks' red up, their blue down); the photo's parts stay apart
        int[][] places = {{70, 30}, {170, 30}, {30, 110}, {150, 110}, {100, 75}, {35, 35}};
        for (int i = 0; i < places.length; i++) {
            int one = saved.getPixel(places[i][0], places[i][1]);
            if (i < 4) {
                assertTrue(Color.red(one) > Color.red(BLOCKS[i]) && Color.blue(one) < Color.blue(BLOCKS[i]));
            }
            for (int j = 0; j < i; j++) {
                assertNotEquals(one, saved.getPixel(places[j][0], places[j][1]));
            }
        }
    }
}
