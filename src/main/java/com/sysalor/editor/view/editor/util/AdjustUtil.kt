/*
 * Applies a fixed chain of fourteen image adjustments to one bitmap through a GLImage and returns
 * rendered bitmaps on request. The constructor loads the source bitmap, turns each slot of
 * paramsData into a filter setting, adds each filter to one group and sets that group on the
 * image. Later calls change settings on the same filter objects already in the group and then call
 * save. Each result therefore reflects every current setting, not only the one just changed.
 */
package com.sysalor.editor.view.editor.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF

import com.hilyfux.gles.GLImage
import com.hilyfux.gles.filter.GLBrightnessFilter
import com.hilyfux.gles.filter.GLContrastFilter
import com.hilyfux.gles.filter.GLEmbossFilter
import com.hilyfux.gles.filter.GLExposureFilter
import com.hilyfux.gles.filter.GLFilterGroup
import com.hilyfux.gles.filter.GLGammaFilter
import com.hilyfux.gles.filter.GLHighlightShadowFilter
import com.hilyfux.gles.filter.GLHueFilter
import com.hilyfux.gles.filter.GLLightColorFilter
import com.hilyfux.gles.filter.GLParticlesFilter
import com.hilyfux.gles.filter.GLSaturationFilter
import com.hilyfux.gles.filter.GLSharpenFilter
import com.hilyfux.gles.filter.GLTemperatureFilter
import com.hilyfux.gles.filter.GLVibranceFilter
import com.hilyfux.gles.filter.GLVignetteFilter

