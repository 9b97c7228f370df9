// Stand-in for the GL image library's sharpen filter (com.hilyfux.gles): keeps the sharpness and leaves the picture as it is.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLSharpenFilter extends GLFilter {
    private float sharpness;

    public void setSharpness(float sharpness) { this.sharpness = sharpness; }

    public float getSharpness() { return sharpness; }
}
