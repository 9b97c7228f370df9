package com.sysalor.quickart.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.constans.AppFolderRelativePath
import com.sysalor.quickart.repositories.gallery.GalleryRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * The user's works: the pictures that the app saved in its folder of the device's media
 * ([IMAGE_SAVE_FOLDER]), newest first. The list screen and the detail screen share [worksImages],
 * so a picture removed in one is gone from the other; [viewMode] changes whenever the list does.
 */
class WorksViewModel : ViewModel() {
    companion object {
        const val PAGE_SIZE = 40
    }

    val worksImages = MutableLiveData<MutableList<GalleryImage>>(mutableListOf())

    val viewMode = MutableLiveData<String>()

    /**
     * Page [pageNo] (from 0): the first page answers the whole shared list, a later one the
     * pictures that it added to it (empty at the end).
     */
    fun getWorksList(pageNo: Int): Observable<MutableList<GalleryImage>> =
        GalleryRepository.instance
            .getAppImagesByFolderName(AppFolderRelativePath.MyWorks, pageNo, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { page ->
                val works = worksImages.value!!
                if (pageNo == 0) works.clear()
                works.addAll(page)
                if (pageNo == 0) {
                    works
                } else {
                    if (page.isNotEmpty()) viewMode.value = UUID.randomUUID().toString()
                    page.toMutableList()
                }
            }
}