class AdjustUtil(
    context: Context,
    sourceBitmap: Bitmap,
    paramsData: FloatArray
) {
    /**
     * Holds the source bitmap and the filter group, and saveBitmap reads every result from it.
     */
    var glImage: GLImage = GLImage(context)
    /**
     * Keeps the filters in the order init adds them. No later method adds or removes a filter.
     */
    val filterGroup = GLFilterGroup()


    /**
     * Each filter is kept as a field so the update methods can retune it in place without
     * rebuilding the group.
     */
    val exposureFilter = GLExposureFilter()   //Exposure
    val brightnessFilter = GLBrightnessFilter()  //Light
    val contrastFilter = GLContrastFilter() //Constrast
    val vibranceFilter = GLVibranceFilter() //Vibration
    val saturationFilter = GLSaturationFilter() //Saturation
    val highlightShadowFilter = GLHighlightShadowFilter()  //shadow
    val vignetteFilter = GLVignetteFilter()  //Vignette
    val temperatureFilter = GLTemperatureFilter()   //Temperature
    val lightColorFilter = GLLightColorFilter()   //LightColor
    val hueFilter = GLHueFilter()   //Tone
    val gammaFilter = GLGammaFilter()  //Structure
    val embossFilter = GLEmbossFilter()  //depth
    val sharpenFilter = GLSharpenFilter() //Sharpen
    val particlesFilter = GLParticlesFilter() //Particles


    /**
     * paramsData needs at least 14 entries, index 0 through 13. With fewer, indexing throws
     * ArrayIndexOutOfBoundsException before the group is set on the image.
     */
    init {
        glImage.setImage(sourceBitmap)
        // Maps 0 to -2.5 and 1 to 2.5, so 0.5 gives exposure 0.
        exposureFilter.setExposure(paramsData[0] * 5f - 2.5f)
        filterGroup.addFilter(exposureFilter)

        // Only scales, so 0 gives brightness 0 and 1 gives 0.3, with no negative side.
        brightnessFilter.setBrightness(paramsData[1] * 0.3f)
        filterGroup.addFilter(brightnessFilter)

        // 0.5 gives 0.25 + 0.75 = 1.0, and the range for 0 to 1 is 0.25 to 1.75.
        contrastFilter.setContrast(0.25f + paramsData[2] * 1.5f)
        filterGroup.addFilter(contrastFilter)

        // 0 gives -10, 0.5 gives 0, and 1 gives 10.
        vibranceFilter.setVibrance(-10f + paramsData[3] * 20f)
        filterGroup.addFilter(vibranceFilter)

        saturationFilter.setSaturation(paramsData[4] * 2f)
        filterGroup.addFilter(saturationFilter)

        // Index 5 drives both values. For example, 0.5 gives highlights 1 and shadows 0, and 1
        // gives 2 and 1.
        highlightShadowFilter.setHighlights(paramsData[5] * 2f)
        highlightShadowFilter.setShadows(paramsData[5] * 2f - 1)
        filterGroup.addFilter(highlightShadowFilter)

        vignetteFilter.setVignetteColor(floatArrayOf(0.0f, 0.0f, 0.0f))
        vignetteFilter.setVignetteCenter(PointF(0.5f, 0.5f))
        // The start falls as the value rises: 0 gives 0.75 and 1 gives 0.
        vignetteFilter.setVignetteStart(0.75f - paramsData[6] * 0.75f)
        filterGroup.addFilter(vignetteFilter)

        // 0 gives 4000, 0.5 gives 5000, and 1 gives 6000.
        temperatureFilter.setTemperature(4000f + paramsData[7] * 2000f)
        filterGroup.addFilter(temperatureFilter)

        // 0 gives -100, 0.5 gives 0, and 1 gives 100.
        lightColorFilter.setTint(-100f + paramsData[8] * 200f)
        filterGroup.addFilter(lightColorFilter)

        // 0.5 gives hue 0, while 0 and 1 give -180 and 180.
        hueFilter.setHue(paramsData[9] * 360f - 180f)
        filterGroup.addFilter(hueFilter)

        // 0.5 gives gamma 1.0.
        gammaFilter.setGamma(paramsData[10] + 0.5f)
        filterGroup.addFilter(gammaFilter)

        embossFilter.setIntensity(paramsData[11] * 0.8f)
        filterGroup.addFilter(embossFilter)

        // 0.5 gives sharpness 0, 0 gives -2, and 1 gives 2.
        sharpenFilter.setSharpness(-2f + paramsData[12] * 4f)
        filterGroup.addFilter(sharpenFilter)

        particlesFilter.setSize(paramsData[13] * 0.3f)
        filterGroup.addFilter(particlesFilter)


        // Set after every filter is added, so the image receives the full group.
        glImage.setFilter(filterGroup)
    }


    /**
     * Every update method returns through here, so each call yields a fresh result from glImage.
     */
    fun saveBitmap(): Bitmap = glImage.save()


    /**
     * Uses the same formulas and indices as init, so passing the constructor's array again
     * restores the same settings. It also needs 14 entries.
     */
    fun updateParamsData(paramsData: FloatArray): Bitmap {
        exposureFilter.setExposure(paramsData[0] * 5f - 2.5f)
        brightnessFilter.setBrightness(paramsData[1] * 0.3f)
        contrastFilter.setContrast(0.25f + paramsData[2] * 1.5f)
        vibranceFilter.setVibrance(-10f + paramsData[3] * 20f)
        saturationFilter.setSaturation(paramsData[4] * 2f)
        highlightShadowFilter.setHighlights(paramsData[5] * 2f)
        highlightShadowFilter.setShadows(paramsData[5] * 2f - 1)
        // Center and color are set again to the same values init used.
        vignetteFilter.setVignetteColor(floatArrayOf(0.0f, 0.0f, 0.0f))
        vignetteFilter.setVignetteCenter(PointF(0.5f, 0.5f))
        vignetteFilter.setVignetteStart(0.75f - paramsData[6] * 0.75f)
        temperatureFilter.setTemperature(4000f + paramsData[7] * 2000f)
        lightColorFilter.setTint(-100f + paramsData[8] * 200f)
        hueFilter.setHue(paramsData[9] * 360f - 180f)
        gammaFilter.setGamma(paramsData[10] + 0.5f)
        embossFilter.setIntensity(paramsData[11] * 0.8f)
        sharpenFilter.setSharpness(-2f + paramsData[12] * 4f)
        particlesFilter.setSize(paramsData[13] * 0.3f)
        return saveBitmap()
    }

    fun updateExposure(strength: Float): Bitmap {
        exposureFilter.setExposure(strength * 5f - 2.5f)
        return saveBitmap()
    }

    fun updateLight(strength: Float): Bitmap {
        brightnessFilter.setBrightness(strength * 0.3f)
        return saveBitmap()
    }

    fun updateContrast(strength: Float): Bitmap {
        contrastFilter.setContrast(0.25f + strength * 1.5f)
        return saveBitmap()
    }

    fun updateVibration(strength: Float): Bitmap {
        vibranceFilter.setVibrance(-10f + strength * 20f)
        return saveBitmap()
    }

    fun updateSaturation(strength: Float): Bitmap {
        saturationFilter.setSaturation(strength * 2f)
        return saveBitmap()
    }

    /**
     * Same mapping as index 5 in init, so one strength moves highlights and shadows together.
     */
    fun updateShadow(strength: Float): Bitmap {
        highlightShadowFilter.setHighlights(strength * 2f)
        highlightShadowFilter.setShadows(strength * 2f - 1)
        return saveBitmap()
    }

    /**
     * Center and color are reapplied with the values from init before the start changes.
     */
    fun updateVignette(strength: Float): Bitmap {
        vignetteFilter.setVignetteCenter(PointF(0.5f, 0.5f))
        vignetteFilter.setVignetteColor(floatArrayOf(0.0f, 0.0f, 0.0f))
        vignetteFilter.setVignetteStart(0.75f - strength * 0.75f)
        return saveBitmap()
    }

    fun updateTemperature(strength: Float): Bitmap {
        temperatureFilter.setTemperature(4000f + strength * 2000f)
        return saveBitmap()
    }

    fun updateLightColor(strength: Float): Bitmap {
        lightColorFilter.setTint(-100f + strength * 200f)
        return saveBitmap()
    }

    fun updateTone(strength: Float): Bitmap {
        // Same mapping as index 9 in init: 0.5 gives hue 0.
        hueFilter.setHue(0f + strength * 360f - 180f)
        return saveBitmap()
    }

    /**
     * Same mapping as index 10: strength 0 gives gamma 0.5 and 1 gives 1.5.
     */
    fun updateStructure(strength: Float): Bitmap {
        gammaFilter.setGamma(strength + 0.5f)
        return saveBitmap()
    }

    fun updateDepth(strength: Float): Bitmap {
        embossFilter.setIntensity(strength * 0.8f)
        return saveBitmap()
    }

    fun updateSharpen(strength: Float): Bitmap {
        sharpenFilter.setSharpness(-2f + strength * 4f)
        return saveBitmap()
    }

    /**
     * 0 gives size 0 and 1 gives 0.3.
     */
    fun updateParticles(strength: Float): Bitmap {
        particlesFilter.setSize(strength * 0.3f)
        return saveBitmap()
    }


}
