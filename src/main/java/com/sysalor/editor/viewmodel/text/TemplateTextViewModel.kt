/*
 * Loads template text materials from the repositories and drops any item whose first material
 * picture file name has already been seen. The set of seen names lives in materialIndexMap and
 * persists across calls. Local pages both filter against the map and record into it, while theme
 * lookups only filter. Calling clearMaterialMap resets that state, so earlier entries stop hiding
 * items. Custom save counts and the root path come from preferences and the download manager,
 * while parsing and saving pass through to the repositories.
 */
package com.sysalor.editor.viewmodel.text

import android.app.Application

import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.UrlUtil
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.repository.material.ServiceMaterialRepository
import com.sysalor.editor.repository.text.TemplateTextMaterialRepository
import com.sysalor.editor.repository.text.TemplateTextRepository
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.viewmodel.BaseAndroidViewModel
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.download.MaterialDownloadManager

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

class TemplateTextViewModel(application: Application) : BaseAndroidViewModel(application) {
    /**
     * Keys are the file name of an item's first material picture, with a null name stored under
     * the empty key; values are that item's index in the list it was recorded from.
     */
    private val materialIndexMap = HashMap<String, Int>() //素材url map
    val maxCustomTemplateTextCount = 3                //最多本地自定义模板文字数量

    fun clearMaterialMap() {
        materialIndexMap.clear()
    }

    fun containsKey(pic: String): Boolean {
        return materialIndexMap.containsKey(UrlUtil.getUrlFileName(pic))
    }

    fun addListFirstIndexToMap(list: List<MaterialDataItemBean>) {
        list.forEachIndexed { index, materialDataItemBean ->
            val firstUrl = materialDataItemBean.materialPackageBean
                ?.materialBeans
                ?.get(0)
                ?.pic
            if (!firstUrl.isNullOrEmpty()) {
                val urlFileName = UrlUtil.getUrlFileName(firstUrl)
                // An existing key is never overwritten, so the list [A, B, A] records A→0 and B→1.
                if (!materialIndexMap.containsKey(urlFileName)) {
                    materialIndexMap[urlFileName ?: ""] = index
                }
            }
        }
    }

    /**
     * 移除首个素材已记录在map中的项
     */
    private fun removeExistingItems(list: MutableList<MaterialDataItemBean>): MutableList<MaterialDataItemBean> {
        // Walking backwards means removeAt(i) only shifts items already checked, so no item is
        // skipped.
        for (i in list.size - 1 downTo 0) {
            val materialDataItemBean = list[i]
            val firstUrl = materialDataItemBean
                .materialPackageBean
                ?.materialBeans
                ?.get(0)
                ?.pic
            // Items with no first picture are always kept.
            if (firstUrl != null) {
                if (materialIndexMap.containsKey(UrlUtil.getUrlFileName(firstUrl)))
                    list.removeAt(i)
            }
        }
        // The input list itself is returned, edited in place, unless it ended up empty, in which
        // case a new empty list comes back.
        return if (list.isEmpty()) {
            mutableListOf()
        } else list
    }

    /**
     * 获取用户自定义模板文字剩余可保存的数量
     */
    fun getCustomTemplateTextAvailableCount(): Int {
        val sp = SPUtil.getSP("sp_custom_template_text_save_count", 0)
        // The preference holds how many have been saved: with 1 saved this gives 2, and with 5
        // saved max clamps -2 to 0.
        return max(0, maxCustomTemplateTextCount - sp)
    }

    suspend fun updateFreeDate(materialDataItemBean: MaterialDataItemBean) {
        ServiceMaterialRepository.instance.updateMaterialFreeDate(materialDataItemBean, false)
    }

    fun getCustomTemplateTextSaveRootPath(): String {
        // The !! throws if the download manager returns no folder for the label text template
        // category.
        return MaterialDownloadManager.getDestFolderFileByCategoryId(MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid)?.absolutePath!!
    }

    /**
     * The repository call runs on the IO dispatcher.
     */
    suspend fun getDefaultTemplateTextList(): MutableList<MaterialDataItemBean>? = withContext(Dispatchers.IO) {
        TemplateTextMaterialRepository.instance.getDefaultTemplateTextList().toMutableList()
    }

    /**
     * 获取本地模板文字
     */
    fun getLocalTemplateTextMaterial(pageNo: Int): Observable<MutableList<MaterialDataItemBean>> {
        return TemplateTextMaterialRepository.instance
            .getLocalTemplateTextMaterialList(pageNo)
            .map { it.toMutableList() }
            .map {
                // Filtering runs before recording and edits the page in place, so recorded indices
                // are positions in the filtered page: with B already mapped, page [A, B, C]
                // becomes [A, C] and adds A→0 and C→1.
                val filterList = removeExistingItems(it)
                addListFirstIndexToMap(it)
                filterList
            }
    }

    /**
     * 根据tag获取素材
     */
    suspend fun getMaterialPackageByThemeId(themeId: String, pic: String): MutableList<MaterialDataItemBean>? {
        return TemplateTextMaterialRepository.instance
            .getMaterialPackageByThemeId(themeId, pic)?.filterNotNull()?.toMutableList()?.apply {
                // Items are filtered against the map in place but not recorded into it, and apply
                // hands back this same list.
                removeExistingItems(this)
            }
    }

    suspend fun parseTemplateText(materialPackageBean: MaterialPackageBean): ArrayList<LayerData>? {
        return TemplateTextRepository.instance
            .parseTemplateTextData(materialPackageBean)
    }

    suspend fun saveCurrentCustomTemplateText(folderName: String): MaterialPackageBean? {
        return TemplateTextMaterialRepository.instance
            .saveCurrentCustomTemplateText(folderName)
    }
}
