/*
 * Seek bar listener that forwards every progress value to updateSize. fromUser is ignored, so
 * changes are forwarded whatever their source.
 */
package com.sysalor.editor.fragment.cutout

import com.sysalor.common.view.GreatSeekBar

class CutoutSizeSeekBarListener(private val fragment: CutoutFragment) : GreatSeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
        fragment.updateSize(progress)
    }

    /**
     * Start and stop of tracking need no handling; only the progress value is used.
     */
    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
    }
}
