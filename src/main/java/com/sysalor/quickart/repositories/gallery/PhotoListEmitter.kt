/*
 * Wraps GalleryRepository.getFolders as an Observable source, so the MediaStore scan runs on
 * whichever scheduler subscribes.
 */
package com.sysalor.quickart.repositories.gallery

import com.sysalor.common.bean.GalleryFolder

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Emits the device's picture folders once, then completes. */
class PhotoListEmitter(private val repository: GalleryRepository) : ObservableOnSubscribe<MutableList<GalleryFolder>> {
    override fun subscribe(emitter: ObservableEmitter<MutableList<GalleryFolder>>) {
        // If getFolders throws, Observable.create routes the exception to onError.
        emitter.onNext(repository.getFolders())
        emitter.onComplete()
    }
}
