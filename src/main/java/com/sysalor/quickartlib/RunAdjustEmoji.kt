/*
 * Reapplies the native emoji adjustment at a progress value, then masks the result with an eroded
 * copy of itself and reports it on the main thread.
 */
package com.sysalor.quickartlib

import android.graphics.Bitmap
import com.hilyfux.iphoto.IphotoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EmojiApi.adjustEmojiTask(progress: Int, refresh: (Bitmap?) -> Unit) {
    // The first call starts from a copy of the emoji.
    if (adjustedBitmap == null) {
        adjustedBitmap = emojiBitmap?.copy(emojiBitmap?.config, true)
    }
    if (emojiBitmap != null && adjustedBitmap != null) {
        IphotoManager.nativeAdjustEmoji(emojiBitmap, adjustedBitmap, progress)

        adjustedBitmap?.let {
            var mask = it.copy(it.config, true)
            IphotoManager.nativeErode(mask, 2)
            adjustedBitmap = workBitmap(it, mask)
            withContext(Dispatchers.Main) {
                refresh.invoke(adjustedBitmap)
            }
        }
    }
}
