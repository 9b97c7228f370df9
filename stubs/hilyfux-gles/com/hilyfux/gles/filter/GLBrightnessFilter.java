// Stand-in for the GL image library's brightness filter (com.hilyfux.gles): adds the brightness (-1 to 1) to each channel.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLBrightnessFilter extends GLFilter {
    private float brightness;

    public void setBrightness(float brightness) { this.brightness = brightness; }

    @Override
    public Bitmap apply(Bitmap input) {
        float b = brightness * 255f;
        return applyMatrix(input, new ColorMatrix(new float[]{1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0}));
    }
}
