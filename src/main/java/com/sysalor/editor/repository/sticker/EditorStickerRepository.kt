/*
 * Builds the sticker dialog's tab list from two sources: the local material store for packages
 * already on the device, and the material server for one page of packages. Both parse the same
 * package JSON with GsonUtil and turn each package into a StickerTabBean of the material type
 * through toStickerTab. They differ only in how localExists is set.
 */
package com.sysalor.editor.repository.sticker

import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.component.service.material.MaterialTypeApi
import com.sysalor.editor.R
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.sticker.StickerTabBean
import com.sysalor.editor.util.GsonUtil
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.data.service.MaterialServiceData
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable

/** The sticker dialog's tabs: the gallery, the emoji, then the sticker packages. */
class EditorStickerRepository {
    companion object {
        /**
         * A single instance, created on the first getInstance call.
         */
        private val repository by lazy { EditorStickerRepository() }

        @JvmStatic
        fun getInstance(): EditorStickerRepository = repository
    }

    /** The gallery and emoji tabs, then the sticker packages already downloaded. */
    fun localStickerTabs(): List<StickerTabBean> {
        // The two fixed tabs come first, so the gallery is at index 0 and the emoji at index 1 of
        // the local list.
        val tabs = arrayListOf(
            StickerTabBean(
                MaterialLoadSealed.ResMaterial(R.drawable.e_editor_sticker_photo_album),
                stickerType = StickerTabBean.STICKER_TYPE_GALLERY
            ),
            StickerTabBean(
                MaterialLoadSealed.ResMaterial(R.drawable.e_ic_stickers),
                stickerType = StickerTabBean.STICKER_TYPE_EMOJI
            )
        )
        // Reads the Sticker category's saved package list from the local material data.
        val json = MaterialLocalData.instance.byNormal()
            .getMaterialPackageBeans(MaterialCategory.Sticker.categoryid)
        GsonUtil.fromJsonToList(json, MaterialPackageBean::class.java).forEach {
            // Packages read from the local store are marked as present on the device.
            tabs.add(it.toStickerTab(true))
        }
        return tabs
    }

    /** The sticker packages of the material server, page pageNo. */
    fun getServiceStickerTabs(pageNo: Int, pageSize: Int): Observable<List<StickerTabBean>> =
        MaterialServiceData.instance
            .getMaterialPackageBeanList(MaterialTypeApi.STICKER, pageNo, pageSize)
            .map { json ->
                GsonUtil.fromJsonToList(json, MaterialPackageBean::class.java).map {
                    // A server package counts as present when MaterialStickerRepository finds its
                    // themeId locally.
                    it.toStickerTab(MaterialStickerRepository.instance.localMaterialIsExists(it.themeId))
                }
            }

    /**
     * The tab image is the package's main picture, else its theme image, else an empty path. An
     * adLock of 2 marks a VIP tab, and a missing description falls back to the title.
     */
    private fun MaterialPackageBean.toStickerTab(localExists: Boolean) = StickerTabBean(
        MaterialLoadSealed.FileMaterial(themePackageMainPic ?: themeImage.orEmpty()),
        isVipTab = adLock == 2,
        apiType = themePackageId,
        themePackageDescription = themePackageDescription ?: themePackageTitle,
        themePackageMainPic = themePackageMainPic,
        localExists = localExists,
        themeId = themeId,
        adLock = adLock,
        stickerType = StickerTabBean.STICKER_TYPE_MATERIAL
    )
}
