/*
 * Sets the remove view's clone hardness from a seek bar as brush size minus progress, then
 * redraws; for example, size 50 and progress 20 give 30.
 */
package com.sysalor.editor.fragment.remove

import android.widget.SeekBar

class CloneHardnessListener(private val fragment: RemoveBrushFragment) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        fragment.removeView?.setCloneHardness(
            (fragment.removeView?.size?.minus(progress) ?: 0).toInt()
        )
        fragment.removeView?.refresh()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
