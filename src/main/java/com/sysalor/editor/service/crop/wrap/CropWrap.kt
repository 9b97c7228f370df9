/*
 * Gives callers the crop screens through a CropService found by AutoServiceUtil, and returns null
 * fragments when no implementation is loaded.
 */
package com.sysalor.editor.service.crop.wrap

import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.editor.service.crop.CropService

/**
 * 裁剪服务调用
 */
object CropWrap {
    /**
     * Looked up once, on first use of the object.
     */
    private val service = AutoServiceUtil.load(CropService::class.java)

    fun cropMainFragment(inputImageUri: Uri): Fragment? {
        return service?.cropMainFragment(inputImageUri)
    }

    fun cropRatioFragment(inputImageUri: Uri): Fragment? {
        return service?.cropRatioFragment(inputImageUri)
    }
}
