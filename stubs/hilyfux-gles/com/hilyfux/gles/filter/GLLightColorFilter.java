// Stand-in for the GL image library's tint filter (com.hilyfux.gles): shifts green against magenta by the tint (-100 to 100).
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLLightColorFilter extends GLFilter {
    private float tint;

    public void setTint(float tint) { this.tint = tint; }

    @Override
    public Bitmap apply(Bitmap input) {
        float t = tint / 100f * 0.1f;
        ColorMatrix m = new ColorMatrix();
        m.setScale(1 + t, 1 - t, 1 + t, 1);
        return applyMatrix(input, m);
    }
}
