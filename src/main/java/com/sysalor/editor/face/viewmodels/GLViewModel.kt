/*
 * Builds the GL filter chain for face editing and copies the values in a FaceParams object onto a
 * GLFaceFilter. A FaceRenderer is wrapped in a GLFaceFilter, which goes into a GLFilterGroup ahead
 * of a plain GLFilter. updateFaceParams can be called again later to push new slider values into
 * the same face filter.
 */
package com.sysalor.editor.face.viewmodels

import android.app.Application
import com.sysalor.editor.face.renderer.FaceRenderer
import com.hilyfux.gles.filter.GLFaceFilter
import com.hilyfux.gles.filter.GLFilter
import com.hilyfux.gles.filter.GLFilterGroup
import com.hilyfux.gles.params.FaceParams
import androidx.lifecycle.AndroidViewModel

class GLViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The face filter is added first and the plain filter second, so the group holds them in that
     * order.
     */
    fun createFilterGroup(params: FaceParams, faceRenderer: FaceRenderer): GLFilterGroup {
        val faceFilter = GLFaceFilter(faceRenderer)
        val bitmapFilter = GLFilter()
        // The parameters are applied before the filter is added to the group, so it starts with
        // the current values and not with defaults.
        updateFaceParams(faceFilter, params)
        return GLFilterGroup().apply {
            addFilter(faceFilter)
            addFilter(bitmapFilter)
        }
    }

    /**
     * Copies every FaceParams value onto the filter, some through selection callbacks and some
     * through direct property writes. The hair call takes two colours together with one strength.
     */
    fun updateFaceParams(faceFilter: GLFaceFilter, faceParams: FaceParams) {
        faceFilter.onHairStrengthSelectedLABS(faceParams.hairColor1, faceParams.hairColor2, faceParams.hairStrength)
        faceFilter.onBlurLevelSelected(faceParams.blurLevel)
        faceFilter.onColorLevelSelected(faceParams.colorLevel)
        faceFilter.onRedLevelSelected(faceParams.redLevel)
        faceFilter.onSharpenLevelSelected(faceParams.sharpenLevel)
        faceFilter.onEyeBrightSelected(faceParams.eyeBright)
        faceFilter.onToothWhitenSelected(faceParams.toothWhiten)
        faceFilter.removePouchStrength = faceParams.removePouch
        faceFilter.removeNasolabialFoldsStrength = faceParams.removeNasolabialFolds
        faceFilter.onCheekThinningSelected(faceParams.thinning)
        faceFilter.onCheekNarrowSelected(faceParams.narrow)
        faceFilter.onCheekSmallSelected(faceParams.small)
        faceFilter.cheekbonesIntensity = faceParams.bones
        faceFilter.lowerJawIntensity = faceParams.lowerJaw
        faceFilter.onEyeEnlargeSelected(faceParams.eyeEnlarge)
        faceFilter.onEyeCircleSelected(faceParams.eyeCircle)
        faceFilter.eyeSpaceIntensity = faceParams.eyeSpace
        faceFilter.eyeRotateIntensity = faceParams.eyeRotate
        faceFilter.onIntensityChinSelected(faceParams.chin)
        faceFilter.onIntensityForeheadSelected(faceParams.forehead)
        faceFilter.onIntensityNoseSelected(faceParams.nose)
        faceFilter.longNoseIntensity = faceParams.longNose
        faceFilter.onIntensityMouthSelected(faceParams.mouth)
        faceFilter.philtrumIntensity = faceParams.philtrum
        faceFilter.smileIntensity = faceParams.smile
        // The sticker path is passed on last, after all the shape and beauty values.
        faceFilter.onStickerSelected(faceParams.stickerPath)
    }
}
