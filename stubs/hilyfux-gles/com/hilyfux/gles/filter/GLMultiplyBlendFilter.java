// Stand-in for the GL image library's multiply blend (a two-picture filter with a mix, as the
// paper effect's renderer uses it): the second picture, stretched over the first, multiplies it,
// and the result is mixed over the first by the mix (0..1).
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;

public class GLMultiplyBlendFilter extends GLFilter {
    private Bitmap bitmap;
    private float mix = 1f;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMix(float mix) {
        this.mix = mix;
    }

    @Override
    public Bitmap apply(Bitmap input) {
        if (bitmap == null) return input;
        int w = input.getWidth(), h = input.getHeight();
        Bitmap scaled = bitmap.getWidth() == w && bitmap.getHeight() == h ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
        int[] p = new int[w * h], q = new int[w * h];
        input.getPixels(p, 0, w, 0, 0, w, h);
        scaled.getPixels(q, 0, w, 0, 0, w, h);
        for (int i = 0; i < p.length; i++) {
            int o = p[i] & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int a = (p[i] >> shift) & 0xff, b = (q[i] >> shift) & 0xff;
                o |= Math.round(a + (a * b / 255f - a) * mix) << shift;
            }
            p[i] = o;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }
}
