/*
 * Checks StickerView touch handling on a 1000 x 1000 view holding one 100 x 100 sticker. A drag
 * that starts inside the sticker selects it and shifts its bounds by the drag delta. A later
 * touch-down on the moved bounds' top-left corner removes it from the item map. Events go straight
 * to onTouchEvent, so no window or dispatch is needed.
 */
package com.sysalor.quickart.view.sticker.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.quickart.view.sticker.item.StickerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private static void touch(StickerView view, int action, float x, float y) {
        // Down time and event time are both 0, and each event is recycled after the view handles
        // it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragMovesTheStickerAndItsCornerDeletesIt() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication());
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        view.layout(0, 0, 1000, 1000);
        StickerItem item = new StickerItem(view.getContext());
        item.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), view);
        // The view reads its items from this map, and key 1 is simply the test's choice.
        view.getStickerItemsMap().put(1, item);
        // Copied, so the bounds after the drag can be compared with those before it.
        RectF before = new RectF(item.bounds);

        touch(view, MotionEvent.ACTION_DOWN, 500, 500);
        // (500, 500) must fall inside the sticker for the drag to take; moving to (600, 550) is a
        // delta of (100, 50).
        touch(view, MotionEvent.ACTION_MOVE, 600, 550);
        touch(view, MotionEvent.ACTION_UP, 600, 550);

        assertSame(item, view.getCurrentItem());
        assertTrue(item.selected);
        assertEquals(before.left + 100, item.bounds.left, 0.01f);
        assertEquals(before.top + 50, item.bounds.top, 0.01f);

        // A down alone at the moved top-left corner deletes the sticker, with no up needed.
        touch(view, MotionEvent.ACTION_DOWN, item.bounds.left, item.bounds.top);
        assertTrue(view.getStickerItemsMap().isEmpty());
    }
}
