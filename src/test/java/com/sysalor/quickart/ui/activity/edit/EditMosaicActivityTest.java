/*
 * Tests the mosaic tool started on its own. Each test puts a column-gradient picture in
 * BitmapHolder, starts the activity and sets the seek bar. It then drags one stroke through the
 * RemoveView, which is the first child of the content frame. The first test taps done and reads
 * the result from BitmapHolder; the second selects the eraser and strokes the same line again.
 * drag is also reused by the remove-brush tests.
 */
package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.awaitFinish;
import static com.sysalor.quickart.ui.activity.edit.EditToolTestSupport.startTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.view.remove.RemoveView;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMosaicActivityTest {

    /** A picture whose red rises by one a column, so that no two neighbours are alike. */
    static Bitmap givePicture() {
        // At 200 columns the red channel runs from 0 to 199 and the blue from 255 down to 56, so
        // no channel leaves the 0..255 range.
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                // Example: column 100 is rgb(100, 40, 155) and column 101 is rgb(101, 40, 154), so
                // two equal neighbours later can only come from the tool.
                picture.setPixel(x, y, Color.rgb(x, 40, 255 - x));
            }
        }
        // The tool reads its input from this static holder, so it has to be set before the
        // activity starts.
        BitmapHolder.bitmap = picture;
        return picture;
    }

    /** One finger dragged across the view from picture point (x1, y) to (x2, y); then a frame is drawn. */
    public static void drag(RemoveView view, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        // Points are given in picture coordinates and mapped through the view, so the stroke lands
        // on the same picture pixels whatever the view's scale.
        float sy = view.getCanvasY(y);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getCanvasX(x1), sy, 0));
        // Ten moves cut the stroke into equal steps: for 60 to 140 the points are 68, 76 and so on
        // up to 140, 20 ms apart, and the up comes at 220 ms.
        for (int i = 1; i <= 10; i++) {
            float x = view.getCanvasX(x1 + (x2 - x1) * i / 10);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, sy, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, view.getCanvasX(x2), sy, 0));
        // Draws one frame onto a throwaway canvas, so that whatever the view does while drawing
        // has run before the checks.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void paintsBlocksWhereStrokedAndHandsThePictureBack() throws Exception {
        Bitmap picture = givePicture();
        EditMosaicActivity mosaic = startTool(EditMosaicActivity.class, R.string.mosaic);
        RemoveView view = (RemoveView) ((FrameLayout) mosaic.findViewById(R.id.fl_content)).getChildAt(0);
        ((SeekBar) mosaic.findViewById(R.id.seek_bar)).setProgress(90);
        drag(view, 60, 140, 75);

        mosaic.findViewById(R.id.iv_done).performClick();
        // Blocks until the activity finishes, which it does only after the result is stored.
        awaitFinish(mosaic);

        assertEquals(Activity.RESULT_OK, shadowOf(mosaic).getResultCode());
        Bitmap result = BitmapHolder.bitmap;
        assertEquals(200, result.getWidth());
        // under the stroke a 20-pixel block is one colour
        assertEquals(result.getPixel(100, 75), result.getPixel(101, 75));
        assertEquals(result.getPixel(100, 75), result.getPixel(119, 75));
        // The input's columns 100 and 101 differ, so the equal pixels above are the mosaic's work.
        assertNotEquals(picture.getPixel(100, 75), picture.getPixel(101, 75));
        // away from it the picture is as it was
        assertEquals(picture.getPixel(5, 5), result.getPixel(5, 5));
    }

    @Test
    public void theEraserTakesTheMosaicOffAgain() {
        Bitmap picture = givePicture();
        EditMosaicActivity mosaic = startTool(EditMosaicActivity.class, R.string.mosaic);
        RemoveView view = (RemoveView) ((FrameLayout) mosaic.findViewById(R.id.fl_content)).getChildAt(0);
        ((SeekBar) mosaic.findViewById(R.id.seek_bar)).setProgress(90);
        drag(view, 60, 140, 75);
        // Before erasing, the shown bitmap already holds the mosaic along the stroke.
        assertEquals(view.getCloneShowBitmap().getPixel(100, 75), view.getCloneShowBitmap().getPixel(101, 75));

        mosaic.findViewById(R.id.iv_eraser).performClick();
        assertEquals(true, mosaic.findViewById(R.id.iv_eraser).isSelected());
        drag(view, 60, 140, 75);
        // Runs the work the eraser stroke posted to the main looper before the bitmap is read.
        shadowOf(getMainLooper()).idle();

        // Column 101 has its original colour again, not the block colour.
        assertEquals(picture.getPixel(101, 75), view.getCloneShowBitmap().getPixel(101, 75));
    }
}
