// Stand-in for the GL image library's mask filter (the sky view's feathering): keeps the picture
// where the mask is light; the mask's brightness (times its alpha) becomes the picture's alpha, so
// a black-and-white mask keeps the white part.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class MaskFilter extends GLFilter {
    private Bitmap mask;

    public void setBitmap(Bitmap mask) {
        this.mask = mask;
    }

    @Override
    public Bitmap apply(Bitmap input) {
        if (mask == null) return input;
        int w = input.getWidth(), h = input.getHeight();
        Bitmap scaled = mask.getWidth() == w && mask.getHeight() == h ? mask : Bitmap.createScaledBitmap(mask, w, h, true);
        int[] p = new int[w * h], m = new int[w * h];
        input.getPixels(p, 0, w, 0, 0, w, h);
        scaled.getPixels(m, 0, w, 0, 0, w, h);
        for (int i = 0; i < p.length; i++) {
            int light = (Color.red(m[i]) + Color.green(m[i]) + Color.blue(m[i])) / 3 * Color.alpha(m[i]) / 255;
            p[i] = (p[i] & 0x00ffffff) | (Color.alpha(p[i]) * light / 255) << 24;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }
}
