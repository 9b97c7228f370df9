package com.sysalor.gallery.viewmodel

import com.sysalor.common.bean.GalleryImage
import com.sysalor.gallery.bean.ImageBean
import io.reactivex.Observable
import io.reactivex.functions.Function

/** A page of the device's pictures, one picture at a time. */
object ImageFlatMapper : Function<List<GalleryImage>, Observable<GalleryImage>> {
    override fun apply(images: List<GalleryImage>): Observable<GalleryImage> = Observable.fromIterable(images)
}

/** A picture of the device as an item of the multiple-pick gallery, not picked yet. */
object ImageMapper : Function<GalleryImage, ImageBean> {
    override fun apply(image: GalleryImage): ImageBean = ImageBean(image.uri)
}
