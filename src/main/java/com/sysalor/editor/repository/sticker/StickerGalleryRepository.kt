/*
 * Pages images from the app image service for the given folders and turns each one into a URI
 * image item. The items of a page are collected into a single list. The first page also gets an
 * entry at the front that opens the photo album, so only one such entry appears across all pages.
 */
package com.sysalor.editor.repository.sticker

import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.component.service.appimage.AppImageServiceWrap
import com.sysalor.editor.R
import com.sysalor.editor.bean.sticker.StickerImageItemBean
import io.reactivex.Observable

class StickerGalleryRepository {
    companion object {
        val instance by lazy { StickerGalleryRepository() }
    }

    /**
     * 从相册获取图片
     */
    fun getAppMaterialsImage(
        folderNames: Array<String>,
        pageNo: Int,
        pageSize: Int
    ): Observable<List<StickerImageItemBean>> =
        AppImageServiceWrap.getAppImages(folderNames, pageNo, pageSize)
            .flatMap {
                Observable.fromIterable(it)
            }.map {
                StickerImageItemBean(
                    itemType = StickerImageItemBean.ITEM_TYPE_URI_IMAGE,
                    materialLoadSealed = it.materialLoadSealed
                )
            }
            .toList()
            .map {
                // Only page 0 gets the album entry, inserted at index 0. A first page with
                // pageSize images therefore holds pageSize + 1 items.
                if (pageNo == 0) {
                    it.add(
                        0,
                        StickerImageItemBean(
                            itemType = StickerImageItemBean.ITEM_TYPE_GALLERY,
                            materialLoadSealed = MaterialLoadSealed.ResMaterial(R.drawable.e_editor_sticker_photo_album)
                        )
                    )
                }
                return@map it
            }
            .toObservable()
}
