/*
 * Hands the first layer's bitmap and adjust params to AdjustActivity through shared caches, then
 * starts it for REQUEST_ADJUST_IMAGE; nothing happens without an attached activity.
 */
package com.sysalor.editor.fragment

import android.content.Intent

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.activity.AdjustActivity
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.cache.ParamsCache

/**
 * 跳转调整
 */
fun EditorHomeFragment.jumpToAdjust() {
    activity?.let {
        // This reads sourceBitmap, while the other jumps read the layer's bitmap.
        BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.getLayers()?.get(0)?.sourceBitmap)
        ParamsCache.adjustParams = editorView?.getLayers()?.get(0)?.adjustParams

        AdjustActivity.startActivityForResult(this, Intent(it, AdjustActivity::class.java), EditorHomeFragment.REQUEST_ADJUST_IMAGE)
    }
}
