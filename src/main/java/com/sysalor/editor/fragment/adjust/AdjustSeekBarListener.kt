/*
 * Turns user drags on a GreatSeekBar into edits for the adjustment currently selected in the
 * fragment's adapter. The item type at selectedFunIndex picks one parameter, and the progress is
 * scaled into that parameter's range. The scaled value is written both to fragment.adjustParams
 * and to one filter (autoFilter, multipleFilter or embossFilter), then glImageView is asked to
 * redraw. All state lives in the fragment; the listener keeps none of its own.
 */
package com.sysalor.editor.fragment.adjust

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.bean.AdjustFunBean
import kotlinx.coroutines.Dispatchers

class AdjustSeekBarListener(val fragment: AdjustFragment) : GreatSeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
        // Progress set from code is ignored, so only user drags change the stored parameters and
        // filters.
        if (!fromUser) {
            return
        }
        // A null adapter, a missing item or a null itemType all fall back to 0, which ends the
        // method with no change.
        val item =
            (fragment.adjustFunAdapter?.getItem(fragment.selectedFunIndex) as AdjustFunBean?)?.itemType
                ?: 0
        // There is no else branch, so item types 2 and 3, and any type above 19, change nothing.
        when (item) {
            0 -> {
                return
            }
            1 -> {
                // Each drag event starts its own coroutine on the main dispatcher. A null
                // adjustParams skips only the stored value, and the filter is still updated.
                fragment.launch(Dispatchers.Main) {
                    // Auto is the only parameter routed to autoFilter, through its mix value;
                    // progress 50 gives 0.5.
                    val auto = progress / 100f
                    fragment.adjustParams?.auto = auto
                    fragment.autoFilter.mix = auto
                    fragment.glImageView?.requestRender()
                }
            }
            4 -> {
                fragment.launch(Dispatchers.Main) {
                    val fade = progress / 100f
                    fragment.adjustParams?.fade = fade
                    fragment.multipleFilter.fade = fade
                    fragment.glImageView?.requestRender()
                }
            }
            5 -> {
                fragment.launch(Dispatchers.Main) {
                    // Progress 100 gives exposure 1.5, and 50 gives 0.75.
                    val exposure = progress / 100f * 1.5f
                    fragment.adjustParams?.exposure = exposure
                    fragment.multipleFilter.exposure = exposure
                    fragment.glImageView?.requestRender()
                }
            }
            6 -> {
                fragment.launch(Dispatchers.Main) {
                    // Brightness is scaled down hard: progress 50 gives only 0.1.
                    val brightness = progress / 100f * 0.2f
                    fragment.adjustParams?.brightness = brightness
                    fragment.multipleFilter.brightness = brightness
                    fragment.glImageView?.requestRender()
                }
            }
            7 -> {
                fragment.launch(Dispatchers.Main) {
                    // Progress 0 gives 1, and 50 gives 1.5, so 0 on the bar maps to a contrast
                    // factor of 1.
                    val contrast = progress / 100f + 1f
                    fragment.adjustParams?.contrast = contrast
                    fragment.multipleFilter.contrast = contrast
                    fragment.glImageView?.requestRender()
                }
            }
            8 -> {
                fragment.launch(Dispatchers.Main) {
                    val highlight = progress / 100f
                    fragment.adjustParams?.highlight = highlight
                    fragment.multipleFilter.highlights = highlight
                    fragment.glImageView?.requestRender()
                }
            }
            9 -> {
                fragment.launch(Dispatchers.Main) {
                    val shadow = progress / 100f
                    fragment.adjustParams?.shadow = shadow
                    fragment.multipleFilter.shadows = shadow
                    fragment.glImageView?.requestRender()
                }
            }
            10 -> {
                fragment.launch(Dispatchers.Main) {
                    // The result is a temperature around 5000: progress 0 gives 5000, and 50 gives
                    // 5500.
                    val warmth = (progress / 100f + 5f) * 1000f
                    fragment.adjustParams?.warmth = warmth
                    fragment.multipleFilter.temperature = warmth
                    fragment.glImageView?.requestRender()
                }
            }
            11 -> {
                fragment.launch(Dispatchers.Main) {
                    // Tint is the raw progress with no scaling, unlike every other branch.
                    val tint = progress.toFloat()
                    fragment.adjustParams?.tint = tint
                    fragment.multipleFilter.tint = tint
                    fragment.glImageView?.requestRender()
                }
            }
            12 -> {
                fragment.launch(Dispatchers.Main) {
                    // Progress 100 gives a hue of 180.
                    val hue = progress * 1.8f
                    fragment.adjustParams?.hue = hue
                    fragment.multipleFilter.hue = hue
                    fragment.glImageView?.requestRender()
                }
            }
            13 -> {
                fragment.launch(Dispatchers.Main) {
                    val vibrance = progress / 100f
                    fragment.adjustParams?.vibrance = vibrance
                    fragment.multipleFilter.vibrance = vibrance
                    fragment.glImageView?.requestRender()
                }
            }
            14 -> {
                fragment.launch(Dispatchers.Main) {
                    // Saturation uses the same offset as contrast: progress 0 gives 1, and 20
                    // gives 1.2.
                    val saturation = progress / 100f + 1f
                    fragment.adjustParams?.saturation = saturation
                    fragment.multipleFilter.saturation = saturation
                    fragment.glImageView?.requestRender()
                }
            }
            15 -> {
                fragment.launch(Dispatchers.Main) {
                    // The mapping is inverted: progress 0 gives vignetteStart 0.75, 50 gives
                    // 0.375, and 100 gives 0. A higher progress therefore moves the vignette start
                    // inward.
                    val vignette = 0.75f - 0.75f * (progress / 100f)
                    fragment.adjustParams?.vignette = vignette
                    fragment.multipleFilter.vignetteStart = vignette
                    fragment.glImageView?.requestRender()
                }
            }
            16 -> {
                fragment.launch(Dispatchers.Main) {
                    // Progress 50 gives a sharpness of 2, and 100 gives 4.
                    val sharpen = 4f * (progress / 100f)
                    fragment.adjustParams?.sharpen = sharpen
                    fragment.multipleFilter.sharpness = sharpen
                    fragment.glImageView?.requestRender()
                }
            }
            17 -> {
                fragment.launch(Dispatchers.Main) {
                    val grain = progress / 100f
                    fragment.adjustParams?.grain = grain
                    // The grain value is fed to the filter's size property under a different name.
                    fragment.multipleFilter.size = grain
                    fragment.glImageView?.requestRender()
                }
            }
            18 -> {
                fragment.launch(Dispatchers.Main) {
                    // Progress 0 gives 0.5 + 0.5 = 1.0 for gamma, and 100 gives 0.5 + 1 = 1.5.
                    val structure = 0.5f + ((progress / 100f + 1f) / 2f)
                    fragment.adjustParams?.structure = structure
                    fragment.multipleFilter.gamma = structure
                    fragment.glImageView?.requestRender()
                }
            }
            19 -> {
                fragment.launch(Dispatchers.Main) {
                    // Depth drives embossFilter rather than multipleFilter; progress 100 gives an
                    // intensity of 0.8.
                    val depth = 0.8f * (progress / 100f)
                    fragment.adjustParams?.depth = depth
                    fragment.embossFilter.intensity = depth
                    fragment.glImageView?.requestRender()
                }
            }
        }
    }

    /**
     * Touch start and stop do nothing, because every value is applied during onProgressChanged
     * instead of on release.
     */
    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {

    }
}
