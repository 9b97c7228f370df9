package com.sysalor.editor.fragment.clipboard

import android.graphics.Bitmap
import com.sysalor.editor.view.blur.util.BlurUtil

/**
 * 处理背景模糊成位图
 */
private fun ClipboardFragment.blurBitmap(bitmap: Bitmap) =
    BlurUtil.rsBlur(
        context = requireContext(),
        bitmap = bitmap,
        radius = defaultBlurRadius.div(10f)
    )
