/*
 * Serves the clipboard screen's lists and materials by delegating to repository singletons,
 * handing results back as plain lists, RxJava Observables or suspend results. Background pages
 * pass through a map of theme ids already handed out, so each theme shows once across paged loads
 * and theme lookups; clearMap resets that record. Suspend methods run on the IO dispatcher, and
 * the two update methods refresh a stored free date and copy it back into the caller's bean in
 * place.
 */
package com.sysalor.editor.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.sysalor.editor.bean.ClipboardFunBean
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.OutlineItemBean
import com.sysalor.editor.bean.clipboard.BackgroundItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.ClipboardRepository
import com.sysalor.editor.repository.clipboard.ClipboardBackgroundRepository
import com.sysalor.editor.repository.clipboard.ClipboardPhotoFrameRepository
import com.sysalor.editor.util.toBean
import com.sysalor.material.data.local.MaterialLocalData

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ClipBoardViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Maps each theme id already handed to the caller to its index in the page or list where it
     * was first seen; only key presence is read, to drop repeated themes from later background
     * pages.
     */
    private var backgroundItemMap = HashMap<String, Int>()

    //功能列表
    val funList: List<ClipboardFunBean>
        get() = ClipboardRepository.getInstance().getFunList()

    /**
     * 清除已记录的主题位置
     */
    fun clearMap() {
        // Call before paging backgrounds from the start again; otherwise every theme already
        // recorded is filtered out of the reloaded pages.
        backgroundItemMap.clear()
    }

    //描边功能列表
    val outlineList: List<OutlineItemBean>
        get() = ClipboardRepository.getInstance().getOutlineList()

    val assetsBackgroundList =
        ClipboardBackgroundRepository.instance.getAssetsBackgroundDatas()

    fun bgDefaultList(): MutableList<BackgroundItemBean> =
        ClipboardBackgroundRepository.instance.getBackgroundDefaultItem()

    fun getPhotoFrameDataLists(pageNo: Int): Observable<List<MaterialDataItemBean>> {
        return ClipboardPhotoFrameRepository.instance.getServiceMaterialDatas(
            pageNo,
            "Edit_Clipboard_Frame"
        )
    }

    fun getBackgroundDataLists(pageNo: Int): Observable<MutableList<BackgroundItemBean>> {
        return ClipboardBackgroundRepository.instance.getLocalBackgroundDataList(pageNo)
            .map {
                val beans = it
                // Walks backwards so removals never shift the indices still to be visited.
                // Example: page [A, ad, B] with A recorded: at i=0 A is removed, the ad slides to
                // index 0 and is removed too, leaving [B].
                for (i in beans.size - 1 downTo 0) {
                    val backgroundItemBean = beans[i]
                    backgroundItemBean.themeId?.let { themeId: String ->
                        if (backgroundItemMap.containsKey(themeId)) {
                            beans.removeAt(i)
                            // 判断是否有 ad type 的数据需要一同删除
                            if (i < beans.size) {
                                val backgroundItemBean = beans[i]
                                if (backgroundItemBean.itemType == 4) {
                                    beans.removeAt(i)
                                }
                            }
                        }
                    }
                }

                // Records themes of the surviving items so the next page drops them; only the
                // first index per theme is kept.
                for (index in beans.indices) {
                    val backgroundItemBean = beans[index]
                    val themeId = backgroundItemBean.themeId
                    if (!themeId.isNullOrEmpty() && !backgroundItemMap.containsKey(themeId)) {
                        backgroundItemMap[themeId] = index
                    }
                }

                // 只剩一个广告项时将其移除
                if (beans.size == 1 && beans[0].itemType == 4) {
                    beans.removeAt(0)
                }

                beans
            }
    }

    suspend fun getBackgroundListByThemeId(themeId: String) = withContext(Dispatchers.IO) {
        ClipboardBackgroundRepository.instance.getBackgroundMaterialsByThemeId(
            themeId
        ).let {
            // Records these themes too, so later pages from getBackgroundDataLists skip them.
            for (index in it.indices) {
                val backgroundItemBean = it[index]
                val themeId = backgroundItemBean.themeId
                if (!themeId.isNullOrEmpty() && !backgroundItemMap.containsKey(themeId)) {
                    backgroundItemMap[themeId] = index
                }
            }
            it
        }
    }

    suspend fun getFrameInfoBean(
        materialDataItemBean: MaterialDataItemBean
    ): Pair<String, FrameInfoBean?>? {
        return withContext(Dispatchers.IO) {
            ClipboardPhotoFrameRepository.instance.getFrameInfoBean(materialDataItemBean)
        }
    }

    suspend fun updatePhotoFrameData(materialDataItemBean: MaterialDataItemBean) = withContext(Dispatchers.IO) {
        // Refreshes the stored free date for the theme's first material, then reads the package
        // back and copies its freePeriodDate onto the in-memory bean so callers see the new value
        // without reloading.
        val pic = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.pic ?: ""
        MaterialLocalData.instance.updateMaterialFreeDate(
            materialDataItemBean.materialPackageBean?.themeId ?: "",
            pic
        )
        MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(
            materialDataItemBean.materialPackageBean?.themeId ?: ""
        ).toBean(MaterialPackageBean::class.java)?.materialBeans?.getOrNull(0)?.let { materialBean ->
            materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.freePeriodDate =
                materialBean.freePeriodDate
        }
    }

    suspend fun updateBackgroundData(backgroundItemBean: BackgroundItemBean) = withContext(Dispatchers.IO) {
        val pic = backgroundItemBean.materialDbBean?.pic ?: ""
        MaterialLocalData.instance.updateMaterialFreeDate(
            backgroundItemBean.themeId,
            pic
        )
        // Same refresh as updatePhotoFrameData, but the lookup here also passes the picture.
        MaterialLocalData.instance.byNormal().getMaterialPackageBeanByThemeId(
            backgroundItemBean.themeId,
            pic
        ).toBean(MaterialPackageBean::class.java)?.materialBeans?.getOrNull(0)?.let { materialBean ->
            backgroundItemBean.materialDbBean?.freePeriodDate = materialBean.freePeriodDate
        }
    }

    fun downloadPhotoFrame(materialDataItemBean: MaterialDataItemBean): Observable<Int> {
        return ClipboardPhotoFrameRepository.instance.downloadPhotoFrame(materialDataItemBean)
    }
}
