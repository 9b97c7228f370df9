/*
 * Resolves SkyService lazily and forwards calls to it, building a GalleryImage from a file path
 * before opening; with no service, calls do nothing.
 */
package com.sysalor.component.service.sky.wrap

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sysalor.common.bean.GalleryImage
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.sky.SkyService
import java.io.File

object SkyServiceWrap {
    /**
     * lazy runs the load only on first use and caches its result, null included.
     */
    private val service: SkyService? by lazy {
        AutoServiceUtil.load(SkyService::class.java)
    }

    fun downloadSkyModelDialog(fragmentManager: FragmentManager, onCompleteListener: () -> Unit) {
        service?.downloadSkyModelDialog(fragmentManager = fragmentManager, onCompleteListener = onCompleteListener)
    }

    fun openSky(fragment: Fragment, path: String, clickPos: Int, requestCode: Int) {
        val uri = Uri.fromFile(File(path))
        // Only uri is set; other fields keep whatever the no-arg constructor gives.
        val galleryImage = GalleryImage().apply {
            this.uri = uri
        }
        service?.openSky(
            fragment = fragment,
            galleryImage = galleryImage,
            clickPos = clickPos,
            requestCode = requestCode
        )
    }
}
