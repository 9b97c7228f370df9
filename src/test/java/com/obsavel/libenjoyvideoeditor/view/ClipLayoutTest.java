package com.obsavel.libenjoyvideoeditor.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import hl.productor.aveditor.effect.VideoNormEffect;

/** A clip zoomed and moved on the canvas: it always covers the canvas. */
public class ClipLayoutTest {

    @Test
    public void clipCoversTheCanvasWhateverTheZoomAndMove() {
        VideoNormEffect effect = new VideoNormEffect();
        CustomVideoLayoutTest layout = new CustomVideoLayoutTest(effect);
        layout.setCanvasVideoAspect(1f, 1f);
        // Zooming out below the canvas is held at 1, and a clip that only just covers can't move.
        layout.setScale(0.5f, 0.5f, 0.5f);
        layout.offsetPosition(0.3f, 0f);
        assertEquals(1f, layout.getScale(), 0);
        assertEquals(0.5f, layout.getPosition().x, 1e-6);
        // Twice as large, it moves at most until its edge meets the canvas's.
        layout.setScale(2f, 0.5f, 0.5f);
        layout.offsetPosition(1f, 0f);
        assertEquals(1f, layout.getPosition().x, 1e-6);
        assertEquals(2f, effect.scale.x, 0);
        assertEquals(CustomVideoLayoutTest.kModeCustom, layout.getMode());
    }
}
