/*
 * Blurs the editor's background layer on the IO dispatcher and puts the result into that same
 * layer. Nothing happens when editorView is null.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.editor.view.blur.util.BlurUtil
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理背景模糊效果
 */
private suspend fun ClipboardFragment.updateBackgroundBlur(blurRadius: Ref.FloatRef) {
    //有背景图片的话，进行背景模糊成另一张图片，替换原背景图片
    editorView?.let { editorView ->
        val backgroundLayer = editorView.getLayers()[0] as BackgroundLayer
        // The blur runs off the calling thread, and the radius is read from the FloatRef at this
        // point.
        val bitmap = withContext(Dispatchers.IO) {
            BlurUtil.rsBlur(
                context = requireContext(),
                bitmap = backgroundLayer.sourceBitmap,
                radius = blurRadius.element
            )
        }
        // withContext has returned by here, so the layer update happens back on the caller's
        // context.
        backgroundLayer.updateBitmap(bitmap)
    }
}
