package com.sysalor.quickart.viewmodels.quickart

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap

/** The person cut-out of the starry-avatar screen: on the device, or through the cut-out service. */
class StarryAvatarViewModel : ViewModel() {
    suspend fun tlSmartCut(bitmap: Bitmap): Bitmap? = AIServiceWrap.localCutoutKt(bitmap)

    suspend fun serviceCutout(bitmap: Bitmap): Bitmap? = AIServiceWrap.serviceCutoutImage(bitmap)
}
