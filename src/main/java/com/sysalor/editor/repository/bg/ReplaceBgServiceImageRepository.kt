/*
 * Loads one page of server background images and turns each material into its own BgBean with
 * itemType 3. Each package is split into single-material clones, converted, and then collected
 * back into one flat list. Each item is also checked against the locally stored copy of its theme,
 * so materials already saved locally are marked as existing. getData is the entry point: it runs
 * the pipeline on the io scheduler and delivers results on the main thread. getBitmap hands bitmap
 * loading to ReplaceBgLocalRepository.
 */
package com.sysalor.editor.repository.bg

import android.graphics.Bitmap
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.picName
import com.sysalor.editor.bean.material.isVipMaterial
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.data.service.MaterialServiceData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReplaceBgServiceImageRepository : ReplaceBgDataInterface {
    companion object {
        /**
         * Lazily created singleton shared by all callers.
         */
        val instance by lazy { ReplaceBgServiceImageRepository() }
    }

    override suspend fun getBitmap(bgBean: BgBean): Pair<Bitmap, Bitmap?>? {
        // Server items are decoded by the same local repository code as local items.
        return ReplaceBgLocalRepository.instance.getBitmap(bgBean)
    }

    override fun getData(
        api: String,
        pageNo: Int,
        pageSize: Int,
    ): Observable<List<BgBean>> {
        // The network and database work in the chain runs on io, and subscribers receive the list
        // on the main thread.
        return getNormalBgData(api, pageNo, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取网络背景图
     */
    fun getNormalBgData(api: String, pageNo: Int, pageSize: Int): Observable<List<BgBean>> =
        MaterialServiceData.instance
            .getMaterialPackageBeanByThemePackageId(
                api, pageNo, pageSize
            )
            .map { json ->
                json.toBeanList(MaterialPackageBean::class.java)
            }
            .flatMap {
                Observable.fromIterable(it)
            }
            .flatMap {
                // A package holding materials [a, b, c] becomes three clones holding [a], [b] and
                // [c]. A package whose materialBeans is null yields none.
                val list = ArrayList<MaterialPackageBean>()
                it.materialBeans?.forEachIndexed { _, materialDbBean ->
                    val packageBean = it.clone().apply {
                        materialBeans = listOf(materialDbBean)
                    }
                    list.add(packageBean)
                }
                Observable.fromIterable(list)
            }
            .map { materialPackageBean ->
                val list = ArrayList<BgBean>()
                val bgBean = materialPackageBeanToBgBeans(materialPackageBean)
                bgBean?.let {
                    list.add(it)
                }
                list
            }
            .toList()
            .toObservable()
            .map { it ->
                val list = mutableListOf<BgBean>()
                // Flattens the per-item lists into the single list that is emitted.
                it.forEach {
                    list.addAll(it)
                }
                list
            }

    fun materialPackageBeanToBgBeans(materialPackageBean: MaterialPackageBean): BgBean? {
        var bgBean: BgBean? = null
        // Only the first material is read. Within getNormalBgData every package has exactly one;
        // an empty list would make get(0) throw.
        val materialBean = materialPackageBean.materialBeans?.get(0)
        materialBean?.let {
            // A null pic or iconPath becomes an empty file path.
            val bean = BgBean(
                materialLoadSealed = MaterialLoadSealed.FileMaterial(
                    filePath = it.pic ?: "",
                ),
                iconMaterialLoadSealed = MaterialLoadSealed.FileMaterial(
                    filePath = it.iconPath ?: "",
                ),
                isVipMaterial = it.isVipMaterial(),
                itemType = 3,
                materialPackageBean = materialPackageBean
            )
            bgBean = bean

            // Compare with the locally saved copy of this theme. A local material whose id and
            // picture name equal the remote ones marks the item as existing, and the
            // local material replaces the remote one.
            val localDB = MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(materialPackageBean.themeId)
            // The theme's local JSON is parsed here. If the result is null, the safe-call chain
            // leaves localMaterialBean null.
            val localBean = GsonUtil.fromJson(localDB, MaterialPackageBean::class.java)
            val picName = it.picName ?: ""
            // A match needs a non-null remote id equal to the local id, plus equal picture names.
            // A null remote picName is compared as an empty string.
            val localMaterialBean = localBean?.materialBeans?.find { materialDbBean ->
                it.id != null && it.id == materialDbBean.id && picName == materialDbBean.picName
            }
            if (localMaterialBean != null) {
                bean.isExists = true
                // This changes only the single-material clone that this item owns, not the package
                // originally fetched.
                bean.materialPackageBean?.materialBeans = listOf(localMaterialBean)
            }
        }
        // Returns null when the package has no materials list or its first material is null.
        return bgBean
    }
}
