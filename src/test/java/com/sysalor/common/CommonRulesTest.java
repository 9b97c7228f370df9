/*
 * Exercises shared helpers and views of the common module under Robolectric with a plain
 * Application. It covers the exit dialog, the preference helper, array stepping, language
 * switching, and the drawing and touch handling of TextSeekBar and ColorPickerView. Each test
 * builds what it needs itself, and the drawing tests use native graphics so that pixels can be
 * read back from bitmaps. Only the preference test initialises BaseContext before its calls.
 */
package com.sysalor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.sysalor.common.ui.dialog.ExitDialog;
import com.sysalor.common.util.AppUtil;
import com.sysalor.common.util.ArrayUtil;
import com.sysalor.common.util.LanguageUtil;
import com.sysalor.common.util.SPUtil;
import com.sysalor.common.view.TextSeekBar;
import com.sysalor.common.view.colorpicker.ColorPickerView;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

// the common module alone, without the app's Application class
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonRulesTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void exitDialogConfirmsOnceAndCloses() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ExitDialog dialog = ExitDialog.newInstance("Leave?", "Yes", null);
        // A one-element array lets the lambda count clicks; the listener must run exactly once.
        int[] confirmed = {0};
        dialog.setOnClickListener(v -> confirmed[0]++);
        dialog.show(activity.getSupportFragmentManager(), ExitDialog.TAG);
        // Idling lets the pending show transaction commit, so requireView succeeds.
        ShadowLooper.idleMainLooper();

        View root = dialog.requireView();
        assertEquals("Leave?", ((TextView) root.findViewById(R.id.tv_content)).getText().toString());
        TextView sure = root.findViewById(R.id.tv_sure);
        assertEquals("Yes", sure.getText().toString());
        sure.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, confirmed[0]);
        // No fragment under the tag means the dialog dismissed itself after the confirm click.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ExitDialog.TAG));
    }

    @Test
    public void spUtilIgnoresEmptyKeysAndKeepsValues() {
        // BaseContext is set up with a local URL and a no-op callback returning Unit before SPUtil
        // is used.
        BaseContext.getInstance().init(context, "http://127.0.0.1/", baseContext -> Unit.INSTANCE);
        // An empty key: the write is dropped, so the read returns the default 7, not 5.
        SPUtil.setSP("", 5);
        assertEquals(7, SPUtil.getSP("", 7));
        SPUtil.setSP("count", 5);
        assertEquals(5, SPUtil.getSP("count", 0));
        // After removal the read falls back to the default 0.
        SPUtil.removeSP("count");
        assertEquals(0, SPUtil.getSP("count", 0));
    }

    @Test
    public void arrayUtilWrapsOnlyWhenLooping() {
        int[] values = {10, 20, 30};
        // 10 is the first value, so its previous one exists only by wrapping round to 30; without
        // looping the default -1 comes back.
        assertEquals(30, ArrayUtil.getLast(values, 10, -1, true));
        assertEquals(-1, ArrayUtil.getLast(values, 10, -1, false));
        // Likewise, 30 is last and wraps to 10; 40 is not in the array, so even with looping the
        // default -1 comes back.
        assertEquals(10, ArrayUtil.getNext(values, 30, -1, true));
        assertEquals(-1, ArrayUtil.getNext(values, 40, -1, true));
        // An empty array is rejected with IllegalArgumentException instead of returning the
        // default.
        assertThrows(IllegalArgumentException.class, () -> ArrayUtil.getNext(new int[0], 1, -1, true));
    }

    @Test
    public void languageChangesOnlyForAGivenLanguage() {
        // zh-HK maps to the traditional Chinese locale.
        assertEquals(Locale.TRADITIONAL_CHINESE, LanguageUtil.INSTANCE.getLocaleByLanguage("zh-HK"));
        // An empty language leaves the layout left-to-right; Arabic then turns the context's
        // resources right-to-left.
        LanguageUtil.INSTANCE.changeAppLanguage(context, "");
        assertFalse(AppUtil.INSTANCE.isRtl(context.getResources()));
        LanguageUtil.INSTANCE.changeAppLanguage(context, "ar");
        assertTrue(AppUtil.INSTANCE.isRtl(context.getResources()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textSeekBarDrawsItsBoxBelowTheBar() {
        // Built on AppTheme with textOrientation 2, which this test expects to place the text box
        // below the bar, and with a black text background.
        TextSeekBar bar = new TextSeekBar(new ContextThemeWrapper(context, R.style.AppTheme), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textOrientation, "2")
                .addAttribute(R.attr.textBackground, "@android:color/black").build());
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 200);
        Bitmap shot = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // The fresh bitmap is transparent at the probe point, so black after drawing can only come
        // from the view.
        assertEquals(Color.TRANSPARENT, shot.getPixel(20, 85));
        bar.draw(new Canvas(shot));
        // the box spans the text's height, from textBgHeight (50) + 10 down
        assertEquals(Color.BLACK, shot.getPixel(20, 85));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colorPickerKeepsItsHueTrackerWhenMeasuredAgain() {
        // top is the y47 dimension in pixels; the view gets that plus 308 px of height.
        ColorPickerView picker = new ColorPickerView(context);
        int top = (int) context.getResources().getDimension(R.dimen.y47);
        int width = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(top + 308, View.MeasureSpec.EXACTLY);
        picker.measure(width, height);
        picker.layout(0, 0, 400, top + 308);
        picker.updateColor(Color.GREEN);
        // hue 120 sits two thirds along the track (28..372); the white tracker stands above it
        int x = 257, y = top + 208 + 50 - 20;
        Bitmap before = Bitmap.createBitmap(400, top + 308, Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(before));
        // A second layout is requested and measured again; the tracker must stay where the first
        // pass drew it.
        picker.requestLayout();
        picker.measure(width, height);
        Bitmap after = Bitmap.createBitmap(400, top + 308, Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(after));
        assertEquals(Color.WHITE, before.getPixel(x, y));
        // An unchanged pixel means re-measuring kept the hue tracker at hue 120.
        assertEquals(before.getPixel(x, y), after.getPixel(x, y));
    }

    @Test
    public void colorPickerDragsASecondTouchMadeSoonAfterALift() {
        ColorPickerView picker = new ColorPickerView(context);
        float top = context.getResources().getDimension(R.dimen.y47);
        // Attached to an activity window at 400 by top + 308, so it is laid out before any touch
        // arrives.
        Robolectric.setupActivity(FragmentActivity.class).setContentView(picker, new ViewGroup.LayoutParams(400, (int) top + 308));
        ShadowLooper.idleMainLooper();
        int[] color = {0};
        // Records the last reported colour; the Kotlin listener has to return Unit.
        picker.setOnColorChangedListener(c -> { color[0] = c; return Unit.INSTANCE; });
        // a hue tap in the track's middle (hue 180), then at once a drag in the rect to the right
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, top + 258, 0));
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, top + 258, 0));
        // The second down follows the up with no time passing, at top + 52, inside the rect.
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, top + 52, 0));
        // The down alone reports hue 180 at saturation 0.5 and value 0.75.
        assertEquals(Color.HSVToColor(new float[]{180, 0.5f, 0.75f}), color[0]);
        // 300 ms of main-looper time lets any delayed work from the lift run before the move.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 295, top + 52, 0));
        // Moving 95 px right lifts saturation from 0.5 to 0.75 at the same hue and value, so the
        // move counted as a drag of the second touch.
        assertEquals(Color.HSVToColor(new float[]{180, 0.75f, 0.75f}), color[0]);
    }
}
