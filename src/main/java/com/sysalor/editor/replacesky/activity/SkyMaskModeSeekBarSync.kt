/*
 * Copies the current eraser or restore brush setting into seek_bar_opt_size whenever the mask mode
 * changes. The activity's optMode picks which setting is shown.
 */
package com.sysalor.editor.replacesky.activity

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.R
import com.sysalor.editor.view.sky.SkyView

class SkyMaskModeSeekBarSync(
    private val activity: ReplaceSkyActivity
) : (SkyView.MaskMode) -> Unit {
    /**
     * Each branch reads from skyView when it exists and otherwise uses a default value. A missing
     * seek bar is skipped.
     */
    override fun invoke(it: SkyView.MaskMode) {
        when (it) {
            SkyView.MaskMode.ERASER -> {
                // optMode: 0 size, 1 feather, 3 alpha
                when (activity.optMode) {
                    0 -> {
                        val seekBar = activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        // Size is written unscaled, with 0 when there is no skyView.
                        seekBar?.setProgress(
                            activity.skyView?.maskEraserSize
                                ?: 0f
                        )
                    }
                    1 -> {
                        val seekBar = activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        // Feather is scaled by 2.5, so the default of 20 puts the bar at 50.
                        seekBar?.setProgress(
                            (activity.skyView?.maskEraserFeather
                                ?: 20f) * 2.5f
                        )
                    }
                    3 -> {
                        val seekBar = activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        // Alpha is divided by 2.55, so the default of 255 puts the bar at 100.
                        seekBar?.setProgress(
                            (activity.skyView?.maskEraserAlpha
                                ?: 255f) / 2.55f
                        )
                    }
                }
            }
            SkyView.MaskMode.RESTORE -> {
                // Same scaling as the eraser branch, applied to the restore brush values.
                when (activity.optMode) {
                    0 -> {
                        val seekBar = activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        seekBar?.setProgress(
                            activity.skyView?.maskRestoreSize
                                ?: 0f
                        )
                    }
                    1 -> {
                        val seekBar = activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        seekBar?.setProgress(
                            (activity.skyView?.maskRestoreFeather
                                ?: 20f) * 2.5f
                        )
                    }
                    3 -> {
                        val seekBar = activity.findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)
                        seekBar?.setProgress(
                            (activity.skyView?.maskRestoreAlpha
                                ?: 255f) / 2.55f
                        )
                    }
                }
            }
        }
    }
}
