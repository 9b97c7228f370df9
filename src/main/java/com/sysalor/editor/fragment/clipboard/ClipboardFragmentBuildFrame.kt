/*
 * Builds a frame bitmap by unwrapping the width and height boxed in Ref holders and passing them
 * to FrameUtil.createFrame.
 */
package com.sysalor.editor.fragment.clipboard

import android.graphics.Bitmap
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.view.editor.util.FrameUtil
import kotlin.jvm.internal.Ref

private fun ClipboardFragment.buildFrame(
    width: Ref.IntRef,
    height: Ref.IntRef,
    path: String,
    frameInfoBean: FrameInfoBean
): Bitmap? {
    // requireContext() throws if the fragment is not attached, so call this only while attached.
    return FrameUtil.createFrame(
        context = requireContext(),
        width = width.element,
        height = height.element,
        path = path,
        frameInfoBean = frameInfoBean
    )
}
