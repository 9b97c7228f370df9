/*
 * Renders the editor image to a PNG in an internal folder on the IO dispatcher. It then checks
 * that the saved Uri exists and passes it to ShareUtil for an Instagram story share.
 */
package com.sysalor.editor.activity

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.util.saveImageUriToInternalDirectory
import com.sysalor.common.util.uriIsExists
import com.sysalor.editor.util.ShareUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun EditorActivity.submitToIns() {
    lifecycleScope.launch {
        val imageUri: Uri? = withContext(Dispatchers.IO) {
            val bitmap = editorView?.save(false) ?: return@withContext null
            return@withContext saveImageUriToInternalDirectory(this@submitToIns, "Pictures/ShareInsImage/", bitmap, Bitmap.CompressFormat.PNG)
        }
        // A missing editor view or a failed save yields null, and showLoading(false) is still
        // called before returning.
        imageUri ?: run {
            showLoading(false)
            return@launch
        }
        val exists = withContext(Dispatchers.IO) {
            imageUri.uriIsExists(this@submitToIns)
        }
        // When uriIsExists reports false, the share is skipped, but the loading call below still
        // runs.
        if (exists) {
            ShareUtil.isShareToInsStory(this@submitToIns, imageUri, EditorActivityObj.INSTAGRAM_PACKAGE, "Instagram")
        }
        showLoading(false)
    }
}
