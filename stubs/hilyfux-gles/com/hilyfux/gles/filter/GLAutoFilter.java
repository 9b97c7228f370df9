// Stand-in for the GL image library's auto filter (com.hilyfux.gles): balances the channels toward
// the picture's average grey, by the mix.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLAutoFilter extends GLFilter {
    private float[] avgRGB = {0.5f, 0.5f, 0.5f};
    private float mix;

    public void setAvgRGB(float[] avgRGB) {
        this.avgRGB = avgRGB;
    }

    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return mix;
    }

    @Override
    public Bitmap apply(Bitmap input) {
        if (mix == 0f) return input;
        float grey = (avgRGB[0] + avgRGB[1] + avgRGB[2]) / 3f;
        float[] scale = new float[3];
        for (int i = 0; i < 3; i++) {
            float full = avgRGB[i] > 0f ? grey / avgRGB[i] : 1f;
            scale[i] = 1f + (full - 1f) * mix;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale[0], scale[1], scale[2], 1f);
        return applyMatrix(input, matrix);
    }
}
