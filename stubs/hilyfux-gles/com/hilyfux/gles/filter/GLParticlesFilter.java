// Stand-in for the GL image library's particles filter (com.hilyfux.gles): keeps the grain size and leaves the picture as it is.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class GLParticlesFilter extends GLFilter {
    private float size;

    public void setSize(float size) { this.size = size; }

    public float getSize() { return size; }
}
