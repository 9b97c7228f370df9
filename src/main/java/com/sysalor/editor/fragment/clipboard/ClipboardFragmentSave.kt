/*
 * Renders the edited image with its frame and delivers it in one of two ways: through a shared
 * bitmap cache back to the calling activity, or as a saved file sent to the export screen. save
 * switches to the main dispatcher itself for view and activity work.
 */
package com.sysalor.editor.fragment.clipboard

import android.app.Activity
import android.net.Uri
import android.view.View
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.common.util.uriIsExists
import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private fun ClipboardFragment.deleteProjectClipboard() {
    val filesDir = EditorLib.getContext().filesDir
    FileUtil.deleteFile(filesDir.absolutePath + File.separator + "project-clipboard")
}

internal suspend fun ClipboardFragment.save() {

    editorView?.clearProject()

    if (!independentUseMode) {

        deleteProjectClipboard()

        // The bitmap is passed through this shared field rather than the result intent, and it is
        // set before RESULT_OK is sent.
        BitmapCache.outputBitmap = editorView?.saveWithFrame()

        withContext(Dispatchers.Main) {
            activity?.setResult(Activity.RESULT_OK)
            view?.findViewById<View>(R.id.view_loading)?.visibility = View.GONE
            activity?.finish()
        }

    } else {

        deleteProjectClipboard()

        // A missing editor view ends the save here without hiding the loading view.
        val bitmap = editorView?.saveWithFrame()
            ?: return

        val fileUri = saveImageToInternalDirectory(requireContext(), bitmap)

        withContext(Dispatchers.Main) {
            exportUri(fileUri)
        }
    }
}

internal suspend fun ClipboardFragment.exportUri(fileUri: Uri?) {

    view?.findViewById<View>(R.id.view_loading)?.visibility = View.GONE

    // The loading view is hidden first, so it is cleared even when there is no URI or no file to
    // export.
    fileUri ?: return

    val isExists = withContext(Dispatchers.IO) {
        fileUri.uriIsExists(requireContext())
    }

    if (!isExists) {
        return
    }

    // 10089: request code of the export screen
    ExportImageServiceImplWrap.exportImage(requireActivity(), 10089, fileUri)
}
