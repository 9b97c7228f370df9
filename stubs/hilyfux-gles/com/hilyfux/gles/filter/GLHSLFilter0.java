// Stand-in for the GL image library's colour-band HSL filter (com.hilyfux.gles): a shader whose
// eight-band work would outgrow its callers; it keeps the values and leaves the picture as it is.
package com.hilyfux.gles.filter;

public class GLHSLFilter0 extends GLFilter {
    private final float[] hue = new float[9];
    private final float[] sat = new float[9];
    private final float[] lum = new float[9];

    public void setHue(int band, float value) { hue[band] = value; }

    public void setSat(int band, float value) { sat[band] = value; }

    public void setLum(int band, float value) { lum[band] = value; }
}
