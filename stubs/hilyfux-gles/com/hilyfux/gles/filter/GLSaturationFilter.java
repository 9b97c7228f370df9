// Stand-in for the GL image library's saturation filter (com.hilyfux.gles): mixes each pixel with its grey by the saturation (1 is unchanged).
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLSaturationFilter extends GLFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) { this.saturation = saturation; }

    @Override
    public Bitmap apply(Bitmap input) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(saturation);
        return applyMatrix(input, m);
    }
}
