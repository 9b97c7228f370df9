/*
 * Resolves the sticker material package for a theme, preferring the JSON record stored locally by
 * MaterialLocalData and falling back to the server through MaterialServiceData. Stored JSON is
 * parsed into MaterialPackageBean with GsonUtil, either reactively as LiveData or through an
 * Observable chain. In that chain the local read runs first, and flatMap switches to the network
 * only when the local bean lacks a categoryId. The same local store also holds the free date,
 * which the update methods write.
 */
package com.sysalor.editor.repository.sticker

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.util.toBean
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.data.service.MaterialServiceData

import io.reactivex.Observable

class MaterialStickerRepository {

    companion object {
        val instance: MaterialStickerRepository by lazy { MaterialStickerRepository() }
    }

    /**
     * Parses the stored JSON for the theme each time the underlying LiveData emits, and the !!
     * requires the lookup to return a LiveData rather than null.
     */
    fun getLocalMaterialByThemeIdLiveData(themeId: String): LiveData<MaterialPackageBean?> {
        return Transformations.map(
            MaterialLocalData.instance
                .byLiveData()
                .getMaterialPackageBeanByThemeId(themeId)!!
        ) {
            // A missing or empty stored string yields a null bean instead of a parse attempt.
            if (it.isNullOrEmpty()) {
                null
            } else {
                GsonUtil.fromJson(it, MaterialPackageBean::class.java)
            }
        }
    }

    /**
     * @param themeId 服务端的sticker主题ID
     * @param themePackageId 服务端的具体某个主题ID
     */
    fun getMaterialByThemePackageId(
        themePackageId: String,
        themeId: String
    ): Observable<MaterialPackageBean> = Observable.create<MaterialPackageBean> {// 获取本地对应的数据
        // When no usable local record exists, an empty MaterialPackageBean is emitted, and its
        // null categoryId sends the chain to the server.
        it.onNext(
            // 获取本地对应的数据
            MaterialLocalData.instance
                .byNormal()
                .getMaterialPackageBeanByThemeId(themeId)
                .toBean(MaterialPackageBean::class.java) ?: MaterialPackageBean()
        )
    }.flatMap { materialBean ->
        if (materialBean.categoryId != null) {
            //如果本地有数据就直接使用本地的
            Observable.just(materialBean)
        } else { //如果本地没有数据就获取网络的数据
            // The server result replaces the local one here and is not stored by this chain.
            getServiceMaterialData(themePackageId)
        }
    }

    /**
     * 获取服务端的素材
     */
    fun getServiceMaterialData(themePackageId: String) =
        MaterialServiceData.instance.getMaterialPackageBeanByThemePackageId(themePackageId, 1, 1)
            .map { json ->
                GsonUtil.fromJsonToList(json, MaterialPackageBean::class.java)
            }.map { list ->
                list[0].apply {
                    // Requests one item, takes the first parsed entry and copies its title into
                    // the description; an empty list throws inside map, which reaches subscribers
                    // as an error.
                    themePackageDescription = themePackageTitle
                }
            }

    /**
     * Checks only that a non-empty string is stored, without parsing it.
     */
    fun localMaterialIsExists(themeId: String): Boolean {
        val json = MaterialLocalData.instance
            .byNormal()
            .getMaterialPackageBeanByThemeId(themeId)
        return !json.isNullOrEmpty()
    }

    suspend fun updateMaterialFreeDate(themeId: String, pic: String) {
        MaterialLocalData.instance.updateMaterialFreeDate(themeId, pic)
    }

    suspend fun updateMaterialFreeDate(themeId: String) {
        // Same update with an empty string for pic.
        MaterialLocalData.instance.updateMaterialFreeDate(themeId, "")
    }
}
