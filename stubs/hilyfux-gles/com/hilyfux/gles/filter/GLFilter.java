// Stand-in for the GL image library's base filter (com.hilyfux.gles): the OpenGL shader library is
// outside code that no registry serves; here a filter works on bitmaps, and this base one leaves
// the picture as it is.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;

public class GLFilter {
    /** Returns the filtered picture; may return the input itself. */
    public Bitmap apply(Bitmap input) {
        return input;
    }

    /** Applies a colour matrix on a copy of the input. */
    protected static Bitmap applyMatrix(Bitmap input, android.graphics.ColorMatrix matrix) {
        Bitmap out = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
        new android.graphics.Canvas(out).drawBitmap(input, 0f, 0f, paint);
        return out;
    }

    /** Maps each pixel's channels through three 256-entry tables. */
    protected static Bitmap applyTables(Bitmap input, int[] red, int[] green, int[] blue) {
        int w = input.getWidth();
        int h = input.getHeight();
        int[] pixels = new int[w * h];
        input.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xff000000) | (red[(c >> 16) & 0xff] << 16) | (green[(c >> 8) & 0xff] << 8) | blue[c & 0xff];
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
