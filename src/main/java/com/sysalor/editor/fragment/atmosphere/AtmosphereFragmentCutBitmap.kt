/*
 * Computes a cut-out of the given bitmap through the fragment's view model inside a coroutine. It
 * stores the result on the fragment, sets it as the layer's mask bitmap, then hides the loading
 * view.
 */
package com.sysalor.editor.fragment.atmosphere

import android.graphics.Bitmap
import android.view.View
import androidx.core.view.isVisible
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.layer.AtmosphereLayer
import kotlinx.coroutines.CoroutineScope

class AtmosphereFragmentCutBitmap(private val bitmap: Bitmap, private val atmosphereLayer: AtmosphereLayer?, private val fragment: AtmosphereFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.cutBitmap = fragment.viewModel.tlSmartCut(bitmap)

        atmosphereLayer?.pMaskBitmap = fragment.cutBitmap

        // When the fragment has no view at this point, the lookup is null and the hide is skipped.
        fragment.view?.findViewById<View>(R.id.view_loading)?.isVisible = false
    }
}
