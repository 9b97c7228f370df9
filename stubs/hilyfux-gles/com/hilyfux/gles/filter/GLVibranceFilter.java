// Stand-in for the GL image library's vibrance filter (com.hilyfux.gles): raises the saturation of the dull colours more than of the bright ones.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLVibranceFilter extends GLFilter {
    private float vibrance;

    public void setVibrance(float vibrance) { this.vibrance = vibrance; }

    @Override
    public Bitmap apply(Bitmap input) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(Math.max(0f, 1f + vibrance / 20f));
        return applyMatrix(input, m);
    }
}
