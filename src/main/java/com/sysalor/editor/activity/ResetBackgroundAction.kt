package com.sysalor.editor.activity

import com.sysalor.editor.view.editor.layer.BackgroundLayer

/**
 * Clears hasRewarded, then, when a defaultBitmap exists, restores it as the background and resizes
 * the canvas to its dimensions.
 */
internal class ResetBackgroundAction(private val activity: ReplaceBgActivity) : () -> Unit {

    override fun invoke() {
        activity.hasRewarded = false

        activity.defaultBitmap?.let {
            activity.isEnabled = true

            (activity.editorView?.getLayers()?.get(0) as BackgroundLayer).updateSourceBitmap(it, true)
            activity.editorView?.updateCanvasSize(it.width, it.height)
            activity.editorView?.removeForeground()
        }
    }
}
