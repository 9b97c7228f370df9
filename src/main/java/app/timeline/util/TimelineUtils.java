/*
 * Converts between timeline milliseconds and pixels through the thumbnail width read from the
 * time_line_height dimension, formats times as text, hit-tests screen points against views, and
 * turns drawables into bitmaps that it can rotate or shrink. Each bitmap helper returns its input
 * when there is nothing to do; when asked to recycle, it recycles the input only if a different
 * bitmap came back.
 */
package app.timeline.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obsavel.videoeditor.timelineview.R;
import com.obsavel.videoeditor.timelineview.bean.VideoFragment;

import java.util.Locale;

/**
 * Conversions between timeline time (milliseconds) and pixels, time texts, and the bitmap work of
 * the thumbnails. One thumbnail, time_line_height pixels wide, stands for
 * VideoFragment.getVideoStepLength() milliseconds.
 */
public class TimelineUtils {

    /** The longest side of a thumbnail bitmap kept in memory. */
    private static final int THUMB_MAX = 256;

    /**
     * Scales linearly: with a 60-pixel thumbnail and a 1000 ms step, 2500 ms gives 2500 * 60 /
     * 1000 = 150 pixels.
     */
    public static float stepsToPixels(Context context, float time) {
        int thumb = context.getResources().getDimensionPixelSize(R.dimen.time_line_height);
        return time * thumb / VideoFragment.getVideoStepLength();
    }

    /**
     * The inverse of stepsToPixels, rounded to the nearest millisecond: 150 pixels give back 2500,
     * while 151 pixels give 151000 / 60 ≈ 2516.7, rounded to 2517.
     */
    public static int pixelsToSteps(Context context, float pixels) {
        int thumb = context.getResources().getDimensionPixelSize(R.dimen.time_line_height);
        return Math.round(pixels * VideoFragment.getVideoStepLength() / thumb);
    }

    /** Seconds as mm:ss. */
    public static String formatTime(int seconds) {
        // Minutes are not capped at 59, so 3725 seconds give "62:05"; Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Milliseconds as seconds with one decimal, e.g. 2.5s. */
    public static String formatTimeMillis(int millis) {
        // For example, 2549 ms gives "2.5s"; Locale.US keeps the decimal separator a dot whatever
        // the device language.
        return String.format(Locale.US, "%.1fs", millis / 1000f);
    }

    public static boolean isPointInView(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Compares raw screen coordinates with the view's on-screen position, and the edges are
        // inclusive, so a point on the right or bottom border counts as inside.
        return rawX >= location[0] && rawX <= location[0] + view.getWidth()
                && rawY >= location[1] && rawY <= location[1] + view.getHeight();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is handed back as it stands, so no new bitmap is drawn for
        // it.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, for example colour drawables, and are drawn
        // at 1 pixel so that createBitmap never gets a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap, boolean recycle) {
        // Any multiple of 360, including 0 and -360, leaves the picture unchanged, so the input is
        // returned and never recycled.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the input itself, and recycling it then would destroy the
        // result.
        if (recycle && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Scales the bitmap down so that its longer side is at most THUMB_MAX pixels. */
    public static Bitmap compressBitmap(Bitmap bitmap, boolean recycle) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= THUMB_MAX) {
            return bitmap;
        }
        // For example, a 1024x768 bitmap gives ratio 256 / 1024 = 0.25 and comes out 256x192;
        // Math.max(1, ...) keeps a very thin side from truncating to 0.
        float ratio = THUMB_MAX * 1f / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
        // Same guard as in rotateBitmap: the input is recycled only when a new bitmap replaced it.
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
