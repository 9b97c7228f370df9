/*
 * Drives RemoveBrushActivity under Robolectric with native graphics. Each test saves a small
 * bitmap as a PNG in the cache folder and starts the screen with that file's Uri, a function type
 * and an editor flag. open builds the activity, idles the main looper for a second so the fragment
 * in fl_content is ready, and returns RemoveBrushFragment; stroke then feeds a synthetic drag into
 * its RemoveView. The tests cover the clone stamp and its opacity, the AI removal job, mask
 * history with undo, redo and eraser, the blemish tap and the exit dialog. Work that finishes
 * later is awaited by polling loops that sleep and idle the looper until a pixel, result code or
 * view state changes, or a retry count runs out.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.sysalor.aiservice.api.ServiceApis;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.remove.RemoveBrushFragment;
import com.sysalor.editor.view.remove.RemoveView;
import com.sysalor.quickart.ui.dialog.ExitAdDialog;
import example.aiservice.AiServiceStandIn;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The remove-brush screen, opened the way RemoveBrushActivity.startActivityForResult opens it from
// the editor: the picture saved to a file, its Uri as the intent's data.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoveBrushActivityTest {

    /**
     * Read by open as the intent_remove_from_editor extra. JUnit makes a new test instance for
     * each test, so the value is true unless a test sets it false before calling open, as
     * backOutsideTheEditorAsksBeforeLeaving does.
     */
    private boolean fromEditor = true;

    /**
     * Writes the picture as a PNG so the exact colours the tests check survive the round trip. The
     * file is always named picture.png, so each call replaces the previous one; the screen reads
     * the picture back through the intent's file Uri.
     */
    private RemoveBrushFragment open(Bitmap picture, int funType) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoveBrushActivity.class);
        intent.putExtra("intent_remove_fun_type", funType);
        intent.putExtra("intent_remove_from_editor", fromEditor);
        intent.setData(Uri.fromFile(file));
        RemoveBrushActivity activity = Robolectric.buildActivity(RemoveBrushActivity.class, intent).setup().visible().get();
        // A second of looper time lets the screen load the picture and attach its fragment before
        // findFragmentById looks in fl_content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (RemoveBrushFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    // A horizontal stroke through the middle of the picture, from 3/4 of the width to the right edge.
    private void stroke(RemoveView view) {
        // All positions are view coordinates derived from the bounds the view reports: x starts
        // three quarters of the way across and y is the vertical centre.
        RectF bounds = view.getBounds();
        float y = bounds.centerY();
        float x = bounds.left + bounds.width() * 0.75f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves 20 ms apart, each 10 px further right, so the finger travels 60 px and lifts
        // at 140 ms, one step after the last move at 120 ms.
        for (int i = 1; i <= 6; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + i * 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x + 60, y, 0));
    }

    @Test
    public void theCloneStampPaintsFromTheCopyPlaceAndTheResultGoesBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Columns 0..19 are red and the rest blue, so a clone stroke on the blue side that copies
        // from the red side shows up as red pixels.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 40; y++) picture.setPixel(x, y, Color.RED);
        RemoveBrushFragment fragment = open(picture, RemoveBrushActivity.FUN_TYPE_CLONE_STAMP);
        RemoveView view = fragment.requireView().findViewById(R.id.removeView);

        stroke(view);
        // Pixel (32,20) is on the stroke's row in the blue half and must now be red; (32,5) is off
        // the stroke and keeps its blue.
        assertEquals(Color.RED, view.getBitmap().getPixel(32, 20));
        assertEquals(Color.BLUE, view.getBitmap().getPixel(32, 5));

        // Cleared first so the output read afterwards can only come from this export.
        BitmapCache.INSTANCE.setOutputBitmap(null);
        fragment.requireView().findViewById(R.id.export).performClick();
        // Export finishes asynchronously: up to 50 rounds of a 20 ms sleep plus a looper idle,
        // about one second, until the activity reports RESULT_OK.
        for (int i = 0; i < 50 && shadowOf(fragment.requireActivity()).getResultCode() != Activity.RESULT_OK; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.RED, BitmapCache.INSTANCE.getOutputBitmap().getPixel(32, 20));
        assertEquals(Activity.RESULT_OK, shadowOf(fragment.requireActivity()).getResultCode());
    }

    // The clone stamp's opacity bar at half: the copied red is laid over the blue at half
    // strength, and the blue shows through in the picture handed back (at full opacity it is red).
    @Test
    public void theCloneOpacityBarBlendsTheCopiedStroke() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 40; y++) picture.setPixel(x, y, Color.RED);
        RemoveBrushFragment fragment = open(picture, RemoveBrushActivity.FUN_TYPE_CLONE_STAMP);
        RemoveView view = fragment.requireView().findViewById(R.id.removeView);
        // Opens the clone stamp menu and then its opacity control; the SeekBar has to be visible
        // before it is set to 50, the half strength the blend check expects.
        fragment.requireView().findViewById(R.id.iv_clone_stamp_menu_content).performClick();
        fragment.requireView().findViewById(R.id.cl_alpha).performClick();
        android.widget.SeekBar opacity = fragment.requireView().findViewById(R.id.sb_opacity_size);
        assertEquals(android.view.View.VISIBLE, opacity.getVisibility());
        opacity.setProgress(50);

        stroke(view);
        BitmapCache.INSTANCE.setOutputBitmap(null);
        fragment.requireView().findViewById(R.id.export).performClick();
        // This wait ends when the output bitmap appears rather than on the result code.
        for (int i = 0; i < 50 && BitmapCache.INSTANCE.getOutputBitmap() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Pixel (32,20) lies on the stroke in the blue half. Half-strength red over blue gives
        // roughly red 128 and blue 128, and each channel is allowed 25 either way.
        int blended = BitmapCache.INSTANCE.getOutputBitmap().getPixel(32, 20);
        // The stroke is laid down once, though its dabs overlap: about half-way from blue to red.
        assertTrue(Math.abs(Color.red(blended) - 128) < 25);
        assertTrue(Math.abs(Color.blue(blended) - 128) < 25);
    }

    // Go sends the picture and the stroke's mask to the AI server's removal job, and its result becomes a new step.
    @Test
    public void goRemovesTheObjectUnderTheStrokeThroughTheAiService() throws Exception {
        // Starts a local server for the AI removal job and points ServiceApis at the base URL that
        // start returns, so Go's request is answered by it.
        AiServiceStandIn server = new AiServiceStandIn();
        ServiceApis.setBaseUrl(server.start());
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // A 5x3 green block at x 33..37, y 19..21 sits under the stroke's row; the removal should
        // turn (35,20) back to the surrounding blue.
        for (int x = 33; x < 38; x++) for (int y = 19; y < 22; y++) picture.setPixel(x, y, Color.GREEN);
        RemoveBrushFragment fragment = open(picture, RemoveBrushActivity.FUN_TYPE_REMOVE_BRUSH);
        RemoveView view = fragment.requireView().findViewById(R.id.removeView);

        stroke(view);
        fragment.requireView().findViewById(R.id.iv_go).performClick();
        android.view.View progress = fragment.requireView().findViewById(R.id.cl_progress_bar);
        // Waits up to 200 rounds of 25 ms, about five seconds, until the pixel is no longer green
        // and the progress overlay is gone, because the result comes back from a network call.
        for (int i = 0; i < 200 && (view.getBitmap().getPixel(35, 20) == Color.GREEN || progress.getVisibility() != android.view.View.GONE); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.BLUE, view.getBitmap().getPixel(35, 20));
        assertEquals(android.view.View.GONE, progress.getVisibility());
        server.stop();
    }

    @Test
    public void strokesMarkTheMaskAndUndoAndRedoWalkTheHistory() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        RemoveBrushFragment fragment = open(picture, RemoveBrushActivity.FUN_TYPE_REMOVE_BRUSH);
        RemoveView view = fragment.requireView().findViewById(R.id.removeView);
        // Before any stroke the view has no mask at all, not an empty one.
        assertNull(view.maskBitmap());

        stroke(view);
        Bitmap mask = view.maskBitmap();
        assertNotNull(mask);
        // The mask is white where the brush passed and black elsewhere: (35,20) is on the stroke
        // and (35,5) is not.
        assertEquals(Color.WHITE, mask.getPixel(35, 20));
        assertEquals(Color.BLACK, mask.getPixel(35, 5));

        // Undoing the only stroke returns the mask to null, and redo brings it back.
        fragment.requireView().findViewById(R.id.iv_undo).performClick();
        assertNull(view.maskBitmap());
        fragment.requireView().findViewById(R.id.iv_redo).performClick();
        assertNotNull(view.maskBitmap());

        // The eraser takes the mark off again.
        fragment.requireView().findViewById(R.id.cl_remove_brush_eraser).performClick();
        stroke(view);
        // The eraser stroke over the same path turns (35,20) black again, while the history still
        // has a top item.
        assertEquals(Color.BLACK, view.maskBitmap().getPixel(35, 20));
        assertTrue(view.getTopItem() != null);
    }

    // A tap in blemish mode repairs a round spot of the brush's size around it, as a new step.
    @Test
    public void aBlemishTapRemovesTheSpotUnderIt() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // A 3x3 black spot centred on (20,20) in a white picture; the tap at the centre of the
        // bounds lands on it.
        for (int x = 19; x < 22; x++) for (int y = 19; y < 22; y++) picture.setPixel(x, y, Color.BLACK);
        RemoveBrushFragment fragment = open(picture, RemoveBrushActivity.FUN_TYPE_BLEMISH);
        // Blemish mode swaps the bottom bars: the blemish bar is shown and the regular cl_bottom
        // is gone.
        assertEquals(android.view.View.VISIBLE, fragment.requireView().findViewById(R.id.cl_blemish_bottom_bar).getVisibility());
        assertEquals(android.view.View.GONE, fragment.requireView().findViewById(R.id.cl_bottom).getVisibility());

        RemoveView view = fragment.requireView().findViewById(R.id.removeView);
        RectF bounds = view.getBounds();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        // Polls up to 100 rounds of 20 ms until the centre pixel stops being black.
        for (int i = 0; i < 100 && view.getBitmap().getPixel(20, 20) == Color.BLACK; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.WHITE, view.getBitmap().getPixel(20, 20));
        // One undo brings the black spot back, so the repair was a single step.
        fragment.requireView().findViewById(R.id.iv_undo).performClick();
        assertEquals(Color.BLACK, view.getBitmap().getPixel(20, 20));
    }

    // Opened on its own, back asks first (JumpServiceImpl shows ExitAdDialog): no keeps the screen, yes leaves it.
    @Test
    public void backOutsideTheEditorAsksBeforeLeaving() throws Exception {
        // Set before open so the intent says the screen was not started from the editor, which is
        // the case where back shows the dialog.
        fromEditor = false;
        RemoveBrushFragment fragment = open(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), RemoveBrushActivity.FUN_TYPE_REMOVE_BRUSH);
        RemoveBrushActivity activity = (RemoveBrushActivity) fragment.requireActivity();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its fragment tag; its no button removes it and leaves the
        // activity running.
        ExitAdDialog dialog = (ExitAdDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        dialog.requireView().findViewById(R.id.fl_no_dialog_ad_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ExitDialog"));
        assertFalse(activity.isFinishing());

        // A second back shows a new dialog; its yes button, after a second of looper time,
        // finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (ExitAdDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        dialog.requireView().findViewById(R.id.fl_yes_dialog_ad_exit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
