package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.view.doodle.DoodleView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The cutout screen, opened the way CutoutActivity.startActivityForResult opens it (the picture's
// Uri as the intent's data, the click position as an extra): the eraser clears a stroke, undo
// brings it back, restore paints the original back, and the confirm button hands the cut on to the replace-background screen (JumpServiceImpl).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutActivityTest {

    private static void stroke(DoodleView view) {
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 30, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 310, y, 0));
    }

    private static DoodleView open(Bitmap picture, Fragment[] fragmentOut) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cutout.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutoutActivity.class);
        intent.setData(Uri.fromFile(file));
        intent.putExtra(CutoutActivity.EXTRA_CLICK_POS, 10051);
        CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().visible().get();
        Fragment fragment = null;
        for (int i = 0; i < 100 && fragment == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            fragment = activity.getSupportFragmentManager().findFragmentByTag("Cutout");
        }
        assertNotNull(fragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragmentOut[0] = fragment;
        return (DoodleView) ((FrameLayout) fragment.requireView().findViewById(R.id.fl_editor)).getChildAt(0);
    }

    @Test
    public void theEraserCutsUndoAndRestoreBringItBackAndExportHandsItOn() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        Fragment[] holder = new Fragment[1];
        DoodleView doodle = open(picture, holder);
        Fragment fragment = holder[0];

        fragment.requireView().findViewById(R.id.cl_erase).performClick();
        stroke(doodle);
        assertEquals(0, Color.alpha(doodle.getBitmap().getPixel(20, 20)));
        assertEquals(Color.GREEN, doodle.getBitmap().getPixel(20, 2));

        fragment.requireView().findViewById(R.id.iv_undo).performClick();
        assertEquals(Color.GREEN, doodle.getBitmap().getPixel(20, 20));
        fragment.requireView().findViewById(R.id.iv_redo).performClick();
        assertEquals(0, Color.alpha(doodle.getBitmap().getPixel(20, 20)));

        fragment.requireView().findViewById(R.id.cl_restore).performClick();
        stroke(doodle);
        assertEquals(Color.GREEN, doodle.getBitmap().getPixel(20, 20));

        fragment.requireView().findViewById(R.id.cl_erase).performClick();
        stroke(doodle);
        fragment.requireView().findViewById(R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Color.alpha(BitmapCache.INSTANCE.getOutputBitmap().getPixel(20, 20)));
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(ReplaceBgActivity.class.getName(), next.getComponent().getClassName());
    }

    // Each option puts the bar on the tool's value of it, and a tool that lacks the chosen option
    // goes back to size: restore's alpha, then the eraser, whose bar then sets its size (dragged
    // to the end, the stroke clears a wide band).
    @Test
    public void theBarFollowsTheChosenOptionAndTheToolsOwnOptions() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        Fragment[] holder = new Fragment[1];
        DoodleView doodle = open(picture, holder);
        View root = holder[0].requireView();
        GreatSeekBar bar = root.findViewById(R.id.seek_bar_opt_size);

        root.findViewById(R.id.cl_restore).performClick();
        root.findViewById(R.id.cl_options).performClick();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        options.getContentView().findViewById(R.id.cl_alpha).performClick();
        // Full alpha (255) is the bar's end, 200 while alpha is chosen.
        assertEquals(200, (int) bar.getProgress());

        root.findViewById(R.id.cl_erase).performClick();
        assertEquals(30, (int) bar.getProgress());
        EditorTestSupport.drag(bar, bar.getWidth());
        stroke(doodle);
        // 4 pixels from the stroke's line: cleared by the wide eraser, out of reach of its first size.
        assertTrue(Color.alpha(doodle.getBitmap().getPixel(20, 24)) < 60);
        assertEquals(Color.GREEN, doodle.getBitmap().getPixel(20, 2));
    }

    // A restore stroke with the alpha bar near its middle lays the original back at that alpha
    // (updateSize maps 0..200 onto 0..255) along the whole stroke: the moves don't build it up.
    @Test
    public void aRestoreStrokeAtPartAlphaStaysAtThatAlphaAlongTheStroke() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        Fragment[] holder = new Fragment[1];
        DoodleView doodle = open(picture, holder);
        View root = holder[0].requireView();
        root.findViewById(R.id.cl_erase).performClick();
        stroke(doodle);
        Bitmap erased = doodle.getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        root.findViewById(R.id.cl_restore).performClick();
        root.findViewById(R.id.cl_options).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cl_alpha).performClick();
        GreatSeekBar bar = root.findViewById(R.id.seek_bar_opt_size);
        EditorTestSupport.drag(bar, -bar.getWidth() * 0.4f);
        float alpha = doodle.getRestoreAlpha();
        assertTrue(alpha > 90 && alpha < 165);
        stroke(doodle);
        int checked = 0;
        for (int x = 0; x < 40; x++) {
            if (Color.alpha(erased.getPixel(x, 20)) != 0) continue;
            assertEquals(alpha, Color.alpha(doodle.getBitmap().getPixel(x, 20)), 2);
            checked++;
        }
        assertTrue(checked > 20);
    }

    // The smart eraser samples the colour around the tap and clears that colour within its
    // radius (CutoutViewModel.smartErase through the AI service); a red stripe in reach stays.
    @Test
    public void theSmartEraserClearsOnlyColoursNearTheTouchedOne() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int y = 0; y < 40; y++) picture.setPixel(22, y, Color.RED);
        Fragment[] holder = new Fragment[1];
        DoodleView doodle = open(picture, holder);
        holder[0].requireView().findViewById(R.id.cl_smart).performClick();
        // A tap on picture point (16, 20): the stripe is 6 pixels away, within the eraser's reach.
        float scale = doodle.getAllScale();
        float x = doodle.getWidth() / 2f + (16.5f - 20) * scale;
        float y = doodle.getHeight() / 2f + 0.5f * scale;
        long t = SystemClock.uptimeMillis();
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 100 && Color.alpha(doodle.getBitmap().getPixel(19, 20)) != 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, Color.alpha(doodle.getBitmap().getPixel(19, 20)));
        assertEquals(Color.RED, doodle.getBitmap().getPixel(22, 20));
        assertEquals(Color.WHITE, doodle.getBitmap().getPixel(2, 2));
    }

    // The automatic cut runs through the AI service (AIServiceImpl, found by ServiceLoader): the
    // subject stays, the background goes.
    @Test
    public void theAutoCutKeepsTheSubjectAndClearsTheBackground() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 10; x < 30; x++) for (int y = 10; y < 30; y++) picture.setPixel(x, y, Color.RED);
        Fragment[] holder = new Fragment[1];
        DoodleView doodle = open(picture, holder);
        holder[0].requireView().findViewById(R.id.cl_auto).performClick();
        for (int i = 0; i < 100 && Color.alpha(doodle.getBitmap().getPixel(2, 2)) != 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, Color.alpha(doodle.getBitmap().getPixel(2, 2)));
        assertEquals(Color.RED, doodle.getBitmap().getPixel(20, 20));
    }
}
