/*
 * Picks the source bitmap off the main thread, from the intent's gallery image or else from the
 * shared cache, then sets up the sky view and sky bitmap with it.
 */
package com.sysalor.editor.replacesky.activity

import android.os.Parcelable
import com.sysalor.common.bean.GalleryImage
import com.sysalor.editor.cache.BitmapCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun ReplaceSkyActivity.initBitmap() = coroutineScope {
    galleryImage = intent.getParcelableExtra<Parcelable>("image_bean") as? GalleryImage
    sourceBitmap = withContext(Dispatchers.IO) {
        if (galleryImage != null) {
            getGalleryImageBitmap()
        } else {
            // Throws when neither source exists.
            BitmapCache.inputBitmap ?: throw Exception("bitmap is invalid !!")
        }
    }

    sourceBitmap?.let {
        initSkyView(it)
        initSkyBitmap(it)
    }
}
