/*
 * Keeps background materials in step with the local material store. Lookups run on the IO
 * dispatcher, and updateMaterialIsExists uses them to flag each BgBean as downloaded or not.
 * startDownload hands a package to MaterialDownloadManager. Both the list and the bean passed in
 * are changed in place.
 */
package com.sysalor.editor.viewmodel.bg

import androidx.lifecycle.ViewModel
import com.sysalor.common.BaseContext
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.editor.R
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.isVipMaterial
import com.sysalor.editor.util.GsonUtil
import com.sysalor.editor.util.toBean
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.download.Config
import com.sysalor.material.util.download.MaterialDownloadManager
import com.google.gson.Gson
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReplaceBgDbServiceViewModel : ViewModel() {

    /**
     * 判断素材是否已经下载
     */
    suspend fun materialIsExists(themeId: String, pic: String) =
        withContext(Dispatchers.IO) {
            //查询是否已经下载
            val entity =
                MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(themeId, pic)
            // Looks the package up by theme id and picture path; updateMaterialIsExists treats a
            // null result as not downloaded.
            entity.toBean(MaterialPackageBean::class.java)
        }

    fun startDownload(materialPackageBean: MaterialPackageBean): Observable<Int> =
        materialPackageBean.apply {
            // Mutates the caller's bean before conversion, so a VIP first material is downloaded
            // with freePeriodDate "1" and the caller sees that value too.
            this.materialBeans?.get(0)?.apply {
                if (isVipMaterial()) {
                    this.freePeriodDate = "1"
                }
            }
        }.let {
            // The Gson round trip copies the editor bean into the storage module's
            // MaterialPackageBean class; if that yields null, an empty Observable is returned and
            // nothing downloads.
            MaterialDownloadManager.Builder()
                .setConfig(Config().apply {
                    //这里的功能埋点是否需要
                    analPrefix = BaseContext.instance.getString(R.string.anal_rp_bg_material)
                    giveFreeUseDate = false
                })
                .setMaterialPackageBean(
                    GsonUtil.fromJson(
                        Gson().toJson(it),
                        com.sysalor.material.bean.db.MaterialPackageBean::class.java
                    ) ?: return Observable.empty()
                )
                .startDownload()
        }

    /**
     * 更新素材状态
     */
    suspend fun updateMaterialIsExists(list: MutableList<BgBean>) {
        withContext(Dispatchers.IO) {
            list.forEach {
                it.materialPackageBean?.let { packageBean ->
                    //判断服务器或者缓存的素材是否已经下载
                    val entity = materialIsExists(packageBean.themeId, it.materialLoadSealed?.run {
                        when (this) {
                            is MaterialLoadSealed.FileMaterial -> filePath
                            else -> ""
                        }
                    } ?: "")

                    // On a hit the stored package replaces the bean's own; on a miss the bean
                    // keeps its package, but its first material's pic becomes the lookup path.
                    // Both branches clear isDownloading.
                    if (entity != null) {
                        //存在就更新数据
                        it.isExists = true
                        it.isDownloading = false
                        it.materialPackageBean = entity
                    } else {
                        //不存在就更新存在字段为false
                        it.isExists = false
                        it.isDownloading = false
                        it.materialPackageBean?.run {
                            this.materialBeans?.get(0)?.pic = it.materialLoadSealed?.run {
                                when (this) {
                                    is MaterialLoadSealed.FileMaterial -> filePath
                                    else -> ""
                                }
                            } ?: ""
                        }
                    }
                }
            }
        }
    }
}
