// Stand-in for the GL image library's contrast filter (com.hilyfux.gles): stretches the channels about mid-grey by the contrast (1 is unchanged).
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLContrastFilter extends GLFilter {
    private float contrast = 1f;

    public void setContrast(float contrast) { this.contrast = contrast; }

    @Override
    public Bitmap apply(Bitmap input) {
        float c = contrast, t = 127.5f * (1 - c);
        return applyMatrix(input, new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
    }
}
