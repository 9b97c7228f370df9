/*
 * Turns picked image URIs into editor layers while a loading view is shown.
 */
package com.sysalor.editor.fragment.clipboard

import android.net.Uri
import android.view.View
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ClipboardFragment.handleActivityResult(imageList: List<Uri>?) {

    view?.findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE

    // Decoding runs on the IO dispatcher, while the view updates before and after it run on the
    // caller's context.
    withContext(Dispatchers.IO) {

        loadImageLayers(imageList)
    }

    resetLayersBackBitmap()

    view?.findViewById<View>(R.id.view_loading)?.visibility = View.GONE

}
