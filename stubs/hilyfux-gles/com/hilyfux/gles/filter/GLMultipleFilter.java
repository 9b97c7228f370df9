// Stand-in for the GL image library's combined adjust filter (com.hilyfux.gles): keeps every
// value; exposure, brightness, contrast, saturation and hue are applied with a colour matrix, the
// others (shader-only effects) leave the picture as it is.
package com.hilyfux.gles.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.PointF;

public class GLMultipleFilter extends GLFilter {
    private float exposure;
    private float brightness;
    private float contrast = 1f;
    private float highlights;
    private float shadows;
    private float temperature = 5000f;
    private float tint;
    private float hue;
    private float vibrance;
    private float saturation = 1f;
    private float[] vignetteColor = {0f, 0f, 0f};
    private PointF vignetteCenter = new PointF(0.5f, 0.5f);
    private float vignetteStart = 0.75f;
    private float fade;
    private float sharpness;
    private float size;
    private float gamma = 1f;

    public float getExposure() { return exposure; }
    public void setExposure(float v) { exposure = v; }
    public float getBrightness() { return brightness; }
    public void setBrightness(float v) { brightness = v; }
    public float getContrast() { return contrast; }
    public void setContrast(float v) { contrast = v; }
    public float getHighlights() { return highlights; }
    public void setHighlights(float v) { highlights = v; }
    public float getShadows() { return shadows; }
    public void setShadows(float v) { shadows = v; }
    public float getTemperature() { return temperature; }
    public void setTemperature(float v) { temperature = v; }
    public float getTint() { return tint; }
    public void setTint(float v) { tint = v; }
    public float getHue() { return hue; }
    public void setHue(float v) { hue = v; }
    public float getVibrance() { return vibrance; }
    public void setVibrance(float v) { vibrance = v; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float v) { saturation = v; }
    public void setVignetteColor(float[] v) { vignetteColor = v; }
    public void setVignetteCenter(PointF v) { vignetteCenter = v; }
    public float getVignetteStart() { return vignetteStart; }
    public void setVignetteStart(float v) { vignetteStart = v; }
    public float getFade() { return fade; }
    public void setFade(float v) { fade = v; }
    public float getSharpness() { return sharpness; }
    public void setSharpness(float v) { sharpness = v; }
    public float getSize() { return size; }
    public void setSize(float v) { size = v; }
    public float getGamma() { return gamma; }
    public void setGamma(float v) { gamma = v; }

    @Override
    public Bitmap apply(Bitmap input) {
        if (exposure == 0f && brightness == 0f && contrast == 1f && saturation == 1f && hue == 0f) {
            return input;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        ColorMatrix step = new ColorMatrix();
        // Axis 0 of setRotate turns the colours about the red axis: red stays and only green and
        // blue mix, so greys gain colour, unlike the library's hue shift, which turns colours
        // about the grey axis.
        step.setRotate(0, hue);
        matrix.postConcat(step);
        float gain = (float) Math.pow(2, exposure) * contrast;
        float offset = 255f * (brightness + 0.5f * (1f - contrast));
        matrix.postConcat(new ColorMatrix(new float[]{
                gain, 0, 0, 0, offset,
                0, gain, 0, 0, offset,
                0, 0, gain, 0, offset,
                0, 0, 0, 1, 0}));
        return applyMatrix(input, matrix);
    }
}
