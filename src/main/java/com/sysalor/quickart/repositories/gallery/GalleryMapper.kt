package com.sysalor.quickart.repositories.gallery

import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.component.bean.AppImagesBean
import io.reactivex.functions.Function

/** Turns a page of the device's pictures into the app's image beans (each by its Uri). */
object GalleryMapper {
    @JvmField
    val mapper = Function<MutableList<GalleryImage>, List<AppImagesBean>> { images ->
        images.map { AppImagesBean(MaterialLoadSealed.UriMaterial(it.uri)) }
    }
}
