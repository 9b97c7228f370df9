// Stand-in for the native photo library's entry points (com.hilyfux.iphoto.IphotoManager): the
// called members, done plainly on the bitmap's pixels.
package com.hilyfux.iphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class IphotoManager {

    /** The smallest rectangle holding every pixel that isn't fully transparent (empty if none). */
    public static Rect getUsefulRect(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Rect rect = new Rect(w, h, 0, 0);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] >>> 24) != 0) {
                rect.union(i % w, i / w);
            }
        }
        if (rect.left > rect.right) return new Rect();
        rect.right++;
        rect.bottom++;
        return rect;
    }

    /** Softening of the cutout's edges: left as it is (plain stand-in). */
    public static void nativeEdgeBlur(Bitmap bitmap, int radius, int strength) {
    }

    /** Fills the brush's circle (innerRadius across) at (x, y) with the colour. */
    public static void nativeSmartEreasr(Bitmap bitmap, int color, int radius, int x, int y, int diff, int innerRadius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(bitmap).drawCircle(x, y, Math.max(1, innerRadius) / 2f, paint);
    }
}
