/*
 * Puts each text-editor tab fragment (stroke, shadow, frame, underline) in its own activity, wires
 * a recording listener into its styleCallback field and moves its sliders. The first test expects
 * each move to be reported once and in order, and the stroke colour list to keep one selection.
 * The second expects the colour list's item at position 2 to open the colour picker dialog without
 * reporting any colour. Both tests first poll until the stroke tab's colour adapter fills.
 */
package com.sysalor.quickart.ui.fragment.text;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sysalor.quickart.listener.text.TextTemplateListener;
import com.sysalor.quickart.ui.dialog.ColorPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextEditorFunColorTabsTest {

    /**
     * Each call builds a new host activity. The AppCompat theme is set before setup so it is in
     * place when the host is created, and commitNow adds the tab synchronously so its views exist
     * on return.
     */
    private static <T extends Fragment> T show(T tab) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /**
     * Records each listener call as text; float values are cut to int so the calls compare as
     * plain strings.
     */
    private static final class Told implements TextTemplateListener {
        final List<String> told = new ArrayList<>();
        public void onStrokeAlphaChanged(int alpha) { told.add("stroke alpha " + alpha); }
        public void onStrokeWidthChanged(float width) { told.add("stroke width " + (int) width); }
        public void onShadowRadiusChanged(float radius) { told.add("shadow radius " + (int) radius); }
        public void onFrameAlphaChanged(int alpha) { told.add("frame alpha " + alpha); }
        public void onUnderlineOffsetChanged(float margin) { told.add("underline margin " + (int) margin); }
    }

    @Test
    public void theColourTabsTellTheirSlidersAndSelectOneColour() throws Exception {
        TextEditorFunStrokeFragment stroke = show(new TextEditorFunStrokeFragment());
        // Polls up to 300 times, 10 ms each, about 3 s, until the colour list has items.
        for (int i = 0; i < 300 && stroke.colorAdapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(stroke.colorAdapter.getData().isEmpty());
        Told listener = new Told();
        // Set after the list loads, so only the slider moves below get recorded.
        stroke.styleCallback = listener;
        stroke.seekBarAlpha.setProgress(40);
        stroke.seekBarWidth.setProgress(8);
        // tapping a colour selects it and clears the one selected before
        stroke.onItemClick(stroke.colorAdapter, stroke.rvColors, 3);
        stroke.onItemClick(stroke.colorAdapter, stroke.rvColors, 4);
        assertFalse(stroke.colorAdapter.getItem(3).isSelected());
        assertTrue(stroke.colorAdapter.getItem(4).isSelected());

        TextEditorFunShadowFragment shadow = show(new TextEditorFunShadowFragment());
        shadow.styleCallback = listener;
        shadow.seekBarR.setProgress(12);
        // The expected list below records this move of progress to 0 as radius 1.
        shadow.seekBarR.setProgress(0);
        TextEditorFunFrameFragment frame = show(new TextEditorFunFrameFragment());
        frame.styleCallback = listener;
        frame.seekBarAlpha.setProgress(60);
        TextEditorFunUnderlineFragment underline = show(new TextEditorFunUnderlineFragment());
        underline.styleCallback = listener;
        underline.seekBarMargin.setProgress(5);

        // The order is the order of the slider moves, with one call per move.
        assertEquals(List.of("stroke alpha 40", "stroke width 8", "shadow radius 12", "shadow radius 1",
                "frame alpha 60", "underline margin 5"), listener.told);
    }

    @Test
    public void thePickerRowLeavesTheColourAsItWasUntilOneIsPicked() throws Exception {
        TextEditorFunStrokeFragment stroke = show(new TextEditorFunStrokeFragment());
        for (int i = 0; i < 300 && stroke.colorAdapter.getData().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        List<Integer> colours = new ArrayList<>();
        // Only the stroke colour method is overridden, so the listener's other methods must have
        // default bodies for this to compile.
        stroke.styleCallback = new TextTemplateListener() {
            public void onStrokeColorChanged(int color) { colours.add(color); }
        };
        // Position 2 is the picker row: it opens the picker dialog on the tab's parent manager and
        // reports no colour until one is picked.
        stroke.onItemClick(stroke.colorAdapter, stroke.rvColors, 2);
        shadowOf(getMainLooper()).idle();
        assertNotNull(stroke.getParentFragmentManager().findFragmentByTag(ColorPickerDialog.class.getSimpleName()));
        assertEquals(List.of(), colours);
    }
}
