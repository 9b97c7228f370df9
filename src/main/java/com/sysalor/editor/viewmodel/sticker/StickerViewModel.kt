/*
 * Passes requests to two repository singletons: the function list comes from StickerRepository and
 * paged gallery images from StickerGalleryRepository.
 */
package com.sysalor.editor.viewmodel.sticker

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.sysalor.editor.bean.sticker.StickerImageItemBean
import com.sysalor.editor.repository.sticker.StickerGalleryRepository
import com.sysalor.editor.repository.sticker.StickerRepository

import io.reactivex.Observable

class StickerViewModel(
    application: Application
) : AndroidViewModel(application) {

    fun getFunList() = StickerRepository.getInstance().getFunList()

    /**
     * Reads from one relative folder, passing pageNo and pageSize through unchanged.
     */
    fun getGalleryStickers(
        pageNo: Int,
        pageSize: Int
    ): Observable<List<StickerImageItemBean>> = StickerGalleryRepository.instance
        .getAppMaterialsImage(
            arrayOf("DCIM/quickArt/Materials/"), pageNo, pageSize
        )

}
