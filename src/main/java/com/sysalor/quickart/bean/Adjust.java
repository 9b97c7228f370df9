/*
 * Plain holder of seven float adjustment values, with a getter and setter for each and no derived
 * state.
 */
package com.sysalor.quickart.bean;

/**
 * Adjustment values of one sticker (blur, contrast, exposure, saturation, sharpness, brightness,
 * hue); StickerView copies them field by field when it duplicates a sticker.
 */
public class Adjust {
    /**
     * Every value starts at 0.0f and no setter checks ranges, so negatives, NaN or huge values are
     * stored as passed.
     */
    private float blur;
    private float contrast;
    private float exposure;
    private float saturation;
    private float sharpness;
    private float brightness;
    private float hue;

    /**
     * Each getter returns exactly what its setter last stored, so copying one sticker's values
     * means calling all seven setters with the source's getters.
     */
    public float getBlur() { return blur; }
    public void setBlur(float blur) { this.blur = blur; }
    public float getContrast() { return contrast; }
    public void setContrast(float contrast) { this.contrast = contrast; }
    public float getExposure() { return exposure; }
    public void setExposure(float exposure) { this.exposure = exposure; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float saturation) { this.saturation = saturation; }
    public float getSharpness() { return sharpness; }
    public void setSharpness(float sharpness) { this.sharpness = sharpness; }
    public float getBrightness() { return brightness; }
    public void setBrightness(float brightness) { this.brightness = brightness; }
    public float getHue() { return hue; }
    public void setHue(float hue) { this.hue = hue; }
}
