// Stand-in for the GL image library's gamma filter (com.hilyfux.gles): raises each channel to the power of the gamma.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLGammaFilter extends GLFilter {
    private float gamma = 1f;

    public void setGamma(float gamma) { this.gamma = gamma; }

    @Override
    public Bitmap apply(Bitmap input) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) table[i] = Math.min(255, Math.round(255f * (float) Math.pow(i / 255f, gamma)));
        return applyTables(input, table, table, table);
    }
}
