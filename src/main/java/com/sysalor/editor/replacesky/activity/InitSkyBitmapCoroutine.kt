/*
 * Puts a photo into the sky view and segments it off the main thread, with the loading animation
 * running during the work.
 */
package com.sysalor.editor.replacesky.activity

import android.graphics.Bitmap
import androidx.fragment.app.DialogFragment
import com.sysalor.aiservice.util.NetWorkUtil
import com.sysalor.common.view.QuickArtLoadingView
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ReplaceSkyActivity.initSkyBitmapCoroutine(bitmap: Bitmap) {
    val loadingView = findViewById<QuickArtLoadingView>(R.id.process_loading)
    loadingView.start()
    skyView?.sourceBitmap = bitmap
    // Without a network, the animation stops and the dialog shows before any processing starts.
    if (!NetWorkUtil.isNetWorkAvailable(EditorLib.getContext())) {
        loadingView.cancelAnim()
        showNoNetworkDialog()
        return
    }
    // processSkyPicture runs on the Default dispatcher; a null result gets the same no-network
    // dialog.
    val bitmapNew = withContext(Dispatchers.Default) { processSkyPicture(bitmap) }
    if (bitmapNew != null) {
        skyView?.segBitmap = bitmapNew
        (supportFragmentManager.findFragmentByTag("ExitDialog") as? DialogFragment)?.dismissAllowingStateLoss()
    } else {
        showNoNetworkDialog()
    }
    // Both branches reach this line, so the animation stops whether or not segmentation worked.
    findViewById<QuickArtLoadingView>(R.id.process_loading).cancelAnim()
}
