/*
 * Checks that ColorPicker.setColor reports a parsed hex colour once to its change listener, and
 * that a string that does not parse reports nothing and leaves hue and valueOffset where pure red
 * put them.
 */
package com.sysalor.quickart.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    static class Listener implements ColorPicker.OnColorChangedListener, ColorCallback {
        /**
         * Each colour delivered, in call order.
         */
        final List<Integer> colors = new ArrayList<>();

        @Override
        public void onColorChanged(int color) {
            colors.add(color);
        }
    }

    @Test
    public void hexColourIsReportedAndBadHexChangesNothing() {
        ColorPicker picker = new ColorPicker(RuntimeEnvironment.getApplication(), null);
        Listener listener = new Listener();
        picker.setOnColorChangedListener(listener);

        picker.setColor("#FF0000");
        picker.setColor("not a colour");

        assertEquals(1, listener.colors.size());
        assertEquals(Color.RED, (int) listener.colors.get(0));
        // Pure red has hue 0, so both fields must still read 0 after the bad string.
        assertEquals(0f, picker.hue, 0.01f);
        assertEquals(0f, picker.valueOffset, 0.01f);
    }
}
