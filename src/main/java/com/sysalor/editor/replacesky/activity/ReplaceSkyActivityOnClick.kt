/*
 * Opens the gallery and, once an image is picked, decodes it off the main thread and rebuilds the
 * sky editor around it.
 */
package com.sysalor.editor.replacesky.activity

import androidx.appcompat.widget.AppCompatImageView
import com.sysalor.common.bean.GalleryImage
import com.sysalor.component.bean.GalleryRequestInfo
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.editor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ReplaceSkyActivity.onClick() {
    val requestInfo = GalleryRequestInfo(
        clickPos = 10028,
        simpleImage = GalleryServiceImplWrap.getSimpleImagesByClickPos(10028)
    )
    // When galleryLauncher is null, no gallery opens and the callback never runs.
    galleryLauncher?.launch(requestInfo) { images: GalleryImage? ->
        launch {
            // A null pick or a null bitmap ends the coroutine here, leaving the current image and
            // UI untouched.
            val bitmap = withContext(Dispatchers.IO) {
                images?.let {
                    galleryImage = it
                    getGalleryImageBitmap()
                }
            } ?: return@launch
            // The UI is reset first: menu shown, the none option clicked, materials cleared, and
            // only then the new bitmap is fed to the sky view.
            showMainMenu()
            findViewById<AppCompatImageView>(R.id.iv_none).performClick()
            materialAdapter?.resetAll()
            initSkyView(bitmap)
            initSkyBitmap(bitmap)
        }
    }
}
