// Stand-in for the GL image library's face filter (com.hilyfux.gles): hands each face control on
// to the face renderer (itself a plain renderer) and leaves the picture as it is.
package com.hilyfux.gles.filter;

import com.hilyfux.gles.face.FaceInterface;
import com.hilyfux.gles.face.FaceRenderer;
import com.hilyfux.gles.params.FaceParams;

public class GLFaceFilter extends GLFilter implements FaceInterface {
    private final FaceRenderer renderer;
    private float eyeSpaceIntensity;
    private float eyeRotateIntensity;
    private float longNoseIntensity;
    private float philtrumIntensity;
    private float smileIntensity;
    private float cheekbonesIntensity;
    private float lowerJawIntensity;
    private float removePouchStrength;
    private float removeNasolabialFoldsStrength;

    public GLFaceFilter(FaceRenderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated();
    }

    @Override
    public void onBlurLevelSelected(float level) { renderer.onBlurLevelSelected(level); }

    @Override
    public void onColorLevelSelected(float level) { renderer.onColorLevelSelected(level); }

    @Override
    public void onRedLevelSelected(float level) { renderer.onRedLevelSelected(level); }

    @Override
    public void onSharpenLevelSelected(float level) { renderer.onSharpenLevelSelected(level); }

    @Override
    public void onEyeBrightSelected(float level) { renderer.onEyeBrightSelected(level); }

    @Override
    public void onToothWhitenSelected(float level) { renderer.onToothWhitenSelected(level); }

    @Override
    public void onCheekThinningSelected(float level) { renderer.onCheekThinningSelected(level); }

    @Override
    public void onCheekNarrowSelected(float level) { renderer.onCheekNarrowSelected(level); }

    @Override
    public void onCheekSmallSelected(float level) { renderer.onCheekSmallSelected(level); }

    @Override
    public void onIntensityNoseSelected(float level) { renderer.onIntensityNoseSelected(level); }

    @Override
    public void onIntensityForeheadSelected(float level) { renderer.onIntensityForeheadSelected(level); }

    @Override
    public void onIntensityMouthSelected(float level) { renderer.onIntensityMouthSelected(level); }

    @Override
    public void onIntensityChinSelected(float level) { renderer.onIntensityChinSelected(level); }

    @Override
    public void onEyeCircleSelected(float level) { renderer.onEyeCircleSelected(level); }

    @Override
    public void onEyeEnlargeSelected(float level) { renderer.onEyeEnlargeSelected(level); }

    public float getEyeSpaceIntensity() { return eyeSpaceIntensity; }

    @Override
    public void setEyeSpaceIntensity(float value) { eyeSpaceIntensity = value; renderer.setEyeSpaceIntensity(value); }

    public float getEyeRotateIntensity() { return eyeRotateIntensity; }

    @Override
    public void setEyeRotateIntensity(float value) { eyeRotateIntensity = value; renderer.setEyeRotateIntensity(value); }

    public float getLongNoseIntensity() { return longNoseIntensity; }

    @Override
    public void setLongNoseIntensity(float value) { longNoseIntensity = value; renderer.setLongNoseIntensity(value); }

    public float getPhiltrumIntensity() { return philtrumIntensity; }

    @Override
    public void setPhiltrumIntensity(float value) { philtrumIntensity = value; renderer.setPhiltrumIntensity(value); }

    public float getSmileIntensity() { return smileIntensity; }

    @Override
    public void setSmileIntensity(float value) { smileIntensity = value; renderer.setSmileIntensity(value); }

    public float getCheekbonesIntensity() { return cheekbonesIntensity; }

    @Override
    public void setCheekbonesIntensity(float value) { cheekbonesIntensity = value; renderer.setCheekbonesIntensity(value); }

    public float getLowerJawIntensity() { return lowerJawIntensity; }

    @Override
    public void setLowerJawIntensity(float value) { lowerJawIntensity = value; renderer.setLowerJawIntensity(value); }

    public float getRemovePouchStrength() { return removePouchStrength; }

    @Override
    public void setRemovePouchStrength(float value) { removePouchStrength = value; renderer.setRemovePouchStrength(value); }

    public float getRemoveNasolabialFoldsStrength() { return removeNasolabialFoldsStrength; }

    @Override
    public void setRemoveNasolabialFoldsStrength(float value) { removeNasolabialFoldsStrength = value; renderer.setRemoveNasolabialFoldsStrength(value); }

    @Override
    public void onStickerSelected(String bundlePath) { renderer.onStickerSelected(bundlePath); }

    @Override
    public void onHairStrengthSelectedLABS(float[] labs0, float[] labs1, float strength) {
        renderer.onHairStrengthSelectedLABS(labs0, labs1, strength);
    }

    @Override
    public void setStyle(FaceParams params) { renderer.setStyle(params); }
}
