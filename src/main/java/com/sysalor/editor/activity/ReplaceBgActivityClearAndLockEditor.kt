/*
 * Clears the editor project and locks the editor. It keeps a mutable ARGB_8888 copy of the
 * foreground bitmap and records the current layers twice in the step history. It also hides the
 * copy and delete controls on the selected layer.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap

private fun ReplaceBgActivity.clearAndLockEditor() {
    editorView?.clearProject()
    editorView?.let {
        it.locked = true
        copyFgBitmap = it.foregroundLayer.fBitmap?.copy(Bitmap.Config.ARGB_8888, true)
        it.addStepItem(it.layers, false)
        it.addStepItem(it.layers, false)
        it.selectedLayer?.showCopy = false
        it.selectedLayer?.showDelete = false
        it.refresh()
    }
}
