/*
 * Callbacks that a host gives to editor fragments, so they can record undo steps from a bitmap, an
 * adjusted bitmap or a URI, add stickers, and swap or hide the fragment being shown.
 */
package com.sysalor.editor.service.fragment

import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.editor.view.editor.params.AdjustParams

interface FragmentSwitchInterface {
    fun addStepItem(bitmap: Bitmap)

    fun addStepItem(bitmap: Bitmap, adjustParams: AdjustParams)

    fun addStepItem(sourceBitmap: Bitmap, adjustParams: AdjustParams,compare:Boolean)

    fun addStepItem(imageUri: Uri)

    fun addSticker(bitmap: Bitmap, layerWidth: Float = 0F)

    fun replaceFragment(fragment: Fragment)

    fun hideFragment()
}
