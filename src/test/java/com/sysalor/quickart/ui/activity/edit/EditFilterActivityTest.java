package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.givePicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sysalor.material.bean.MaterialBean;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditFilterActivityTest {

    @Test
    public void picksABuiltInFilterAndHandsTheFilteredPictureBack() throws Exception {
        givePicture();
        // no downloaded filters (an earlier test's materials stay in the shared database)
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditFilterActivity filter = startTool(EditFilterActivity.class, R.string.edit_tool_filter);
        // the list: the original, the five built-in filters, then "more" (no filter downloaded)
        for (int i = 0; i < 1000 && filter.adapter.getData().size() < 7; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(7, filter.adapter.getData().size());
        assertEquals(MaterialBean.MaterialSourceType.ORIGIN, filter.adapter.getItem(0).getApplist().get(0).getMaterialSourceType());
        assertEquals(MaterialBean.MaterialSourceType.ADD, filter.adapter.getItem(6).getApplist().get(0).getMaterialSourceType());

        filter.adapter.getOnItemClickListener().onItemClick(filter.adapter, filter.rv, 1);
        assertEquals("@adjust lut img_photo_edit_filter_1", filter.filterConfig);
        assertTrue(filter.adapter.getItem(1).isSelected());

        filter.findViewById(R.id.iv_ok_edit).performClick();
        awaitFinish(filter);

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // the red picture, looked up in the filter's colour table
        Bitmap lut = BitmapFactory.decodeResource(filter.getResources(), R.drawable.img_photo_edit_filter_1);
        int expected = lut.getPixel(lut.getWidth() - 1, 0);
        assertEquals(Color.rgb(Color.red(expected), Color.green(expected), Color.blue(expected)), BitmapHolder.bitmap.getPixel(5, 5));
    }
}
