/*
 * Tests the remove-brush activity in its three modes. givePicture puts a blue picture with a red
 * 40 x 40 square in BitmapHolder. start builds the activity with a "function" extra and polls
 * until the fragment's RemoveView is laid out. awaitIdle polls the fragment's processing flag
 * while the background work runs. The tests stroke or tap in picture coordinates, then check the
 * view's bitmap or BitmapHolder.
 */
package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static com.sysalor.quickart.ui.activity.edit.EditMosaicActivityTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.ui.fragment.removebrush.BaseRemoveBrushFragment;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickart.view.remove.RemoveView;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditRemoveBrushActivityTest {

    /** A blue picture with a red square in its middle. */
    static Bitmap givePicture() {
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The square covers x 80..119 and y 55..94, so (100, 75), where the tests probe, lies
        // inside it and (10, 10) lies outside.
        for (int x = 80; x < 120; x++) {
            for (int y = 55; y < 95; y++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        BitmapHolder.bitmap = picture;
        return picture;
    }

    /** Starts the tool as the editor does for the given function (1 remove, 2 blemish, 3 clone). */
    static BaseRemoveBrushFragment start(int function) throws InterruptedException {
        // Clears the static last tap time an earlier test may have left.
        TouchUtil.lastClickTime = 0;
        // "stringId" is always remove_brush; only "function" chooses the mode.
        Intent intent = new Intent().putExtra("stringId", R.string.remove_brush).putExtra("intent_total_id", "t1")
                .putExtra("function", function);
        EditRemoveBrushActivity activity = Robolectric.buildActivity(EditRemoveBrushActivity.class, intent).setup().get();
        BaseRemoveBrushFragment fragment = activity.brushFragment;
        // Tries up to 300 rounds of 10 ms until the view exists and has a width, because the touch
        // helpers map picture points through it.
        for (int i = 0; i < 300 && (fragment.removeView == null || fragment.removeView.getWidth() == 0); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(fragment.removeView);
        return fragment;
    }

    static void awaitIdle(BaseRemoveBrushFragment fragment) throws InterruptedException {
        // Returns at once if no work is running; otherwise it waits at most 500 rounds of 10 ms.
        for (int i = 0; i < 500 && fragment.processing; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void marksAnObjectAndGoRemovesIt() throws Exception {
        givePicture();
        BaseRemoveBrushFragment fragment = start(1);
        assertEquals(1, fragment.mode);
        // drag then marks from x 70 to 130 along y 75, across the square's 80..119 span.
        fragment.removeView.setSize(90);
        drag(fragment.removeView, 70, 130, 75);
        shadowOf(getMainLooper()).idle();
        // The go button shows once something is marked.
        assertEquals(View.VISIBLE, fragment.ivGo.getVisibility());

        fragment.ivGo.performClick();
        // processing is already true right after the tap, so the removal runs apart from the
        // click.
        assertTrue(fragment.processing);
        awaitIdle(fragment);

        Bitmap picture = fragment.removeView.getBitmap();
        int inside = picture.getPixel(100, 75);
        // The check only asks for more blue than red, not an exact colour.
        assertTrue(Color.blue(inside) > Color.red(inside));
        // A corner far from the stroke is untouched.
        assertEquals(Color.BLUE, picture.getPixel(10, 10));
        // the removal is a step of its own: undo brings the red square back
        fragment.ivUndo.performClick();
        shadowOf(getMainLooper()).idle(); // runs the click's posted debounce reset, which the test's end would drop
        // One undo brings back the whole square, so the removal counts as one step.
        assertEquals(Color.RED, fragment.removeView.getBitmap().getPixel(100, 75));
    }

    @Test
    public void aBlemishTapRemovesTheSpotAndDoneWaitsForIt() throws Exception {
        givePicture();
        BaseRemoveBrushFragment fragment = start(2);
        assertEquals(2, fragment.mode);
        RemoveView view = fragment.removeView;
        view.setSize(90);
        long t = SystemClock.uptimeMillis();
        // A tap is a down and an up at the same point, 30 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getCanvasX(100), view.getCanvasY(75), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, view.getCanvasX(100), view.getCanvasY(75), 0));
        // while the spot is being removed, done is not taken
        assertTrue(fragment.processing);
        fragment.tvDone.performClick();
        // The dialog stays null while processing, so this done tap had no effect.
        assertNull(fragment.loadingDialog);
        awaitIdle(fragment);

        int inside = view.getBitmap().getPixel(100, 75);
        assertTrue(Color.blue(inside) > Color.red(inside));
        // Not finishing after the work ends shows the dropped done tap was not queued either.
        assertFalse(fragment.requireActivity().isFinishing());
    }

    @Test
    public void theCloneStampPaintsFromTheTappedSourceAndDoneHandsThePictureBack() throws Exception {
        givePicture();
        BaseRemoveBrushFragment fragment = start(3);
        assertEquals(3, fragment.mode);
        RemoveView view = fragment.removeView;
        view.setSize(90);
        fragment.sbHardness.setProgress(0); // a hard edge: the copy is not blended with what it covers
        long t = SystemClock.uptimeMillis();
        // This tap at (30, 75) sets the clone source.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getCanvasX(30), view.getCanvasY(75), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, view.getCanvasX(30), view.getCanvasY(75), 0));
        // The stroke starts 40 pixels right of the source, so each point copies from 40 to its
        // left: 100 copies 60, which lies outside the square and is blue.
        drag(view, 70, 130, 75);

        fragment.ivDone.performClick();
        Activity activity = fragment.requireActivity();
        // Polls until the done tap has stored the picture and finished the activity.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // the red square is painted over with the blue copied from 40 pixels to its left
        assertEquals(Color.BLUE, BitmapHolder.bitmap.getPixel(100, 75));
    }

    @Test
    public void theToolLoadsThePictureAgainWhenItsViewComesBack() throws Exception {
        givePicture();
        BaseRemoveBrushFragment fragment = start(1);
        RemoveView before = fragment.removeView;
        FragmentManager manager = fragment.getParentFragmentManager();
        // Detaching and attaching with commitNow destroys the fragment's view and builds a new one
        // at once.
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
        // Polls until the fragment points at a new RemoveView.
        for (int i = 0; i < 300 && fragment.removeView == before; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotSame(before, fragment.removeView);
        assertTrue(fragment.removeView.isAttachedToWindow());
        // The new view shows the red square again, because it reloads from BitmapHolder.
        assertEquals(Color.RED, fragment.removeView.getBitmap().getPixel(100, 75));
    }
}
