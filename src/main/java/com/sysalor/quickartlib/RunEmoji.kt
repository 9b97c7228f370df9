/*
 * Cuts an emoji out of a cropped bitmap: a native call writes the cutout into a mutable copy, an
 * eroded copy of the crop becomes its mask, and the masked image is trimmed to its useful
 * rectangle before it is reported on the main thread.
 */
package com.sysalor.quickartlib

import android.graphics.Bitmap
import android.util.Log
import com.sysalor.common.util.BitmapUtil
import com.hilyfux.iphoto.IphotoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EmojiApi.emojiTask(cropBitmap: Bitmap?, refresh: (Bitmap?) -> Unit) {
    emojiBitmap = cropBitmap?.copy(Bitmap.Config.ARGB_8888, true)

    if (emojiBitmap != null) {
        // 抠图
        IphotoManager.nativeCreateEmoji(cropBitmap, emojiBitmap)
        val mask = cropBitmap?.copy(cropBitmap.config, true)
        IphotoManager.nativeErode(mask, 2)
        // When the mask is not usable, refresh is never called.
        if (BitmapUtil.isUseful(mask)) {
            emojiBitmap = workBitmap(emojiBitmap, mask)
            val resultRect = IphotoManager.getUsefulRect(emojiBitmap)
            emojiBitmap = BitmapUtil.createBitmap(emojiBitmap)
            Log.d("getUsefulRect", "${resultRect.width()}:${resultRect.height()}")
            // An empty useful area reports null; otherwise adjustedBitmap restarts from the
            // trimmed emoji for later adjustments.
            if (resultRect.width() > 0 && resultRect.height() > 0) {
                emojiBitmap = Bitmap.createBitmap(emojiBitmap!!, resultRect.left, resultRect.top, resultRect.width(), resultRect.height())
                adjustedBitmap = emojiBitmap?.copy(Bitmap.Config.ARGB_8888, true)
                withContext(Dispatchers.Main) {
                    refresh.invoke(emojiBitmap)
                }
            } else {
                withContext(Dispatchers.Main) {
                    refresh.invoke(null)
                }
            }
        } else {
            Log.d("getUsefulRect", "mask 不可用")
        }
    }
}
