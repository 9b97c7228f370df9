/*
 * Stand-in for the native video engine's (hl.productor) colour adjustment of a clip. The renderer
 * isn't here; the effect keeps its values (0 unchanged).
 */
package hl.productor.aveditor.effect;

public class VideoAdjustEffect extends EngineEffect {
    public float luminance, contrast, saturation, sharpness, temperature, hue, shadows, highlight, vignette;

    public VideoAdjustEffect() {
        setEnable(false);
    }

    public void setLuminance(float value) { luminance = value; }
    public void setContrast(float value) { contrast = value; }
    public void setSaturation(float value) { saturation = value; }
    public void setSharpness(float value) { sharpness = value; }
    public void setTemperature(float value) { temperature = value; }
    public void setHue(float value) { hue = value; }
    public void setShadows(float value) { shadows = value; }
    public void setHighlight(float value) { highlight = value; }
    public void setVignette(float value) { vignette = value; }
}
