package com.sysalor.editor.service.crop

import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.editor.fragment.crop.CropMainFragment
import com.sysalor.editor.fragment.crop.CropRatioFragment

/** The crop panels that CropWrap hands out (registered in META-INF/services). */
class CropServiceImpl : CropService {
    // The main panel reads the picture from BitmapCache.inputBitmap, which its caller fills.
    override fun cropMainFragment(inputImageUri: Uri): Fragment? = CropMainFragment.newInstance()

    override fun cropRatioFragment(inputImageUri: Uri): Fragment? = CropRatioFragment.newInstance(inputImageUri)
}
