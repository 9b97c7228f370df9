/*
 * Tests the template tool opened from the editor against a MaterialServerRule server. The tests
 * check the built-in templates, download one through "more", and pinch and drag on the frame view.
 * Every test clears the material database at its start and after it ends, so other classes do not
 * see its downloads. Picking a template and tapping ok is followed by exportAfter, whose saved
 * picture is checked against the template's size and frame.
 */
package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.downloadAndUseFirstMaterial;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.exportAfter;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openEditor;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.openTool;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.material.db.MaterialDatabase;
import com.sysalor.quickart.view.TemplateFrameView;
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
public class EditTemplateActivityTest {
    /**
     * One server serves every test in the class.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    /** The downloaded materials stay in the shared material database for other classes' tests. */
    @After
    public void emptyTheMaterialStore() {
        // Together with the clear at each test's start, this keeps the template list at the
        // built-ins for every test that follows.
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    @Test
    public void thePhotoShowsInTheChosenTemplatesWindow() throws Exception {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditPhotoMainActivity editor = openEditor();
        EditTemplateActivity template = openTool(editor, R.string.edit_tool_template, EditTemplateActivity.class);
        // Polls for up to 1000 rounds of 10 ms, longer than the other waits, until the templates
        // load.
        for (int i = 0; i < 1000 && template.filterAdapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // the five built-in templates, the first one chosen, then "more"
        assertEquals(6, template.filterAdapter.getData().size());
        assertTrue(template.filterAdapter.getItem(0).isSelected());
        // Index 5 is "more": its first entry has the ADD source type.
        assertEquals(MaterialBean.MaterialSourceType.ADD, template.filterAdapter.getItem(5).getApplist().get(0).getMaterialSourceType());

        template.filterAdapter.getOnItemClickListener().onItemClick(template.filterAdapter, template.templateRecyclerView, 1);
        // Runs the work the tap posted, so that the selection shows before it is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(template.filterAdapter.getItem(1).isSelected());
        template.findViewById(R.id.iv_ok_edit).performClick();
        Bitmap saved = exportAfter(editor, template);

        assertEquals(Activity.RESULT_OK, shadowOf(template).getResultCode());
        // the template's size and frame, the photo in its window
        Bitmap frame = BitmapFactory.decodeResource(template.getResources(), R.drawable.img_photo_edit_template_2);
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getPixel(0, 0), saved.getPixel(0, 0));
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // The centre lies in the window, where the photo is expected to show as white.
        assertEquals(Color.WHITE, centre);
    }

    /** "More" opens the older material center: the template downloaded and used there comes back chosen and frames the photo. */
    @Test
    public void aTemplateDownloadedFromMoreIsChosenAndFramesThePhoto() throws Exception {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditPhotoMainActivity editor = openEditor();
        EditTemplateActivity template = openTool(editor, R.string.edit_tool_template, EditTemplateActivity.class);
        waitFor(() -> template.filterAdapter.getData().size() == 6);
        // Taps "more" at index 5.
        template.filterAdapter.getOnItemClickListener().onItemClick(template.filterAdapter, template.templateRecyclerView, 5);
        downloadAndUseFirstMaterial(template);

        // the downloaded template before "more", chosen
        waitFor(() -> template.filterAdapter.getData().size() == 7);
        // The new template sits at index 5 and "more" moves to 6.
        assertEquals("app-template-sea", template.filterAdapter.getItem(5).getApplist().get(0).getId());
        assertTrue(template.filterAdapter.getItem(5).isSelected());
        template.findViewById(R.id.iv_ok_edit).performClick();
        Bitmap saved = exportAfter(editor, template);
        // the downloaded template's size and frame (200 x 200, blue), the photo in its window
        assertEquals(200, saved.getWidth());
        assertEquals(Color.rgb(30, 110, 200), saved.getPixel(5, 5));
        assertEquals(Color.WHITE, saved.getPixel(100, 100));
    }

    /** Fingers with these ids at (x, 50), in the order given. */
    private static void fingers(View view, int action, int[] ids, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 50f;
            at[i].pressure = 1f;
            at[i].size = 1f;
        }
        // All times are 0 and the precision is 1; every pointer sits at y 50.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, props, at, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    /** A pinch whose first finger lifts first, then a drag by the other finger: the photo moves by that drag alone. */
    @Test
    public void aDragAfterAPinchMovesThePhotoByTheDragAlone() throws Exception {
        MaterialDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        EditPhotoMainActivity editor = openEditor();
        EditTemplateActivity template = openTool(editor, R.string.edit_tool_template, EditTemplateActivity.class);
        // The centre point is read only after the view has set itself up.
        waitFor(() -> template.templateFrameView.initialized);
        TemplateFrameView photo = template.templateFrameView;
        float before = photo.getCenterPoint().x;

        int[] both = {0, 1};
        fingers(photo, MotionEvent.ACTION_DOWN, new int[]{0}, 40f);
        // The pointer index 1 is shifted into the action, so the second finger, id 1, goes down at
        // x 100.
        fingers(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, both, 40f, 100f);
        // Both fingers spread by 10: their midpoint stays at 70 (from 40 and 100 to 30 and 110),
        // so the pinch itself does not shift the centre.
        fingers(photo, MotionEvent.ACTION_MOVE, both, 30f, 110f);
        // No index bits means pointer index 0 lifts, which is finger id 0.
        fingers(photo, MotionEvent.ACTION_POINTER_UP, both, 30f, 110f); // the first finger lifts
        // The remaining finger moves from 110 to 120, a drag of 10.
        fingers(photo, MotionEvent.ACTION_MOVE, new int[]{1}, 120f);
        fingers(photo, MotionEvent.ACTION_UP, new int[]{1}, 120f);

        // before + 10 holds only if the drag is measured from the remaining finger's own last
        // point, 110, not from the old midpoint, 70.
        assertEquals(before + 10f, photo.getCenterPoint().x, 0.5f);
    }
}
