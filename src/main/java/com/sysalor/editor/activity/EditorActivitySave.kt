/*
 * Renders the editor to an image off the main thread, writes it to the public gallery, then hands
 * the resulting URI to the export service while a saving overlay is shown. The overlay is hidden
 * at the end whichever branch runs.
 */
package com.sysalor.editor.activity

import android.net.Uri
import android.view.View
import androidx.core.view.isVisible
import com.sysalor.common.analytics.applyMaterialAnalytics
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.util.saveImageToExternalPublicDirectory
import com.sysalor.common.util.uriIsExists
import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun EditorActivity.saveToGallery() {
    applyMaterialAnalytics()

    val savingView = findViewById<View>(R.id.cl_saving)
    savingView.visibility = View.VISIBLE

    val uri = withContext(Dispatchers.IO) {
        val image = editorView?.save(false)
        var result: Uri? = null
        // No file is written unless isUseful accepts the rendered image; the URI then stays null.
        if (image.isUseful()) {
            result = saveImageToExternalPublicDirectory(
                this@saveToGallery,
                image!!,
                BitmapCache.bitmapCompressFormat
            )
        }
        result
    }
    delay(500)

    // With a null URI, nothing is exported or shown.
    if (uri != null) {
        val exists = withContext(Dispatchers.IO) {
            uri.uriIsExists(this@saveToGallery)
        }
        // A false or null existence check shows the failure toast.
        if (exists == true) {
            ExportImageServiceImplWrap.exportImage(
                this@saveToGallery,
                10048,
                uri
            )
        } else {
            ToastUtil.longCenter(R.string.save_fail)
        }
    }

    findViewById<View>(R.id.cl_saving)?.isVisible = false
}
