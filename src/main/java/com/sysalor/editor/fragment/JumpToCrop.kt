/*
 * Caches a copy of the editor's first-layer bitmap in BitmapCache. It then swaps the crop fragment
 * in for the current one, using the source image URI held by the view model.
 */
package com.sysalor.editor.fragment

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.service.crop.wrap.CropWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JumpToCrop(val fragment: EditorHomeFragment) {

    suspend fun execute() {
        // Copy the first layer's bitmap off the main thread before opening the crop screen
        withContext(Dispatchers.IO) {
            BitmapCache.inputBitmap = BitmapUtil.copy(fragment.editorView?.getLayers()?.get(0)?.bitmap)
        }
        val inputImageUri = fragment.getViewModel().inputImageUri.value
        // Nothing is shown when there is no URI or CropWrap returns no fragment. The cached bitmap
        // stays set in both cases.
        if (inputImageUri != null) {
            val cropMainFragment = CropWrap.cropMainFragment(inputImageUri)
            if (cropMainFragment != null) {
                fragment.fragmentSwitcher?.replaceFragment(cropMainFragment)
            }
        }
    }
}
