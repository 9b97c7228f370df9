/*
 * Supplies filter lists and free-use state to the filter screen, mostly by delegating to
 * repositories. listFilterMap is the shared state: it maps each themeId already listed to a
 * position. Both list loaders add their results to it, and getDownloadFilter also reads it to drop
 * themes already present. clearFilterMap empties it, so a caller that rebuilds its lists should
 * clear it first, or earlier themes stay hidden.
 */
package com.sysalor.editor.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.FilterDataRepository
import com.sysalor.editor.repository.bg.ReplaceBgLocalRepository
import com.sysalor.editor.repository.sticker.MaterialStickerRepository
import com.sysalor.editor.util.toBean
import com.sysalor.material.data.local.MaterialLocalData
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FilterViewModel(application: Application) : AndroidViewModel(application) {

    val HD_BG_AD_LOCKS =
        ReplaceBgLocalRepository.instance.HD_BG_AD_LOCKS
    val THREE_D_BG_AD_LOCKS =
        ReplaceBgLocalRepository.instance.THTREE_D_BG_AD_LOCKS
    val NORMAL_BG_AD_LOCKS =
        ReplaceBgLocalRepository.instance.NORMAL_BG_AD_LOCKS
    /**
     * One ad lock list per background kind, in the order 3D, HD, normal.
     */
    var dataAdLocksList: MutableList<ArrayList<Int>> =
        mutableListOf(THREE_D_BG_AD_LOCKS, HD_BG_AD_LOCKS, NORMAL_BG_AD_LOCKS)

    var listFilterMap: HashMap<String, Int> = HashMap()

    suspend fun getMaterialPackageByThemeId(themeId: String): List<FilterItemBean>? {
        return withContext(Dispatchers.IO) {
            FilterDataRepository.instance.getMaterialPackageByThemeId(themeId)
        }
    }

    fun getMaterialPackageByThemeIdObservable(themeId: String): Observable<List<FilterItemBean>> =
        Observable.create<List<FilterItemBean>> {
            val list = FilterDataRepository.instance.getMaterialPackageByThemeId(themeId)
            if (list.isNullOrEmpty()) {
                it.onNext(ArrayList())
            } else {
                applyFirstFilterToMap(list)
                it.onNext(list)
            }
            it.onComplete()
        }

    fun getDownloadFilter(pageNo: Int, pageSize: Int) =
        FilterDataRepository.instance.getLocalMaterials(page = pageNo, pageSize = pageSize)
            .map { dataRestrictedBeans ->
                // The upstream list is filtered in place
                val tempDataRestrictedBean = dataRestrictedBeans as MutableList<FilterItemBean>
                // The loop walks backwards, so removing at i, and again at i, never shifts an
                // index still to visit. Example: with t1 in the map, [A(t1), line(type 1), B(t2)]
                // loses A and then the line, leaving [B].
                var i = tempDataRestrictedBean.size - 1
                while (i >= 0) {
                    val dataRestrictedBean = tempDataRestrictedBean[i]
                    if (listFilterMap.containsKey(dataRestrictedBean.themeId)) {
                        tempDataRestrictedBean.removeAt(i)
                        // The theme's line now stands at i.
                        if (i < tempDataRestrictedBean.size && tempDataRestrictedBean[i].itemType == 1) {
                            tempDataRestrictedBean.removeAt(i)
                        }
                    }
                    i--
                }
                // Positions are recorded after the removals, so in that example t2 maps to 0.
                applyFirstFilterToMap(tempDataRestrictedBean)
                // A lone type 1 entry is removed, which makes the result empty.
                if (tempDataRestrictedBean.size == 1 && tempDataRestrictedBean[0].itemType == 1) {
                    tempDataRestrictedBean.removeAt(0)
                }
                tempDataRestrictedBean
            }

    /**
     * Each non-empty themeId not yet in the map gets its index in list, or firstFilterIndex when a
     * value other than -1 is passed. Example: themes [t1, t1, t2] give t1→0 and t2→2, while
     * passing 3 gives both 3.
     */
    fun applyFirstFilterToMap(list: List<FilterItemBean>, firstFilterIndex: Int = -1) {
        for (i in list.indices) {
            val dataRestrictedBean = list[i]
            if (!TextUtils.isEmpty(dataRestrictedBean.themeId)) {
                if (!listFilterMap.containsKey(dataRestrictedBean.themeId)) {
                    listFilterMap[dataRestrictedBean.themeId] = if (firstFilterIndex != -1) firstFilterIndex else i
                }
            }
        }
    }

    fun clearFilterMap() {
        listFilterMap.clear()
    }

    fun containsKey(themeId: String): Boolean {
        return listFilterMap.containsKey(themeId)
    }

    suspend fun materialDbIsFree(themeId: String, materialDbId: String): Boolean =
        withContext(Dispatchers.IO) {
            FilterDataRepository.instance.materialDbIsFree(themeId, materialDbId)
        }

    suspend fun updateMaterialFreeDate(filterItemBean: FilterItemBean) = withContext(Dispatchers.IO) {
        // The date is updated in the store first, then the package is read back and its first
        // material's freePeriodDate is copied onto filterItemBean. If any link in that chain is
        // null, the bean is left unchanged. The change happens on the IO thread.
        val materialDbId = filterItemBean.materialDbBean?.pic ?: ""
        val themeId = filterItemBean.themeId
        MaterialStickerRepository.instance
            .updateMaterialFreeDate(themeId, materialDbId)

        val messageBean = MaterialLocalData
            .getInstance()
            .byNormal()
            .getMaterialPackageBeanByThemeId(themeId, materialDbId)
        messageBean.toBean(MaterialPackageBean::class.java)?.let { materialPackageBean ->
            materialPackageBean.materialBeans?.getOrNull(0)?.freePeriodDate?.let {
                filterItemBean.materialDbBean?.freePeriodDate = it
            }
        }
    }
}
