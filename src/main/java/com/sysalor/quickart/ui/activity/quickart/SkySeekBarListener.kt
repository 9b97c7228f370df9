package com.sysalor.quickart.ui.activity.quickart

import com.sysalor.common.view.GreatSeekBar

/**
 * The replace-sky screen's seek bar: each value goes to the selected control (set by a drag or by
 * the screen), and once more, as the final value, when the finger lifts.
 */
class SkySeekBarListener(private val activity: ReplaceSkyActivity) : GreatSeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
        ReplaceSkyActivity.applyProgress(activity, progress, false)
    }

    override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

    override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
        seekBar ?: return
        ReplaceSkyActivity.applyProgress(activity, seekBar.getProgress().toInt(), true)
    }
}
