package com.sysalor.quickart.repositories.gallery

import com.sysalor.common.bean.GalleryFolder

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Emits the device's picture folders once, then completes. */
class PhotoListEmitter(private val repository: GalleryRepository) : ObservableOnSubscribe<List<GalleryFolder>> {
    override fun subscribe(emitter: ObservableEmitter<List<GalleryFolder>>) {
        emitter.onNext(repository.getFolders())
        emitter.onComplete()
    }
}
