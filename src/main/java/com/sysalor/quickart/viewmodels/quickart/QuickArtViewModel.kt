package com.sysalor.quickart.viewmodels.quickart

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.sysalor.common.bean.GalleryImage
import com.sysalor.quickart.repositorys.quickart.QuickArtFunDataRepository
import com.sysalor.quickart.repositorys.quickart.QuickArtRepository

class QuickArtViewModel : ViewModel() {
    /**
     * Returns a one-element list when the entry exists and its sample file is already on disk;
     * otherwise an empty list, never null.
     */
    fun findSimpleImage(quickArtId: Int): ArrayList<GalleryImage> {
        var image: GalleryImage? = null

        QuickArtRepository.getInstance().findQuickArtById(quickArtId)?.let {
            val file = QuickArtFunDataRepository.getInstance().getDownloadFile(it.simpleImageUrl)
            // A file not yet on disk yields no image rather than a Uri to an absent file.
            image = if (file.exists()) {
                GalleryImage().apply {
                    uri = Uri.fromFile(file)
                    isSimple = true
                }
            } else {
                null
            }
        }
        return if (image != null) arrayListOf(image!!) else arrayListOf<GalleryImage>()
    }

    /**
     * Same empty-or-single-element result as findSimpleImage, but the repository supplies the
     * image directly.
     */
    suspend fun getSimpleImageById(quickArtId: Int): ArrayList<GalleryImage> {
        var image: GalleryImage? = null
        QuickArtRepository.getInstance().getSimpleImageByQuickArtId(quickArtId)?.let {
            image = it
        }
        return if (image != null) arrayListOf(image!!) else arrayListOf<GalleryImage>()
    }
}
