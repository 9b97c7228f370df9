/*
 * Wraps one repository read as an Observable source: each subscription calls getImages once with
 * the stored folders, MIME types, excluded paths and paging values, emits the list and completes.
 */
package com.sysalor.gallery.repository

import com.sysalor.common.bean.GalleryImage
import com.sysalor.quickart.repositories.gallery.GalleryRepository
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Emits one page (from 0) of the pictures of the given folders, then completes. */
class GalleryImagesOnSubscribe(
    private val repository: GalleryRepository,
    private val folderNames: Array<String>,
    private val mimeTypes: Array<String>,
    private val excludedPaths: List<String>,
    private val pageSize: Int,
    private val pageNo: Int
) : ObservableOnSubscribe<List<GalleryImage>> {
    /**
     * Runs on the subscribing thread; if getImages throws, RxJava's create turns the exception
     * into an onError.
     */
    override fun subscribe(emitter: ObservableEmitter<List<GalleryImage>>) {
        emitter.onNext(repository.getImages(folderNames, mimeTypes, excludedPaths, pageSize, pageNo))
        emitter.onComplete()
    }
}
