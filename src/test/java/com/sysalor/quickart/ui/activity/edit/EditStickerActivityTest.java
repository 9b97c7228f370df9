package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.givePicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sysalor.material.bean.MaterialBean;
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
public class EditStickerActivityTest {

    @Test
    public void putsTheTappedStickerOnThePicture() throws Exception {
        givePicture();
        // no downloaded sticker packages (an earlier test's materials stay in the shared database)
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditStickerActivity sticker = startTool(EditStickerActivity.class, R.string.edit_tool_sticker);
        for (int i = 0; i < 300 && sticker.groupAdapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // the built-in package (shown below) and "more"
        assertEquals(2, sticker.groupAdapter.getData().size());
        assertEquals(MaterialBean.MaterialSourceType.ADD,
                sticker.groupAdapter.getItem(1).getApplist().get(0).getMaterialSourceType());
        int[] stickers = Constants.getStickerImageResourceIds();
        assertEquals(stickers.length, sticker.stickerAdapter.getData().size());

        sticker.stickerAdapter.getOnItemClickListener().onItemClick(sticker.stickerAdapter, sticker.stickerView, 0);
        assertEquals(1, sticker.stickerView.getStickerItemsMap().size());

        sticker.findViewById(R.id.iv_ok_edit).performClick();
        awaitFinish(sticker);

        assertEquals(Activity.RESULT_OK, shadowOf(sticker).getResultCode());
        // the sticker lies in the middle of the picture, half the view wide; the edge stays red
        int stickerColor = BitmapFactory.decodeResource(sticker.getResources(), stickers[0]).getPixel(0, 0);
        assertEquals(stickerColor, BitmapHolder.bitmap.getPixel(20, 15));
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(0, 15));
    }
}
