/*
 * Maps one seek bar onto the fusion view's mask settings. maskMode picks which property the slider
 * edits. For modes 0 to 3, the fusion view's currentFun decides whether the restore or the eraser
 * version changes. Each change is followed by a refresh. In every mode except 4, show mode is on
 * while the user touches the bar.
 */
package com.sysalor.editor.fragment.doubleexposure

import com.sysalor.common.view.GreatSeekBar
import com.sysalor.editor.view.fusion.FusionView.Fun

internal class SeekBarListener(
    private val fragment: DoubleExposureFragment
) : GreatSeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
        // Only user drags change values, so setting the bar's progress in code does not feed back
        // into the view.
        if (!fromUser) {
            return
        }
        // A maskMode outside 0 to 4 leaves the view untouched.
        when (fragment.maskMode) {
            //画笔
            0 -> {
                // A currentFun other than RESTORE or ERASER changes no size, but the view is still
                // refreshed.
                when (fragment.fusionView?.currentFun) {
                    Fun.RESTORE -> {
                        // Brush size takes the raw progress; for example, 30 gives 30f.
                        fragment.fusionView?.maskRestoreBrushSize = progress.toFloat()
                    }
                    Fun.ERASER -> {
                        fragment.fusionView?.maskEraserBrushSize = progress.toFloat()
                    }
                    else -> {}
                }
                fragment.fusionView?.refresh()
            }
            //边缘
            1 -> {
                when (fragment.fusionView?.currentFun) {
                    Fun.RESTORE -> {
                        // Feather size is progress divided by 2.5; for example, 50 gives 20f.
                        fragment.fusionView?.maskRestoreFeatherSize = progress / 2.5f
                    }
                    Fun.ERASER -> {
                        fragment.fusionView?.maskEraserFeatherSize = progress / 2.5f
                    }
                    else -> {
                    }
                }
                fragment.fusionView?.refresh()
            }
            //偏移
            2 -> {
                when (fragment.fusionView?.currentFun) {
                    Fun.RESTORE -> {
                        // Offset doubles the progress; for example, 15 gives 30f. In this mode,
                        // refresh runs only when a restore or eraser tool is active.
                        fragment.fusionView?.restoreOffset = progress * 2f
                        fragment.fusionView?.refresh()
                    }
                    Fun.ERASER -> {
                        fragment.fusionView?.eraserOffset = progress * 2f
                        fragment.fusionView?.refresh()
                    }
                    else -> {
                    }
                }
            }
            //蒙版透明度
            3 -> {
                when (fragment.fusionView?.currentFun) {
                    Fun.RESTORE -> {
                        // Mask alpha is scaled by 2.55, so 100 gives 255f and 50 gives 127.5f.
                        fragment.fusionView?.maskRestoreAlphaSize = progress * 2.55f
                    }
                    Fun.ERASER -> {
                        fragment.fusionView?.maskEraserAlphaSize = progress * 2.55f
                    }
                    else -> {
                    }
                }
                fragment.fusionView?.refresh()
            }
            //透明度
            4 -> {
                // Overall alpha ignores currentFun and uses the same 2.55 scale as mask alpha.
                fragment.fusionView?.alphaSize = progress * 2.55f
                fragment.fusionView?.refresh()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
        // Mode 4 edits overall alpha, so show mode is not turned on for it.
        if (fragment.maskMode != 4) {
            fragment.fusionView?.isShowMode = true
            fragment.fusionView?.refresh()
        }
    }

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
        // Matches onStartTrackingTouch, so show mode is turned off only for the modes that turned
        // it on.
        if (fragment.maskMode != 4) {
            fragment.fusionView?.isShowMode = false
            fragment.fusionView?.refresh()
        }
    }
}
