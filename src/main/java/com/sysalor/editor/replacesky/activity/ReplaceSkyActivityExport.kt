/*
 * Renders the sky view to a bitmap off the main thread, then either returns it to the editor
 * through the shared cache or saves it to public storage and starts the export service, with the
 * loading view shown meanwhile.
 */
package com.sysalor.editor.replacesky.activity

import android.app.Activity
import com.sysalor.common.util.saveImageToExternalPublicDirectory
import com.sysalor.common.view.QuickArtLoadingView
import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.cache.BitmapCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun ReplaceSkyActivity.runExport() = coroutineScope {
    findViewById<QuickArtLoadingView>(R.id.process_loading).start()
    // 获取处理得到的bitmap
    withContext(Dispatchers.IO) {
        // A missing sky view or bitmap exports nothing, but the loader is still stopped below.
        val bitmap = skyView?.save() ?: return@withContext
        if (fromEditor) {
            // 来源于编辑器
            BitmapCache.outputBitmap = bitmap
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // 不是来源于编辑器
            val uri = saveImageToExternalPublicDirectory(this@runExport, bitmap)
            withContext(Dispatchers.Main) {
                // A failed save gives a null URI, which skips the export call.
                uri?.let {
                    ExportImageServiceImplWrap.exportImage(this@runExport, 10028, it)
                }
            }
        }
    }
    findViewById<QuickArtLoadingView>(R.id.process_loading).cancelAnim()
}
