// Stand-in for the GL image library's emboss filter (com.hilyfux.gles): keeps the intensity and
// leaves the picture as it is.
package com.hilyfux.gles.filter;

public class GLEmbossFilter extends GLFilter {
    private float intensity;

    public void setIntensity(float intensity) { this.intensity = intensity; }

    public float getIntensity() { return intensity; }
}
