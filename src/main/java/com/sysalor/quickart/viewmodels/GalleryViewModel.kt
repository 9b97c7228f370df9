package com.sysalor.quickart.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.sysalor.common.bean.GalleryFolder
import com.sysalor.common.bean.GalleryImage

/**
 * The gallery screen's shared state: the folder picked in the folder panel, which the album tab
 * shows, whether to show the sample picture, and the pictures a caller puts at the top.
 */
class GalleryViewModel(
    val showSample: Boolean = false,
    val customImages: List<GalleryImage>? = null
) : ViewModel() {
    /** The folder panel sets it; the album tab and the tab title follow it. */
    val selectedFolder = MutableLiveData<GalleryFolder>()

    val folder: MutableLiveData<GalleryFolder>
        get() = selectedFolder
}

class GalleryViewModelFactory(
    private val showSample: Boolean,
    private val customImages: List<GalleryImage>?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        GalleryViewModel(showSample, customImages) as T
}
