/*
 * Contract for the sky feature: a model-download dialog with completion callback, and opening an
 * image.
 */
package com.sysalor.component.service.sky

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sysalor.common.bean.GalleryImage

interface SkyService {

    fun downloadSkyModelDialog(fragmentManager: FragmentManager, onCompleteListener: () -> Unit)

    fun openSky(fragment: Fragment, galleryImage: GalleryImage, clickPos: Int, requestCode: Int)
}
