/*
 * Saves the edited image while the loading view is shown, then either returns its Uri to the
 * caller or hands it to the export service.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.core.view.isVisible

import com.sysalor.common.util.ToastUtil
import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap
import com.sysalor.editor.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplaceBgSave(private val activity: ReplaceBgActivity) {
    suspend fun run() {
        activity.findViewById<View>(R.id.view_loading)?.let { it.isVisible = true }
        // The image is written on the IO dispatcher; a null Uri means nothing was written and
        // leads to the failure toast.
        val imageUri = withContext(Dispatchers.IO) {
            ReplaceBgSaveImageUri(activity).run()
        }
        if (imageUri != null) {
            // With the default click position, the Uri goes back through setResult and the
            // activity closes.
            if (activity.isDefaultClickPos()) {
                val intent = Intent()
                intent.data = imageUri
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else {
                ExportImageServiceImplWrap.exportImage(activity, activity.clickPos, imageUri)
            }
        } else {
            ToastUtil.longCenter(R.string.save_fail)
        }
        activity.findViewById<View>(R.id.view_loading)?.let { it.isVisible = false }
    }
}
