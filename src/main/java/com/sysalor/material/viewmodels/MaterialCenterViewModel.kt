/*
 * Supplies the material center screens with data. Cloud material pages are wrapped as list
 * entities carrying an item type and a grid span. Titles and theme info come from a repository or
 * MaterialApi, and the first database row for a theme is exposed as LiveData. getFeedAd returns an
 * RxJava Function that splices one cached native ad into the middle of a page. Downloads go
 * through MaterialDownloadManager with a config built here.
 */
package com.sysalor.material.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.material.MaterialManager
import com.sysalor.material.api.MaterialApi
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.bean.db.itemProvider
import com.sysalor.material.bean.db.itemSpanByCategoryId
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.material.repositorys.material.MaterialListRepository
import com.sysalor.material.util.download.Config
import com.sysalor.material.util.download.MaterialDownloadManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlinx.coroutines.launch

class MaterialCenterViewModel(application: Application) : AndroidViewModel(application) {

    //<editor-fold defaultstate="collapsed" desc="Material Network Data">
    fun getMaterialList(materialTypeApi: String, pageNo: Int, pageSize: Int = 6): Observable<List<MaterialCenterMutipleEntity>> = MaterialListRepository.getInstance()
        .getMaterialList(materialTypeApi, pageNo, pageSize)
        .map { list ->
            list.map {
                // Each bean becomes one entity. Its view type comes from itemProvider and its
                // column span from itemSpanByCategoryId. The default page size here is 6.
                MaterialCenterMutipleEntity(
                    itemType = it.itemProvider,
                    materialPackageBean = it,
                    gridSpan = it.itemSpanByCategoryId
                )
            }.toMutableList()
        }

    /**
     * 根据主题包Id获取云端素材列表
     */
    fun getMaterialListByThemePackageId(
        themePackageId: String,
        pageNo: Int,
        pageSize: Int = 12
    ): Observable<List<MaterialCenterMutipleEntity>> = MaterialListRepository.getInstance()
        .getMaterialByThemePackageId(themePackageId, pageNo, pageSize)
        .map { list ->
            list.map {
                // Same wrapping as getMaterialList, but paged by theme package id, with a default
                // of 12 items per page.
                MaterialCenterMutipleEntity(
                    itemType = it.itemProvider,
                    materialPackageBean = it,
                    gridSpan = it.itemSpanByCategoryId
                )
            }.toMutableList()
        }

    /**
     * Material package title list
     */
    fun getMaterialPackageTitleList(apiType: String): Observable<List<MaterialTitleBean>> = MaterialCenterRepository.getInstance().getMaterialPackageTitleList(apiType)
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Material Common Function">
    /**
     * VIP 提示的卡片
     */
    fun getVipCardItem(): MaterialCenterMutipleEntity = MaterialCenterMutipleEntity(1)

    /**
     * 收藏素材
     */
    fun favorMaterial(themeId: String) {
        // The call runs in viewModelScope, so it is cancelled if the ViewModel is cleared first,
        // and no result is reported back to the caller.
        viewModelScope.launch {
            MaterialApi.favorMaterial(themeId)
        }
    }

    /**
     * Get Material DB Bean by themeId
     */
    fun getMaterialDbBeanListByThemeId(themeId: String): Observable<List<MaterialDbBean>?> = MaterialApi.getThemeInfo(themeId)

    /**
     * 素材db的LiveData
     */
    fun getMaterialByThemeIdLiveData(themeId: String): LiveData<MaterialPackageBean?> = Transformations.map(MaterialDbRepository.getInstance().getMaterialPackageBeanByThemeIdLiveData(themeId)) {
        // The repository emits a list of rows for the theme. Null or empty maps to null; otherwise
        // only the first row is kept.
        if (it.isNullOrEmpty()) {
            return@map null
        } else {
            return@map it[0]
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Material Download">
    fun updateMaterialFreeDate(themeId: String) {
        MaterialCenterRepository.getInstance().updateMaterialFreeData(themeId)
    }
    //</editor-fold>

    /**
     * 获取广告缓存，插入到列表中间
     */
    fun getFeedAd(): Function<MutableList<MaterialCenterMutipleEntity>, MutableList<MaterialCenterMutipleEntity>> {
        return Function {
            // Nothing is inserted when the page is empty or when no ad is cached under the
            // material_list_native key, and the list passes through unchanged.
            if (it.isNotEmpty() && AdCacheManager.getInstance().hasAd("material_list_native")) {
                val adResult = AdCacheManager.getInstance().removeAd("material_list_native")
                // If removeAd returns null, the list is returned without an ad.
                if (adResult != null) {
                    // The list is non-empty here, as checked above, because first() throws on
                    // an empty list. The ad copies the first item's span, and spans 6 and 2 choose
                    // item type 101.
                    val itemType = if (it.first().gridSpan == 6 || it.first().gridSpan == 2) {
                        101
                    } else {
                        100
                    }
                    // Inserting at size / 2 places the ad mid-list. With 7 items it lands at index
                    // 3; with 1 item it lands at index 0, ahead of that item. The ad entity has no
                    // package bean.
                    it.add(
                        it.size / 2,
                        MaterialCenterMutipleEntity(
                            itemType = itemType,
                            materialPackageBean = null,
                            gridSpan = it.first().gridSpan,
                            adRequest = adResult
                            )
                    )
                }
            }
            // The same list object is returned, mutated in place, so any other reference to it
            // also sees the ad.
            return@Function it
        }

    }

    fun downloadMaterial(materialPackageBean: MaterialPackageBean): Observable<Int> {
        // The download builder gets the result of clone() instead of the caller's instance.
        val clonedBean = materialPackageBean.clone()
        return MaterialDownloadManager.newBuilder()
            .setMaterialPackageBean(clonedBean)
            .setConfig(
                Config().apply {
                    // analPrefix is taken from the MaterialManager singleton, and giveFreeUseDate
                    // is turned off for every download started here.
                    analPrefix = MaterialManager.getInstance().analPrefix
                    giveFreeUseDate = false
                }
            )
            .startDownload()
    }
}
