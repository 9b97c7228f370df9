package com.sysalor.quickart.viewmodels.quickart

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The ballpoint-pen screen's chosen paper, shared by the screen and its paper list: the paper's
 * picture and how export is unlocked with it (the material's ad lock: 0 free, 1 rewarded ad, 2 VIP).
 */
class BallpointPenViewModel : ViewModel() {
    val paperLiveData = MutableLiveData<Pair<Bitmap, Int>>()
}
