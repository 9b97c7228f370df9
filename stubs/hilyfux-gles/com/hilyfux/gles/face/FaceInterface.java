// Stand-in for the GL image library's face-editing interface (com.hilyfux.gles): the calls of the
// face-reshaping engine's controls.
package com.hilyfux.gles.face;

import com.hilyfux.gles.params.FaceParams;

public interface FaceInterface {
    void onBlurLevelSelected(float level);
    void onColorLevelSelected(float level);
    void onRedLevelSelected(float level);
    void onSharpenLevelSelected(float level);
    void onEyeBrightSelected(float level);
    void onToothWhitenSelected(float level);
    void onCheekThinningSelected(float level);
    void onCheekNarrowSelected(float level);
    void onCheekSmallSelected(float level);
    void onIntensityNoseSelected(float level);
    void onIntensityForeheadSelected(float level);
    void onIntensityMouthSelected(float level);
    void onIntensityChinSelected(float level);
    void onEyeCircleSelected(float level);
    void onEyeEnlargeSelected(float level);
    void onStickerSelected(String bundlePath);
    void onHairStrengthSelectedLABS(float[] labs0, float[] labs1, float strength);
    void setEyeSpaceIntensity(float intensity);
    void setEyeRotateIntensity(float intensity);
    void setLongNoseIntensity(float intensity);
    void setPhiltrumIntensity(float intensity);
    void setSmileIntensity(float intensity);
    void setCheekbonesIntensity(float intensity);
    void setLowerJawIntensity(float intensity);
    void setRemovePouchStrength(float intensity);
    void setRemoveNasolabialFoldsStrength(float intensity);
    void setStyle(FaceParams params);
}
