/*
 * Loads material packages from local storage or a remote service, turns them into list rows,
 * starts package downloads and refreshes free-use dates on rows. Every loader passes its package
 * beans through toMaterialDataItemBeanList. That method splits each package into one row per child
 * material, swaps in the stored copy of a child when one matches, and adds a line item after each
 * package. Observable loaders subscribe on the io scheduler and deliver on the main thread, while
 * suspend functions switch to Dispatchers.IO. updateMaterialFreeDate writes to local storage first
 * and then copies the stored date back into the row.
 */
package com.sysalor.editor.repository.material

import com.sysalor.common.BaseContext
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.DateUtil
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.picName
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.util.getCornerType
import com.sysalor.editor.util.getIndex
import com.sysalor.editor.util.toBeanList
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.data.service.MaterialServiceData
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.download.Config
import com.sysalor.material.util.download.MaterialDownloadManager
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class ServiceMaterialRepository {
    companion object {
        /**
         * Built on first access and shared. The class has no fields, so all state lives in the
         * data sources and in the beans passed in.
         */
        val instance by lazy { ServiceMaterialRepository() }
    }

    fun downloadMaterials(
        materialDataItemBean: MaterialDataItemBean,
        analPrefix: String
    ): Observable<Int> {
        // When the row has no package, or the converted bean parses to null, an empty Observable
        // is returned and no download starts.
        return materialDataItemBean.materialPackageBean?.let {
            MaterialDownloadManager
                .Builder()
                .apply {
                    setConfig(Config().apply {
                        this.analPrefix = analPrefix
                        giveFreeUseDate = true
                    })
                    val materialPackageBean = it
                    // Converts the editor-side package bean into the database bean type the
                    // download manager takes, by writing it to JSON and parsing it back. A null
                    // result leaves the whole method through the non-local return.
                    val materialPackageBeanStr = Gson().toJson(materialPackageBean)
                    setMaterialPackageBean(
                        GsonUtil.fromJson(
                            materialPackageBeanStr,
                            com.sysalor.material.bean.db.MaterialPackageBean::class.java
                        )
                            ?: return Observable.empty()
                    )
                }
                .startDownload()
                .doOnSubscribe {
                    // The flag is set when the download is subscribed to and cleared when the
                    // stream ends in any way. The package is marked downloaded only when the
                    // stream completes.
                    materialDataItemBean.isDownloading = true
                }
                .doFinally {
                    materialDataItemBean.isDownloading = false
                }
                .doOnComplete {
                    materialDataItemBean.isDownloading = false
                    materialDataItemBean.materialPackageBean?.isDownload = true
                }
        }
            ?: Observable.empty()
    }

    fun getLocalMaterialDatas(
        pageNo: Int,
        categorys: Array<MaterialCategory>,
    ): Observable<List<MaterialDataItemBean>> {
        // Fetches page pageNo of the local packages in the given categories, ten per page.
        // subscribeOn applies to the whole chain, so the row mapping and its per-package lookups
        // also run on the io scheduler.
        return MaterialLocalData
            .instance
            .byObservable()
            .getMaterialPackageBeans(
                categorys.map { it.categoryid },
                listOf(0, 1, 2),
                pageNo,
                10
            )
            .map {
                toMaterialDataItemBeanList(it.toBeanList(MaterialPackageBean::class.java))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    suspend fun getMaterialItemByThemeId(
        themeId: String,
        pic: String = ""
    ): List<MaterialDataItemBean>? {
        // Returns null when the stored lookup does not parse into a package. Otherwise it returns
        // that one package's child rows followed by a line item.
        return withContext(Dispatchers.IO) {
            GsonUtil.fromJson(
                MaterialLocalData
                    .instance
                    .byNormal()
                    .getMaterialPackageBeanByThemeId(
                        themeId,
                        pic
                    ),
                MaterialPackageBean::class.java
            )?.let {
                toMaterialDataItemBeanList(listOf(it))
            }
        }
    }

    /**
     * Emits at most one list and then completes. When the lookup parses to null, subscribers see
     * only completion. No scheduler is set, so the work runs on the subscribing thread.
     */
    fun getMaterialItemByThemeIdObservable(themeId: String) = Observable.create<List<MaterialDataItemBean>> {
        GsonUtil.fromJson(
            MaterialLocalData
                .instance
                .byNormal()
                .getMaterialPackageBeanByThemeId(themeId),
            MaterialPackageBean::class.java
        )?.let { materialPackageBean ->
            it.onNext(toMaterialDataItemBeanList(listOf(materialPackageBean)))
        }
            ?: ArrayList<MaterialDataItemBean>()
        it.onComplete()
    }

    /**
     * Asks the service for page pageNo of the given api and parses the response as a JSON list of
     * package beans before flattening it into rows.
     */
    fun getServiceMaterialDatas(pageNo: Int, api: String): Observable<List<MaterialDataItemBean>> {
        return MaterialServiceData
            .instance
            .getMaterialPackageBeanList(
                api,
                pageNo,
                2
            )
            .map {
                toMaterialDataItemBeanList(GsonUtil.fromJsonToList(it, MaterialPackageBean::class.java))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Example: package A with three children and package B with null children give rows A1, A2,
     * A3, line, line. The input child beans are changed in place, so mapping the same beans twice
     * appends the index suffix twice.
     */
    fun toMaterialDataItemBeanList(beans: List<MaterialPackageBean>): List<MaterialDataItemBean> {
        val materialDataItemBeans = mutableListOf<MaterialDataItemBean>()
        for (bean in beans) {
            // One local lookup per package, by theme id only. Its children are used below to
            // replace matching remote children.
            val localMaterialPackageBean: MaterialPackageBean? = GsonUtil.fromJson(
                MaterialLocalData
                    .instance
                    .byNormal()
                    .getMaterialPackageBeanByThemeId(bean.themeId),
                MaterialPackageBean::class.java
            )

            val children = bean.materialBeans

            if (children != null) {
                for ((index, child) in children.withIndex()) {
                    // The corner type depends on the child's position within the whole children
                    // list.
                    child.cornerType = getCornerType(index, children)

                    // Numbering starts at one, so the first child gets getIndex(1).
                    val indexStr = getIndex(index + 1)
                    child.themeDescription = child.themeDescription + indexStr
                    if (child.titleBgColor.isNullOrEmpty()) {
                        child.titleBgColor =
                            BaseContext.instance.getString(R.string.e_app_accent_color)
                    }

                    val cloneTime = System.currentTimeMillis()
                    val cloneMaterialPackageBeanItem: MaterialPackageBean =
                        bean.clone()

                    // Each cloned package holds exactly one material. The icon loop below relies
                    // on this when it reads get(0).
                    cloneMaterialPackageBeanItem.materialBeans = listOf(child)

                    val picName = child.picName
                    localMaterialPackageBean?.let {
                        // Prefer the locally stored copy of the same material when it exists
                        val materialBean = localMaterialPackageBean.materialBeans?.firstOrNull {
                            // A stored child matches only when both id and picName are equal with
                            // case respected.
                            child.id.equals(
                                it.id,
                                false
                            ) && picName.equals(it.picName, false)
                        }
                        if (materialBean != null) {
                            // The stored bean gets the same corner, suffix and default colour as
                            // the remote child, so the row looks the same and only gains the
                            // stored fields and the downloaded flag.
                            cloneMaterialPackageBeanItem.isDownload = true

                            materialBean.cornerType = getCornerType(index, children)
                            materialBean.themeDescription = materialBean.themeDescription + indexStr
                            if (materialBean.titleBgColor.isNullOrEmpty()) {
                                materialBean.titleBgColor = BaseContext.instance.getString(R.string.e_app_accent_color)
                            }
                            cloneMaterialPackageBeanItem.materialBeans = listOf(materialBean)
                        }
                    }
                    materialDataItemBeans.add(
                        MaterialDataItemBean(2, cloneMaterialPackageBeanItem, false)
                    )
                }
            }

            // A line item follows every package, including one whose children are null.
            materialDataItemBeans.add(MaterialDataItemBean.LineItem())
        }

        for (item in materialDataItemBeans) {
            // Rows whose package or material list is null are skipped by the safe calls. For child
            // rows this is the single material set above, and a null iconPath becomes an empty
            // path.
            item.materialPackageBean?.materialBeans?.get(0)?.apply {
                materialLoadSealed = MaterialLoadSealed.FileMaterial(iconPath?:"")
            }
        }

        return materialDataItemBeans
    }

    /**
     * Copies the stored free-period date of the row's first material into the row, looked up by
     * theme id and that material's pic.
     */
    suspend fun updateMaterialDataItemFreeDate(materialDataItemBean: MaterialDataItemBean) {
        withContext(Dispatchers.IO) {
            val pic = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.pic ?: ""
            val localMaterialPackageBean = GsonUtil.fromJson(
                MaterialLocalData
                    .instance
                    .byNormal()
                    .getMaterialPackageBeanByThemeId(
                        materialDataItemBean.materialPackageBean?.themeId ?: "",
                        pic
                    ),
                MaterialPackageBean::class.java
            )
            val materialDataItemBeanMaterialBean =
                materialDataItemBean.materialPackageBean?.materialBeans?.get(0)
            val localMaterialPackageBeanMaterialBean =
                localMaterialPackageBean?.materialBeans?.getOrNull(0)
            // Leaves the row unchanged when storage has no package, no material or no date, or
            // when the row has no material.
            val freeDate = localMaterialPackageBeanMaterialBean?.freePeriodDate ?: return@withContext
            if (materialDataItemBeanMaterialBean == null) return@withContext
            Timber.d(
                "更新列表素材时间: pic:%s, 时间:%s",
                materialDataItemBeanMaterialBean.pic,
                DateUtil.formatDate(freeDate.toLong(), "yyyy-MM-dd HH:mm:ss")
            )
            materialDataItemBeanMaterialBean.freePeriodDate = freeDate
        }
    }

    /**
     * When updateGroup is true, a blank pic is passed to storage instead of the row's pic.
     */
    suspend fun updateMaterialFreeDate(
        materialDataItemBean: MaterialDataItemBean,
        updateGroup: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            val pic = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.pic ?: ""
            val themeId = materialDataItemBean.materialPackageBean?.themeId ?: ""
            MaterialLocalData
                .instance
                .updateMaterialFreeDate(themeId, if (updateGroup) "" else pic)
            // Runs after the write, so the row reads back the date just stored.
            updateMaterialDataItemFreeDate(materialDataItemBean)
        }
    }
}
