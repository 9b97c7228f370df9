package com.sysalor.editor.fragment.graffiti

import android.app.Activity
import android.view.View
import androidx.core.view.isVisible
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the picture with its strokes off the main thread and hands it back to the editor through
 * BitmapCache.outputBitmap with RESULT_OK, as the mosaic screen does.
 */
internal fun exportResultBitmap(fragment: GraffitiFragment) {
    fragment.view?.findViewById<View>(com.sysalor.editor.R.id.view_loading)?.isVisible = true
    fragment.launch(Dispatchers.IO) {
        val bitmap = fragment.editorView?.save()
        withContext(Dispatchers.Main) {
            fragment.view?.findViewById<View>(com.sysalor.editor.R.id.view_loading)?.isVisible = false
            if (bitmap.isUseful()) {
                BitmapCache.outputBitmap = bitmap
                fragment.activity?.setResult(Activity.RESULT_OK)
                fragment.activity?.finish()
            }
        }
    }
}
