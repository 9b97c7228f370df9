package com.sysalor.editor.service.crop

import android.net.Uri
import androidx.fragment.app.Fragment

/** Makes the crop screen's panels for a picture: its main panel and its ratio panel. */
interface CropService {
    fun cropMainFragment(inputImageUri: Uri): Fragment?

    fun cropRatioFragment(inputImageUri: Uri): Fragment?
}
