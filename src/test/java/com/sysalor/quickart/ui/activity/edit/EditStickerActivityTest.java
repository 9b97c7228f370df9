/*
 * Tests the sticker tool against a MaterialServerRule server that is shared by the class. The
 * first test starts the tool alone, checks the built-in and "more" groups, and puts the first
 * built-in sticker on the picture. The second opens the tool from the editor and goes through
 * "more" to the material center, where it downloads a package and backs out. It then hands the
 * center's result back and exports the new package's sticker. Both tests clear the material
 * database first, so the group counts do not depend on earlier tests.
 */
package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.exportAfter;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.givePicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openEditor;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openTool;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.ownPicture;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.material.ui.activity.MaterialCenterActivity;
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment;
import com.sysalor.material.util.download.MaterialDownloadManager;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.util.Constants;
import com.sysalor.quickarte.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditStickerActivityTest {
    /**
     * As a class rule, one server runs for every test in the class.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void putsTheTappedStickerOnThePicture() throws Exception {
        givePicture();
        // no downloaded sticker packages (an earlier test's materials stay in the shared database)
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditStickerActivity sticker = startTool(EditStickerActivity.class, R.string.edit_tool_sticker);
        // Polls for up to 300 rounds of 10 ms while the groups load.
        for (int i = 0; i < 300 && sticker.groupAdapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // the built-in package (shown below) and "more"
        assertEquals(2, sticker.groupAdapter.getData().size());
        // The second group's first entry has the ADD source type, which makes it the "more" entry.
        assertEquals(MaterialBean.MaterialSourceType.ADD,
                sticker.groupAdapter.getItem(1).getApplist().get(0).getMaterialSourceType());
        int[] stickers = Constants.getStickerImageResourceIds();
        // One sticker per built-in image resource.
        assertEquals(stickers.length, sticker.stickerAdapter.getData().size());

        sticker.stickerAdapter.getOnItemClickListener().onItemClick(sticker.stickerAdapter, sticker.stickerView, 0);
        // One tap puts exactly one sticker item on the view.
        assertEquals(1, sticker.stickerView.getStickerItemsMap().size());

        sticker.findViewById(R.id.iv_ok_edit).performClick();
        // Blocks until the done tap has stored the picture and finished.
        awaitFinish(sticker);

        assertEquals(Activity.RESULT_OK, shadowOf(sticker).getResultCode());
        // the sticker lies in the middle of the picture, half the view wide; the edge stays red
        int stickerColor = BitmapFactory.decodeResource(sticker.getResources(), stickers[0]).getPixel(0, 0);
        assertEquals(stickerColor, BitmapHolder.bitmap.getPixel(20, 15));
        // Column 0 lies outside the sticker, so it keeps the picture's red.
        assertEquals(Color.RED, BitmapHolder.bitmap.getPixel(0, 15));
    }

    /** "More" opens the material center's stickers: the package downloaded there and left with Back is listed on return, and its sticker goes on the picture. */
    @Test
    public void aPackageDownloadedInTheCenterAndLeftWithBackIsListed() throws Exception {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        // Clearing the download manager's tasks as well makes the package download again instead
        // of counting as done.
        MaterialDownloadManager.INSTANCE.clearTasks();
        EditPhotoMainActivity editor = openEditor();
        EditStickerActivity sticker = openTool(editor, R.string.edit_tool_sticker, EditStickerActivity.class);
        waitFor(() -> !sticker.groupAdapter.getData().isEmpty());
        int before = sticker.groupAdapter.getData().size();
        // "more" is the last group, at before - 1.
        sticker.groupAdapter.getOnItemClickListener().onItemClick(sticker.groupAdapter, sticker.stickerView, before - 1);

        Intent toCenter = shadowOf(sticker).getNextStartedActivityForResult().intent;
        // Clears the started list so that exportAfter later sees only the editor's own starts.
        shadowOf(sticker).clearNextStartedActivities();
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, toCenter).setup().get();
        // Waits until the detail fragment exists and reports the package as not yet downloaded, so
        // the tap below starts a download.
        waitFor(() -> detail(center) != null && Integer.valueOf(detail(center).getMATERIAL_STATUS_NOT_EXISTS()).equals(detail(center).getMaterialStatus().getValue()));
        // Tapping the progress bar starts the download.
        center.findViewById(com.sysalor.material.R.id.text_progress_bar).performClick();
        waitFor(() -> Integer.valueOf(detail(center).getMATERIAL_STATUS_EXISTS()).equals(detail(center).getMaterialStatus().getValue()));
        // Back leaves the detail, then the center
        center.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // The second Back finishes the center with whatever result it has set.
        center.onBackPressed();
        assertTrue(center.isFinishing());
        // Feeds the center's own result code and intent to the sticker activity, as a real return
        // would.
        shadowOf(sticker).receiveResult(toCenter, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());

        // The list grows by exactly the one downloaded package.
        waitFor(() -> sticker.groupAdapter.getData().size() == before + 1);
        // Taps before - 1, where "more" sat before the download.
        sticker.groupAdapter.getOnItemClickListener().onItemClick(sticker.groupAdapter, sticker.stickerView, before - 1);
        sticker.stickerAdapter.getOnItemClickListener().onItemClick(sticker.stickerAdapter, sticker.stickerView, 0);
        sticker.findViewById(R.id.iv_ok_edit).performClick();
        Bitmap saved = exportAfter(editor, sticker);
        Bitmap photo = ownPicture();
        int changed = 0;
        // Counts the pixels that differ from the editor's own photo.
        for (int y = 0; y < saved.getHeight(); y++) for (int x = 0; x < saved.getWidth(); x++) if (saved.getPixel(x, y) != photo.getPixel(x, y)) changed++;
        // More than 100 changed pixels means the sticker was drawn, without fixing where it went.
        assertTrue(changed > 100);
    }

    private static BaseMaterialCenterDetailFragment detail(MaterialCenterActivity center) {
        // Null until the center shows a detail fragment, which the wait above checks.
        return (BaseMaterialCenterDetailFragment) center.getSupportFragmentManager().findFragmentById(com.sysalor.material.R.id.fl_detail_content);
    }
}
