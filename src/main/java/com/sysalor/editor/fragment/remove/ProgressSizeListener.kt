/*
 * Turns the brush-size seek bar into a remove-view size. The size preview shows while dragging,
 * and disablePreviewSizeTask is scheduled two seconds after release.
 */
package com.sysalor.editor.fragment.remove

import android.widget.SeekBar

class ProgressSizeListener(private val fragment: RemoveBrushFragment) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // Blemish mode adds 75, so progress 25 gives size 100. Other modes use the progress
        // unchanged.
        val size = progress + if (fragment.currentStatus == RemoveBrushFragment.STATUS_BLEMISH_REMOVAL) {
            75
        } else {
            0
        }
        fragment.removeView?.setSize(size.toFloat())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        fragment.removeView?.removeCallbacks(fragment.disablePreviewSizeTask)
        fragment.removeView?.enablePreviewSize(true)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.removeView?.postDelayed(fragment.disablePreviewSizeTask, 2000)
    }
}
