/*
 * Puts a copy of the first layer's bitmap in BitmapCache, then starts AtmosphereActivity for
 * REQUEST_ATMOSPHERE_IMAGE.
 */
package com.sysalor.editor.fragment

import android.content.Intent

import com.sysalor.common.util.BitmapUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.editor.activity.AtmosphereActivity
import com.sysalor.editor.cache.BitmapCache

/**
 * 跳转气氛
 */
fun EditorHomeFragment.jumpToAtmosphere(editorMaterialJumpData: EditorMaterialJumpData?) {
    activity?.let {
        // The cache is filled before either launch path, so the activity finds the image in place
        // whether or not material data is given.
        BitmapCache.inputBitmap = BitmapUtil.copy(editorView?.getLayers()?.get(0)?.bitmap)
        // With material data, the data travels in an explicit intent under MATERIAL_DATA; without
        // it, the overload that takes no intent is used.
        if (editorMaterialJumpData != null) {
            val intent = Intent(it, AtmosphereActivity::class.java)
            intent.putExtra("MATERIAL_DATA", editorMaterialJumpData)
            AtmosphereActivity.startActivityForResult(this, intent, EditorHomeFragment.REQUEST_ATMOSPHERE_IMAGE)
        } else {
            AtmosphereActivity.startActivityForResult(this, EditorHomeFragment.REQUEST_ATMOSPHERE_IMAGE)
        }
    }
}
