package com.sysalor.editor.fragment.graffiti

import android.graphics.Bitmap

/** Applies loaded pattern bitmaps to the graffiti layer and refreshes the editor view. */
internal class GraffitiBitmapsCallback(private val fragment: GraffitiFragment) : (List<Bitmap>) -> Unit {
    override fun invoke(bitmaps: List<Bitmap>) {
        // The bitmaps are loaded on an IO thread; the layer that the strokes read changes on the
        // main thread.
        fragment.editorView?.post {
            fragment.graffitiLayer?.apply {
                // Clearing first makes the new bitmaps replace the old ones.
                patterns.clear()
                patterns.addAll(bitmaps)
                mode = 11
            }
            fragment.editorView?.refresh()
        }
    }
}
