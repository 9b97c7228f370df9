/*
 * Drives the clone opacity from a seek bar. Moving it updates the alpha and redraws, touching it
 * shows the brush-size preview, and releasing it schedules hidePreviewRunnable two seconds later.
 */
package com.sysalor.editor.fragment.remove

import android.widget.SeekBar

class CloneAlphaListener(
    private val fragment: RemoveBrushFragment
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Scaled to the engine's 0..255 alpha: max 100 and progress 50 give 127.
        fragment.removeView?.setCloneAlpha((progress.toFloat() / (seekBar?.max ?: 100) * 255).toInt())
        fragment.removeView?.refresh()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Cancels a pending hide so the preview stays visible while dragging.
        fragment.removeView?.removeCallbacks(fragment.hidePreviewRunnable)
        fragment.removeView?.enablePreviewSize(true)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        fragment.removeView?.postDelayed(fragment.hidePreviewRunnable, 2000)
    }
}
