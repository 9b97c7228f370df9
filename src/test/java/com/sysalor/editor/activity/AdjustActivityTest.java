/*
 * Runs the adjust screen under Robolectric with a picture in BitmapCache and an AdjustParams in
 * ParamsCache, the two singletons the screen reads and writes. The first test raises brightness,
 * checks the preview and the shared params, then exports and checks the output bitmap and result
 * code. The second test checks the HSL editor's done button with and without a shifted colour.
 * TouchUtil.lastClickTime is reset to 0 before each list click, so earlier clicks do not affect
 * the next.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.hilyfux.gles.GLImageView;
import com.sysalor.common.view.GreatSeekBar;
import com.sysalor.editor.R;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.cache.ParamsCache;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.editor.view.editor.params.AdjustParams;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The adjust screen, opened the way AdjustActivity.startActivityForResult opens it from the editor,
// on the picture and the adjust params that the editor caches: brightness lightens the preview,
// lands in the shared params, and the confirm button hands the adjusted picture back with RESULT_OK.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustActivityTest {

    /**
     * Depth-first search for the first GLImageView under a view, returning null if there is none.
     * It lets the test read the preview drawable without knowing its id.
     */
    private static GLImageView findGl(View view) {
        if (view instanceof GLImageView) return (GLImageView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GLImageView found = findGl(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void brightnessLightensThePictureAndIsKeptForTheEditor() throws Exception {
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // Grey at 100 in each channel; the brightened preview must exceed 130 in red.
        picture.eraseColor(Color.rgb(100, 100, 100));
        BitmapCache.INSTANCE.setInputBitmap(picture);
        AdjustParams params = new AdjustParams();
        // The same object is expected back from ParamsCache at the end, so the screen must edit it
        // in place.
        ParamsCache.INSTANCE.setAdjustParams(params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustActivity.class);
        AdjustActivity activity = Robolectric.buildActivity(AdjustActivity.class, intent).setup().visible().get();
        // One second of simulated time lets the fragment attach and load the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("Adjust");
        assertNotNull(fragment);

        // Brightness is the sixth entry of the list.
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_adjust_fun);
        TouchUtil.lastClickTime = 0;
        // Position 5 is scrolled into view first, so findViewHolderForAdapterPosition returns a
        // holder rather than null.
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        ((GreatSeekBar) fragment.requireView().findViewById(R.id.seek_bar)).setProgress(100f);
        shadowOf(Looper.getMainLooper()).idle();

        // Full progress of 100 on the seek bar is stored as brightness 0.2.
        assertEquals(0.2f, params.getBrightness(), 0.001f);
        Bitmap shown = ((BitmapDrawable) findGl(fragment.requireView()).getDrawable()).getBitmap();
        // The centre pixel of the shown bitmap; red above 130 means it came out lighter than the
        // input's 100.
        assertTrue(Color.red(shown.getPixel(15, 15)) > 130);

        // Save hands the adjusted picture to the editor through BitmapCache.outputBitmap.
        BitmapCache.INSTANCE.setOutputBitmap(null);
        // Export finishes on a later main-loop turn, so the loop below waits up to 100 rounds of
        // 20 ms for the activity to finish.
        fragment.requireView().findViewById(R.id.export).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The exported picture carries the same brightening as the preview.
        assertTrue(Color.red(BitmapCache.INSTANCE.getOutputBitmap().getPixel(15, 15)) > 130);
        // The screen keeps the cached params object rather than replacing it.
        assertSame(params, ParamsCache.INSTANCE.getAdjustParams());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    // Done in the HSL editor: with nothing shifted it just closes; a shift by a non-VIP goes through
    // the payment way that the config's hsl entry names (by default subscription, then a reward).
    @Test
    public void hslDoneAsksForVipOnlyWhenAColourWasShifted() {
        Bitmap picture = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // A plain red picture; only the panel's behaviour is checked, not pixels.
        picture.eraseColor(Color.RED);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        AdjustParams params = new AdjustParams();
        ParamsCache.INSTANCE.setAdjustParams(params);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdjustActivity.class);
        AdjustActivity activity = Robolectric.buildActivity(AdjustActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("Adjust");
        View root = fragment.requireView();
        RecyclerView list = root.findViewById(R.id.rv_adjust_fun);

        TouchUtil.lastClickTime = 0;
        // Position 2 opens the HSL editor; done with nothing shifted hides its bottom panel.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        root.findViewById(R.id.iv_done).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.cl_bottom_hsl).getVisibility());

        TouchUtil.lastClickTime = 0;
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // One second of simulated time lets the reopened HSL panel settle before the seek bar is
        // moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((GreatSeekBar) root.findViewById(R.id.seek_bar_hsl)).setProgress(100f);
        // Progress 100 on the HSL bar gives a first hue shift of 0.5.
        assertEquals(0.5f, params.getHslParams().getHueAdjust1(), 0.001f);
        // The value reads under its label, apart from the next label on its row.
        shadowOf(Looper.getMainLooper()).idle();
        // After layout, the value's top is at or below the bottom of its label.
        assertTrue(root.findViewById(R.id.tv_hue_value).getTop() >= root.findViewById(R.id.tv_hue).getBottom());
        root.findViewById(R.id.iv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a shift, done keeps the HSL panel shown and adds a fragment tagged vipDialog to the
        // parent fragment manager.
        assertEquals(View.VISIBLE, root.findViewById(R.id.cl_bottom_hsl).getVisibility());
        assertNotNull(fragment.getParentFragmentManager().findFragmentByTag("vipDialog"));
    }
}
