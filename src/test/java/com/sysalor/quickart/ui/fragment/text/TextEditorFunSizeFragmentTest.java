/*
 * Checks that the size fragment's three seek bars forward their progress to the style listener,
 * one method per bar, and that a change made before any listener is set is dropped without error.
 * Progress is set in code, and the listener sees it through each bar's change callback.
 */
package com.sysalor.quickart.ui.fragment.text;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.sysalor.quickart.listener.text.TextTemplateListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TextEditorFunSizeFragmentTest {

    @Test
    public void slidersTellTheStyleListenerTheirProgressOnceOneIsSet() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = controller.setup().get();
        TextEditorFunSizeFragment size = new TextEditorFunSizeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, size).commitNow();

        // This change happens while styleCallback is still unset, and it must neither throw nor
        // show up in the list later.
        size.seekBarSize.setProgress(10); // no listener yet: nothing to tell
        List<String> told = new ArrayList<>();
        size.styleCallback = new TextTemplateListener() {
            public void onTextSizeChanged(float progress) { told.add("size " + (int) progress); }
            public void onLineSpacingChanged(float progress) { told.add("line " + (int) progress); }
            public void onLetterSpacingChanged(float progress) { told.add("column " + (int) progress); }
        };
        size.seekBarSize.setProgress(30);
        size.seekBarLineSpace.setProgress(5);
        // There is no "column 0" entry in the expected list, so setting 0 here must not reach the
        // listener.
        size.seekBarColumnSpace.setProgress(0);
        size.seekBarColumnSpace.setProgress(7);

        // The calls must arrive in the order the bars were moved, each value cast back to an int.
        assertEquals(List.of("size 30", "line 5", "column 7"), told);
    }
}
