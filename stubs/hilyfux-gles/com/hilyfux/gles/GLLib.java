// Stand-in for the GL image library's native helpers (com.hilyfux.gles).
package com.hilyfux.gles;

import android.graphics.Bitmap;

public final class GLLib {
    private GLLib() {
    }

    /** The picture's average red, green and blue, each 0..255. */
    public static int[] nativeCalculateAvgRGB(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        for (int c : pixels) {
            r += (c >> 16) & 0xff;
            g += (c >> 8) & 0xff;
            b += c & 0xff;
        }
        int n = Math.max(1, pixels.length);
        return new int[]{(int) (r / n), (int) (g / n), (int) (b / n)};
    }
}
