/*
 * Passes the source bitmap, the result bitmap and the intensity to the native routine in the
 * calling coroutine, then switches to the main dispatcher to hand the result bitmap to the
 * callback, skipping it when either is null.
 */
package com.sysalor.quickartlib

import com.hilyfux.iphoto.IphotoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置逆光修复效果强度
 */
internal suspend fun RescueBackLightApi.setEffectIntensityBody(intensity: Int) {
    IphotoManager.nativeBlRescue(sourceBitmap, resultBitmap, intensity)
    withContext(Dispatchers.Main) {
        resultBitmap?.run {
            callback?.invoke(this)
        }
    }
}
