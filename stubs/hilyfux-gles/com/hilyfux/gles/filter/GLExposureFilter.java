// Stand-in for the GL image library's exposure filter (com.hilyfux.gles): multiplies the channels by 2 to the power of the exposure.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLExposureFilter extends GLFilter {
    private float exposure;

    public void setExposure(float exposure) { this.exposure = exposure; }

    @Override
    public Bitmap apply(Bitmap input) {
        ColorMatrix m = new ColorMatrix();
        float s = (float) Math.pow(2, exposure);
        m.setScale(s, s, s, 1);
        return applyMatrix(input, m);
    }
}
