/*
 * Puts a copy of the first layer's bitmap in BitmapCache, then starts BlurActivity for
 * REQUEST_BLUR_IMAGE; nothing happens without an attached activity.
 */
package com.sysalor.editor.fragment

import android.content.Intent

import com.sysalor.common.util.BitmapUtil
import com.sysalor.editor.activity.BlurActivity
import com.sysalor.editor.cache.BitmapCache

/**
 * 跳转模糊
 */
fun EditorHomeFragment.jumpToBlur() {
    activity?.let {

        BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.getLayers()?.get(0)?.bitmap)

        BlurActivity.startActivityForResult(this, Intent(it, BlurActivity::class.java), EditorHomeFragment.REQUEST_BLUR_IMAGE)
    }
}
