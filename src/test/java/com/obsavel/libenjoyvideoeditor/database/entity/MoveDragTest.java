/*
 * Checks how a sticker picks the movement key point for a play time in seconds. An empty list
 * gives null. Each point holds from its start up to, but not including, its end. A time in a gap
 * between points, or after the last one, goes to the later point, and a time before the first goes
 * to the first.
 */
package com.obsavel.libenjoyvideoeditor.database.entity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** A sticker's movement: which key point holds at a play time. */
public class MoveDragTest {

    @Test
    public void keyPointsHoldOverHalfOpenRangesAndGapsBelongToTheLaterOne() {
        FxStickerEntity sticker = new FxStickerEntity();
        assertNull(sticker.getMoveDragEntity(1f));
        FxMoveDragEntity first = new FxMoveDragEntity(1, 0f, 2f, 10f, 10f);
        FxMoveDragEntity second = new FxMoveDragEntity(2, 3f, 5f, 20f, 20f);
        sticker.moveDragList.add(first);
        sticker.moveDragList.add(second);
        assertSame(first, sticker.getMoveDragEntity(-1f));
        assertSame(first, sticker.getMoveDragEntity(1.9f));
        // 2 is the first point's end, which it does not include, so the next point holds.
        assertSame(second, sticker.getMoveDragEntity(2f));
        assertSame(second, sticker.getMoveDragEntity(2.5f));
        assertSame(second, sticker.getMoveDragEntity(9f));
    }
}
