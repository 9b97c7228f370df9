/*
 * Fills BitmapCache with a copy of the first layer's bitmap and starts ClipboardActivity for
 * REQUEST_CLIPBOARD_IMAGE.
 */
package com.sysalor.editor.fragment

import android.content.Intent

import com.sysalor.common.util.BitmapUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.activity.ClipboardActivity
import com.sysalor.editor.cache.BitmapCache

/**
 * 跳转剪切板
 */
fun EditorHomeFragment.jumpToClipboard(editorMaterialJumpData: EditorMaterialJumpData?) {
    activity?.let {
        BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.getLayers()?.get(0)?.bitmap)
        val intent = Intent(it, ClipboardActivity::class.java)
        // Unlike the atmosphere jump, a single intent is built on every path, and material data is
        // added under MATERIAL_DATA only when present.
        if (editorMaterialJumpData != null) {
            intent.putExtra("MATERIAL_DATA", editorMaterialJumpData)
        }
        ClipboardActivity.startActivityForResult(this, intent, EditorHomeFragment.REQUEST_CLIPBOARD_IMAGE)
    }
}
