// Stand-in for the GL image library's temperature filter (com.hilyfux.gles): warms (above 5000) or cools (below) the picture.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLTemperatureFilter extends GLFilter {
    private float temperature = 5000f;

    public void setTemperature(float temperature) { this.temperature = temperature; }

    @Override
    public Bitmap apply(Bitmap input) {
        float t = (temperature - 5000f) / 5000f * 0.2f;
        ColorMatrix m = new ColorMatrix();
        m.setScale(1 + t, 1, 1 - t, 1);
        return applyMatrix(input, m);
    }
}
