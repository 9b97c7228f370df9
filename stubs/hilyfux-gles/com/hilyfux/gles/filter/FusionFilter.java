// Stand-in for the GL image library's fusion filter (the sky view's blend of the photo with its
// colour-matched copy): each pixel moves toward the other picture by the value (0..1).
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;

public class FusionFilter extends GLFilter {
    private Bitmap other;
    private float value;

    public void setBitmap(Bitmap other) {
        this.other = other;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public Bitmap apply(Bitmap input) {
        if (other == null) return input;
        int w = input.getWidth(), h = input.getHeight();
        Bitmap scaled = other.getWidth() == w && other.getHeight() == h ? other : Bitmap.createScaledBitmap(other, w, h, true);
        int[] p = new int[w * h], q = new int[w * h];
        input.getPixels(p, 0, w, 0, 0, w, h);
        scaled.getPixels(q, 0, w, 0, 0, w, h);
        for (int i = 0; i < p.length; i++) {
            int o = p[i] & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int a = (p[i] >> shift) & 0xff, b = (q[i] >> shift) & 0xff;
                o |= blend(a, b) << shift;
            }
            p[i] = o;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    /** One channel of the result: [a] of the input moved toward [b] of the other picture by the value. */
    protected int blend(int a, int b) {
        return Math.round(a + (b - a) * value);
    }
}
